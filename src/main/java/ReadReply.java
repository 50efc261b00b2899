/*
 * Reply data carrying one long val as its only ordered field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class ReadReply implements Message.Data
{
	public long val;

	public Field[] getOrderedFields() throws NoSuchFieldException {
		Class c = getClass();
		return new Field[]
		{
			c.getField("val")
		};
	}
}
