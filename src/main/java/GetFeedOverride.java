import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFeedOverride (tasker) message
 */
class GetFeedOverride implements Message.Data {

	/** Contains the axisGroup name. */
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
