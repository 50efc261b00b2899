import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetZoneReply message
 */

class GetZoneReply implements Message.Data {

	/** Returns the zone offset */
	public int offset;


	/**
	 * The only payload field is offset, matched by its exact public name.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField ("offset")};
	}
}
