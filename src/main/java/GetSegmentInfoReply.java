import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetSegmentInfoReply (tasker) message
 */
class GetSegmentInfoReply implements Message.Data {

	/** Returns the MotionScript SegmentInfo of the requested segment */
	public SegmentInfo segInfo;

	/**
	 * The only payload field is segInfo, found by name; a rename without updating this string
	 * throws NoSuchFieldException.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField("segInfo")};
	}
}
