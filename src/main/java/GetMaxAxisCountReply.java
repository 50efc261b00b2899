import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetMaxAxisCountReply message
 */

class GetMaxAxisCountReply implements Message.Data {

	/** Returns the maximum number of axis the drive is capable of handling */
	public int count;

	/** Constructs an initialized GetMaxAxisCountReply message contents object (blank) */
	public GetMaxAxisCountReply ()
	{
	}

	/**
	 * The only payload field is count, looked up by name; renaming it without updating this string
	 * throws NoSuchFieldException at runtime.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField("count")};
	}

}
