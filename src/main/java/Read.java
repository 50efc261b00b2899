/*
 * Read request holding a single long id as its only ordered field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class Read implements Message.Data
{
	public long id;

	public Field[] getOrderedFields() throws NoSuchFieldException {
		Class c = getClass();
		return new Field[]
		{
			c.getField("id")
		};
	}
}
