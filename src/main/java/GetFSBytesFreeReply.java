import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFSBytesFreeReply message
 */

class GetFSBytesFreeReply implements Message.Data {

	/** Returns the number of bytes free */
	public long bytesFree;

	/** Constructs an initialized GetFSBytesFreeReply message contents object (blank) */
	public GetFSBytesFreeReply ()
	{
	}

	/**
	 * The only payload field is bytesFree, looked up by name; a rename without updating this
	 * string throws NoSuchFieldException.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField("bytesFree"),
		};
	}
}
