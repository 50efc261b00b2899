/*
 * Payload holding one clear-subscription string, returned by reflection as a one-element ordered
 * field array.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class SubscribeAlarmCleared implements Message.Data
{
    public String clrSubscription;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("clrSubscription")};
    }
}
