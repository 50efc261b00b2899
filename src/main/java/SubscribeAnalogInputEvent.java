/*
 * Payload pairing a numeric id with a subscription string; reflection reports them in that order,
 * id first, then sub.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class SubscribeAnalogInputEvent implements Message.Data
{
    public long id;
    public String sub;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("id"), c.getField("sub")};
    }
}
