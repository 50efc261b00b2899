import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetSegmentInfo (tasker) message
 */
class GetSegmentInfo implements Message.Data {

	/** Contains the axisGroup name. */
	public String axisGroup;

	/** The segment Id in the MotionScript queue */
	public long segID;

	/**
	 * Field order is axisGroup then segID; swapping them changes the field sequence, and both
	 * names must match public fields.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField("axisGroup"),
				c.getField("segID")};
	}
}
