import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetProperty (tasker) message
 */
class GetProperty implements Message.Data {

	/** Contains the name of the joint that you used in ScriptExecute (not the servo axis name!). */
	public String axis;
	/** Contains a feature (e.g., "intProp", "stringProp", etc) */
	public String feature;
	/** Contains the name of the property. */
	public String propertyName;

	/**
	 * Field order is axis, feature, propertyName; reordering these entries changes the field
	 * sequence, and each string must match a public field name.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField("axis"),
				c.getField("feature"),
				c.getField("propertyName")};
	}
}
