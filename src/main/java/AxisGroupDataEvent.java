/*
 * Event payload pairing a group name, which selects the listeners, with its data samples, in a
 * fixed field order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class AxisGroupDataEvent implements Message.Data {
	public String groupName;
	public AxisGroupData[] data;

	public Field[] getOrderedFields() throws NoSuchFieldException  {
		Class c = getClass();
		Field[] fields = {
			c.getField("groupName"),
			c.getField("data"),
		};
		return fields;
	}
}
