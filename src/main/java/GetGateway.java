import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetGateway message
 */
class GetGateway implements Message.Data {

	/** Constructs an initialized GetGateway message contents object (blank) */
	public GetGateway ()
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
