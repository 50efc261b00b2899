import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetMachineCycle message
 */
class GetMachineCycle implements Message.Data {

	/** Constructs an initialized GetMachineCycle message contents object (blank) */
	public GetMachineCycle ()
	{
	}

	/** contains the axis name */
	public String axis;

	/**
	 * The only payload field is axis; the string must match the public field name, or getField
	 * throws NoSuchFieldException.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField ("axis"),
		};
	}

}
