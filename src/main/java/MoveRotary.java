/*
 * Rotary move request for an axis group with int type and nRevs fields plus single pos, vel, accel
 * and decel values; getOrderedFields returns all seven public fields, with the two ints ahead of
 * the doubles.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class MoveRotary implements Message.Data
{
    public String axisGroup;
    public int type;
    public int nRevs;
    public double pos;
    public double vel;
    public double accel;
    public double decel;

    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[]
                {
                        c.getField("axisGroup"),
                        c.getField("type"),
                        c.getField("nRevs"),
                        c.getField("pos"),
                        c.getField("vel"),
                        c.getField("accel"),
                        c.getField("decel")
                };
    }
}
