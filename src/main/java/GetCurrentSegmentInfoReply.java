import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetCurrentSegmentInfoReply (tasker) message
 */
class GetCurrentSegmentInfoReply implements Message.Data {

	/** Returns the MotionScript SegmentInfo for this axisGroup */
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
