import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetIOList message
 */
class GetIOList implements Message.Data {

	/** Constructs an initialized GetIOList message contents object (blank) */
	public GetIOList ()
	{
	}

	/**
	 * Returns an empty array, so the request has no payload fields; the class lookup is unused.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {};
	}	
	
	
}
