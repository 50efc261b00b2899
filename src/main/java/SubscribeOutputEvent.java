/*
 * Payload of a numeric id, a numeric mask and a subscription string; getOrderedFields returns them
 * in id, mask, sub order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class SubscribeOutputEvent implements Message.Data
{
    public long id;
    public long mask;
    public String sub;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("id"), c.getField("mask"), c.getField("sub")};
    }
}
