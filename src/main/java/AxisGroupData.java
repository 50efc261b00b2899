/*
 * Message payload for group data: a frame name plus, for each axis, its index, position, velocity,
 * acceleration and torque. Each getOrderedFields lists its public fields explicitly, because
 * reflection gives no guaranteed field order. Renaming a field makes its getField call throw
 * NoSuchFieldException.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class AxisGroupData implements Message.Data  {

	public String frame;

	static class Axis implements Message.Data {
		public int index;
		public double pos;
		public double vel;
		public double accel;
		public double trq;

		public Field[] getOrderedFields() throws NoSuchFieldException  {
			Class c = getClass();
			Field[] fields = {
				c.getField("index"),
				c.getField("pos"),
				c.getField("vel"),
				c.getField("accel"),
				c.getField("trq"),
			};
			return fields;
		}
	}

	public Axis[] axis;

	public Field[] getOrderedFields() throws NoSuchFieldException  {
		Class c = getClass();
		Field[] fields = {
			c.getField("frame"),
			c.getField("axis"),
		};
		return fields;
	}

}
