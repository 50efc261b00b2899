import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetBytesFree (in memory filesystem) message
 */
class GetBytesFree implements Message.Data {

	/** Constructs an initialized GetBytesFree message contents object (blank) */
	public GetBytesFree ()
	{
	}

	/**
	 * Returns an empty array, so this message carries no payload fields; the unused class lookup
	 * has no effect.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {};
	}	
	
	
}
