import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetStatusReply (tasker) message
 */

class GetStatusReply implements Message.Data {

	/** The status of the script task */
	public ScriptStatus status;

	/**
	 * The only payload field is status; the string must match the public field name exactly.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField("status")};
	}
}
