import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetAxisStatusReply message
 */

class GetAxisStatusReply implements Message.Data {
  
	/** Contains the status of a single axis */
	public AxisStatus axisStatus;	
	
	/**
	 * Lists the payload fields in order by name; renaming axisStatus without changing this string
	 * makes getField throw NoSuchFieldException.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
	
		Class c = this.getClass();

		return new Field[] {c.getField ("axisStatus")};
	}
}
