import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetDate message
 */
class GetDate implements Message.Data {

	/** Constructs an initialized GetDate message contents object (blank) */
	public GetDate ()
	{
	}

	/* Ordered fields of the data packet */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		// Returns an empty array, so the request has no payload fields; the class lookup result is
		// unused.
		Class c = this.getClass();

		return new Field[] {};
	}	
	
	
}
