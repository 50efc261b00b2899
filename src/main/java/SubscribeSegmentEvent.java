/*
 * Payload of an axis group name and a subscription string; getOrderedFields looks each up by name
 * and returns axisGroup first.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class SubscribeSegmentEvent implements Message.Data
{
    public String axisGroup;
    public String subscription;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("axisGroup"), c.getField("subscription")};
    }
}
