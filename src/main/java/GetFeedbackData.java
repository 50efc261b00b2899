import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFeedbackData (tasker) message
 */
class GetFeedbackData implements Message.Data {

	/** Contains the axisGroup name. */
	public String axisGroup;

	/**
	 * The only payload field is axisGroup; the string must match the public field name exactly.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField ("axisGroup")};
	}
}
