/*
 * Payload of a numeric log ID and a subscription string; getOrderedFields looks each up by name
 * and returns logID first.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class SubscribeLogEvent implements Message.Data
{
    public long logID;
    public String subscription;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("logID"), c.getField("subscription")};
    }
}
