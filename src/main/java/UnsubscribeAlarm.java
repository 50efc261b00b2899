/*
 * Payload holding one subscription name; getOrderedFields returns that field, looked up by name
 * through reflection.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class UnsubscribeAlarm implements Message.Data {
    public String subscription;
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[] {
            c.getField("subscription"),
        };
    }
}
