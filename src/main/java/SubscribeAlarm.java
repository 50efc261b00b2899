/*
 * Payload holding one subscription string, returned by reflection as a one-element ordered field
 * array.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class SubscribeAlarm implements Message.Data
{
    public String subscription;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("subscription")};
    }
}
