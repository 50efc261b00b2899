import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetQueueSizeReply (tasker) message
 */

class GetQueueSizeReply implements Message.Data {
  
	/** The size of the queue of the axis group */
	public int queueSize;
	
	/**
	 * The only payload field is queueSize; the string must match the public field name exactly.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
	
		Class c = this.getClass();

		return new Field[] {
				c.getField ("queueSize"),
		};
	}
}
