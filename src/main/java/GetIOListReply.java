import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetIOListReply message
 */

class GetIOListReply implements Message.Data {
  
	/** Contains a list of the current IO */
	public IODescriptor[] io;
	
	/**
	 * The only payload field is the io array; the string must match the public field name.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField ("io"),
		};
	}
}
