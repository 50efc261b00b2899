import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFileExtension (in memory filesystem) message
 */
class GetFileExtension implements Message.Data {

	/** Constructs an initialized GetFileExtension message contents object (blank) */
	public GetFileExtension ()
	{
	}

	/**
	 * Returns an empty array, so this request carries no payload fields; the class lookup result
	 * is never used.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {};
	}	
	
	
}
