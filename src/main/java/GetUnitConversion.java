import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetUnitConversion message
 */
class GetUnitConversion implements Message.Data {

	/** Constructs an initialized GetUnitConversion message contents object (blank) */
	public GetUnitConversion ()
	{
	}

	/** contains the axis name */
	public String axis;

	/**  Selects either rotational axis (0) or linear axis (1) */
	public int type;

	/**
	 * Field order is axis then type; swapping these entries changes the field sequence, and both
	 * names must match public fields exactly or getField throws.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField ("axis"),
				c.getField ("type"),
		};
	}

}
