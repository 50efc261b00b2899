/*
 * Property data pairing an int type with a string value, listed type first.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class Property implements Message.Data
{
	public int    type;
	public String value;

	public Field[] getOrderedFields() throws NoSuchFieldException {
		Class c = getClass();
		return new Field[]
		{
			c.getField("type"),
			c.getField("value")
		};

	}
}
