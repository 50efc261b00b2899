/*
 * Payload holding only a subscription string; getOrderedFields returns that one field, resolved by
 * name through reflection.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class UnsubscribeMemoryEvent implements Message.Data {
    public String subscription;
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[] {
            c.getField("subscription"),
        };
    }
}
