import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFSTotalMemoryReply message
 */

class GetFSTotalMemoryReply implements Message.Data {

	/** Returns the total number of bytes of the file system */
	public long totalMemory;

	/** Constructs an initialized GetFSTotalMemoryReply message contents object (blank) */
	public GetFSTotalMemoryReply()
	{
	}

	/**
	 * The only payload field is totalMemory, looked up by name; a rename without updating this
	 * string throws NoSuchFieldException at runtime.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField("totalMemory"),
		};
	}

}
