import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetPropertyList (tasker) message
 */
class GetPropertyList implements Message.Data {

	/** Contains the name of the joint that you used in ScriptExecute (not the servo axis name!). */
	public String axis;
	/** Contains a feature (e.g., "intProp", "stringProp", etc) */
	public String feature;

	/**
	 * Field order is axis then feature; swapping them changes the field sequence, and both strings
	 * must match public fields.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField("axis"),c.getField("feature")};
	}
}
