import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFSBytesFree message
 */
class GetFSBytesFree implements Message.Data {

	/** Constructs an initialized GetFSBytesFree message contents object (blank) */
	public GetFSBytesFree ()
	{
	}

	/** contains the file system name */
	public String fsName;

	/**
	 * The only payload field is fsName; the string must match the public field name, or getField
	 * throws NoSuchFieldException.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
			c.getField ("fsName"),
		};
	}

}
