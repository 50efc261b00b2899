import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetHostnameReply message
 */

class GetHostnameReply implements Message.Data {

	/** Returns the hostname used by the selected interface */
	public String hostname;

	/**
	 * The only payload field is hostname; the string must match the public field name exactly.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField ("hostname"),
		};
	}
}
