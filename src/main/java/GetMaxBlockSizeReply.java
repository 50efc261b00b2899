import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetMaxBlockSizeReply message
 */

class GetMaxBlockSizeReply implements Message.Data {

	/** Returns the maximum size of a file system block */
	public long maxBlockSize;

	/** Constructs an initialized GetMaxBlockSizeReply message contents object (blank) */
	public GetMaxBlockSizeReply ()
	{
	}

	/**
	 * The only payload field is maxBlockSize, looked up by name; renaming it without updating this
	 * string throws NoSuchFieldException at runtime.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField ("maxBlockSize"),
		};
	}
}
