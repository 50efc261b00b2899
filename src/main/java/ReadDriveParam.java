/*
 * Request to read a drive parameter, naming the axis, a long paramID and an int paramSize, which
 * getOrderedFields returns in that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class ReadDriveParam implements Message.Data
{
    public String axis;
    public long paramID;
    public int paramSize;
    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]
                {
                        c.getField("axis"),
                        c.getField("paramID"),
                        c.getField("paramSize")
                };
    }
}
