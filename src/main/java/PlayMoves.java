/*
 * Request naming an axis group and an int n, returned by getOrderedFields in that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class PlayMoves implements Message.Data
{

	public String          axisGroup;
	public int             n;

	public Field[] getOrderedFields() throws NoSuchFieldException {
		Class c = getClass();
		return new Field[]
		{
			c.getField("axisGroup"),
			c.getField("n")
		};
	}
}
