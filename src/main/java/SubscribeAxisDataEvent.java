/*
 * Payload of an axis name and a subscription string; getOrderedFields looks each up by name and
 * returns them in that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class SubscribeAxisDataEvent implements Message.Data
{
    public String axisName;

    public String subscription;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("axisName"), c.getField("subscription")};
    }
}
