/*
 * Payload naming an axis group and a subscription; getOrderedFields fixes the order as axisGroup
 * then subscription, fetching each field by name.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class UnsubscribeAxisGroupDataEvent implements Message.Data {
    public String axisGroup;
    public String subscription;
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[] {
            c.getField("axisGroup"),
            c.getField("subscription"),
        };
    }
}
