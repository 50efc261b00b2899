/*
 * Torque move request for an axis group with a trq array and a vLimit array, returned in declared
 * order by getOrderedFields.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class MoveTorque implements Message.Data
{
    public String axisGroup;
    public double[] trq;
    public double[] vLimit;

    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[]
                {
                        c.getField("axisGroup"),
                        c.getField("trq"),
                        c.getField("vLimit")
                };
    }
}
