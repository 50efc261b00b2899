import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetVersionReply message
 */

class GetVersionReply implements Message.Data {
  
	/** Returns the version of the NET Object Controller */
	public String version;
	
	/**
	 * The only payload field is version; the string must match the public field name exactly.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField ("version"),
		};
	}
}
