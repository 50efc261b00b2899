import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFileListReply (in memory filesystem) message
 */

class GetFileListReply implements Message.Data {

	/** Contains a list of the files stored in the in memory filesystem */
	public String[] file;


	/**
	 * The only payload field is the file array; the string must match the public field name
	 * exactly or getField throws.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField ("file"),
		};
	}
}
