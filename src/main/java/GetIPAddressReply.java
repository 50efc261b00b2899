import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetIPAddressReply message
 */

class GetIPAddressReply implements Message.Data {

	/** Returns the ipAddr for the selected interface */
	public String ipAddr;

	/**
	 * The only payload field is ipAddr; the string must match the public field name exactly.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField ("ipAddr"),
		};
	}
}
