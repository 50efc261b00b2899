/*
 * Reply to a ping holding one string, pong, as its only ordered field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class PingReply implements Message.Data
{
	public String pong;

	public Field[] getOrderedFields() throws NoSuchFieldException {
		Class c = getClass();
		return new Field[]
		{
			c.getField("pong")
		};
	}
}
