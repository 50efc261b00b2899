import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetMaxAxisCount message
 */
class GetMaxAxisCount implements Message.Data {

	/** Constructs an initialized GetMaxAxisCount message contents object (blank) */
	public GetMaxAxisCount ()
	{
	}

	/**
	 * Returns an empty array, so the request has no payload fields; the class lookup result is
	 * unused.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {};
	}
	
	
}
