/*
 * Carries a positive limit, a negative limit and an enabled flag as a remoting message payload;
 * getOrderedFields sets the order of those public fields by name.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class Constraint implements Message.Data
{
	public Field[] getOrderedFields() throws NoSuchFieldException {
		Class clazz = getClass();
		return new Field[] {
			clazz.getField("positive"),
			clazz.getField("negative"),
			clazz.getField("enabled")
		};
	}

	// constraint data
	public double positive;   // positive constraint
	public double negative;   // negative constraint
	public boolean enabled;   // enabled?
}
