/*
 * Same request as a plain linear move but with a frame name; getOrderedFields puts frame second,
 * right after axisGroup, and looks up each field by name, so renaming one makes it throw
 * NoSuchFieldException.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class MoveLinearByFrame implements Message.Data
{
  public String          axisGroup;
  public String          frame;
  public double[]        pos;
  public double          vel;
  public double          accel;
  public double          decel;

  public Field[] getOrderedFields() throws NoSuchFieldException {
    Class c = getClass();
    return new Field[]
            {
                    c.getField("axisGroup"),
                    c.getField("frame"),
                    c.getField("pos"),
                    c.getField("vel"),
                    c.getField("accel"),
                    c.getField("decel")
            };
  }
}
