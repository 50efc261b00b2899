import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetMaxBlockSize message
 */
class GetMaxBlockSize implements Message.Data {

	/** Constructs an initialized GetMaxBlockSize message contents object (blank) */
	public GetMaxBlockSize ()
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
