import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetDataReply message
 */

class GetDataReply implements Message.Data {
  
	/** Contains a structure with data for the given axis */
	public AxisData axisData;
	
	/**
	 * The only payload field is axisData; the string must match the public field name exactly or
	 * getField throws.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
	
		Class c = this.getClass();

		return new Field[] {c.getField ("axisData")};
	}

}
