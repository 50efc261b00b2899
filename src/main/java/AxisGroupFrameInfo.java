/*
 * Message payload naming a frame and its axes, with both fields reported in a fixed order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class AxisGroupFrameInfo  implements Message.Data {
	public String name;
	public String[] axis;

	public Field[] getOrderedFields() throws NoSuchFieldException  {
		Class c = getClass();
		Field[] fields = {
			c.getField("name"),
			c.getField("axis"),
		};
		return fields;
	}
}
