import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetScriptAlarm (tasker) message
 */
class GetScriptAlarm implements Message.Data {

	/** The name of the script task in question. */
	public String taskname;

	/**
	 * The only payload field is taskname; the string must match the public field name exactly.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField("taskname")};
	}
}
