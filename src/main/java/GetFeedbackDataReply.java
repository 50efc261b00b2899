import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFeedbackDataReply (tasker) message
 */

class GetFeedbackDataReply implements Message.Data {

	/** Array containg the feedback data for all axis in the axisGroup */
	public AxisGroupData data[];


	/**
	 * The only payload field is the data array; the string must match the public field name
	 * exactly or getField throws.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {
				c.getField ("data"),
		};
	}
}
