import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetData message
 */
class GetData implements Message.Data {

	/** Constructs an initialized GetData message contents object (blank) */
	public GetData ()
	{
	}

  /** contains the axis name */
	public String axis;


	/**
	 * The only payload field is axis; getField sees only public fields, so making it non-public
	 * would throw NoSuchFieldException.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {
				c.getField ("axis"),
		};
	}

}
