import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetGroupStatus (tasker) message
 */
class GetGroupStatus implements Message.Data {

	/** The name of the axis group in question. */
	public String groupName;

	/**
	 * The only payload field is groupName; the string must match the public field name exactly.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField("groupName")};
	}
}
