import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetDirectoryURL message
 */
class GetDirectoryURL implements Message.Data {

	/** Constructs an initialized GetDirectoryURL message contents object (blank) */
	public GetDirectoryURL()
	{
	}

	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		// Returns an empty array, so the request has no payload fields; the class lookup result is
		// unused.
		Class c = this.getClass();

		return new Field[] {};
	}
}
