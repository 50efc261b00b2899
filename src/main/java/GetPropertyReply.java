import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetPropertyReply (tasker) message
 */

class GetPropertyReply implements Message.Data {

	/** Returns the requested property. */
	public Property property;

	/**
	 * The only payload field is property; the string must match the public field name.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField("property")};
	}
}
