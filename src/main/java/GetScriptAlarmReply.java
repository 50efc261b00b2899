import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetScriptAlarmReply (tasker) message
 */

class GetScriptAlarmReply implements Message.Data {

	/** The alarms of the script task */
	public ScriptAlarm alarm[];

	/**
	 * The only payload field is the alarm array; the string must match the public field name.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField ("alarm")};
	}
}
