import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFSTotalMemory message
 */
class GetFSTotalMemory implements Message.Data {

	/** Constructs an initialized GetFSTotalMemory message contents object (blank) */
	public GetFSTotalMemory()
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
