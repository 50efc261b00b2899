/*
 * Linear move request relative to a named frame in which velocity, acceleration and deceleration
 * are arrays instead of single values, so limits can differ per entry; getOrderedFields returns
 * the fields in declared order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class MoveLinearByFrameWithConstraints implements Message.Data
{
    public String          axisGroup;
    public String          frame;
    public double[]        pos;
    public double[]        vel;
    public double[]        accel;
    public double[]        decel;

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
