import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetSubnetMaskReply message
 */

class GetSubnetMaskReply implements Message.Data {

	/** Returns the subnetMask used by the selected interface */
	public String subnetMask;


	/**
	 * The only payload field is subnetMask; the string must match the public field name exactly.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField ("subnetMask"),
		};
	}
}
