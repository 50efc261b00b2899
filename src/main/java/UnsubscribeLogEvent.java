/*
 * Payload of a logID and a subscription; getOrderedFields returns logID then subscription, each
 * resolved by name through reflection.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class UnsubscribeLogEvent implements Message.Data {
    public long logID;
    public String subscription;
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[] {
            c.getField("logID"),
            c.getField("subscription"),
        };
    }
}
