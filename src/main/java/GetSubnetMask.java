import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetSubnetMask message
 */
class GetSubnetMask implements Message.Data {

	/** Constructs an initialized GetSubnetMask message contents object (blank) */
	public GetSubnetMask ()
	{
	}

	/** controls which network interface to use (0=eth0, 1=eth1, ..) */
	public int target;

	/**
	 * The only payload field is target; the string must match the public field name, or getField
	 * throws NoSuchFieldException at runtime.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField ("target"),
		};
	}

}
