import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFrameInfo (tasker) message
 */
class GetFrameInfo implements Message.Data {

	/** The name of the axis group in question. */
	public String groupName;

	/**
	 * The only payload field is groupName; the string must match the public field name exactly, or
	 * getField throws.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {
				c.getField("groupName"),
		};
	}
}
