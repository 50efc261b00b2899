/*
 * Velocity move request for an axis group holding a vel array and a tLimit array; getOrderedFields
 * returns axisGroup, vel and tLimit in that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class MoveVelocity implements Message.Data
{
    public String          axisGroup;
    public double[]        vel;
    public double[]        tLimit;

    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[]
                {
                        c.getField("axisGroup"),
                        c.getField("vel"),
                        c.getField("tLimit")
                };
    }
}
