import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetTime message
 */
class GetTime implements Message.Data {

	/** Constructs an initialized GetTime message contents object (blank) */
	public GetTime ()
	{
	}

	/**
	 * Returns an empty array, so the request has no payload fields; the class lookup is unused.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
		};
	}
}
