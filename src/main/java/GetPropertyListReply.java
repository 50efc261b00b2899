import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetPropertyListReply (tasker) message
 */

class GetPropertyListReply implements Message.Data {

	/** Contains the names of the properties. */
	public String[] propertyName;

	/**
	 * The only payload field is the propertyName array; the string must match the public field
	 * name.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {
				c.getField ("propertyName"),
		};
	}
}
