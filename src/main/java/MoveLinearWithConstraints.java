/*
 * Linear move request for an axis group in which velocity, acceleration and deceleration are
 * arrays rather than single values; getOrderedFields returns axisGroup, pos, vel, accel, decel in
 * that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class MoveLinearWithConstraints implements Message.Data
{
    public String          axisGroup;
    public double[]        pos;
    public double[]        vel;
    public double[]        accel;
    public double[]        decel;

    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[]
                {
                        c.getField("axisGroup"),
                        c.getField("pos"),
                        c.getField("vel"),
                        c.getField("accel"),
                        c.getField("decel")
                };
    }
}
