/*
 * Payload holding one numeric log ID, returned by reflection as a one-element ordered field array.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class StopLogging implements Message.Data
{
    public long logID;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("logID")};
    }
}
