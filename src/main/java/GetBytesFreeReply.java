import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetBytesFreeReply (in memory filesystem) message
 */

class GetBytesFreeReply implements Message.Data {

	/** Returns the number of bytes free in the in memory filesystem */
	public long bytesFree;

	/** Constructs an initialized GetBytesFreeReply message contents object (blank) */
	public GetBytesFreeReply()
	{
	}

	/**
	 * The single payload field is bytesFree, looked up by name; renaming the field breaks this
	 * lookup with NoSuchFieldException at runtime.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField("bytesFree"),
		};
	}
}
