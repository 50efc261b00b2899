/*
 * Payload naming an axis and a subscription; getOrderedFields fixes the order as axisName then
 * subscription, fetching each field by name.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class UnsubscribeAxisDataEvent implements Message.Data {
    public String axisName;
    public String subscription;
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[] {
            c.getField("axisName"),
            c.getField("subscription"),
        };
    }
}
