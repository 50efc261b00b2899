import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetHostname message
 */
class GetHostname implements Message.Data {

	/** Constructs an initialized GetHostname message contents object (blank) */
	public GetHostname ()
	{
	}

	/** controls which network interface to use (0=eth0, 1=eth1, ..) */
	public int target;

	/**
	 * The only payload field is target; the string must match the public field name, or getField
	 * throws NoSuchFieldException.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
			c.getField ("target"),
		};
	}

}
