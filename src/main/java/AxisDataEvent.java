/*
 * Pairs an axis name with its AxisData feedback as remoting Message.Data, listing both fields in a
 * fixed order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class AxisDataEvent implements Message.Data
{
    public String axis;
    public AxisData data;
    
    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[] { c.getField("axis"), c.getField("data") };
    }
}
