import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetTotalMemorySizeReply message
 */

class GetTotalMemorySizeReply implements Message.Data {

	/** Returns the total memory size in bytes */
	public long totalMemory;

	/** Constructs an initialized GetTotalMemorySizeReply message contents object (blank) */
	public GetTotalMemorySizeReply ()
	{
	}

	/**
	 * The only payload field is totalMemory, looked up by name; renaming it without updating this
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
