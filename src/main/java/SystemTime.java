/*
 * Payload of three integer time parts; getOrderedFields looks each up by name and fixes their
 * order as hour, minute, second.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class SystemTime implements Message.Data
{
    public int hour;
    public int minute;
    public int second;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("hour"), c.getField("minute"), c.getField("second")};
    }
}
