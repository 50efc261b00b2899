import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFileList (in memory filesystem) message
 */
class GetFileList implements Message.Data {

	/** Constructs an initialized GetFileList message contents object (blank) */
	public GetFileList ()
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
