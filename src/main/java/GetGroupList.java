import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetGroupList message
 */
class GetGroupList implements Message.Data {

	/** Constructs an initialized GetGroupList message contents object (blank) */
	public GetGroupList ()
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
