import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetGatewayReply message
 */

class GetGatewayReply implements Message.Data {

	/** Returns the gateway used by the selected interface */
	public String gateway;


	/**
	 * The only payload field is gateway; the string must match the public field name exactly.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField ("gateway"),
		};
	}

}
