import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetGroupListReply message
 */

class GetGroupListReply implements Message.Data {
  
	/** Contains a list of the current axis groups */
	public TeachGroup[] teachGroup;


	/**
	 * The only payload field is teachGroup; the string must match the public field name exactly.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField ("teachGroup"),
		};
	}
}
