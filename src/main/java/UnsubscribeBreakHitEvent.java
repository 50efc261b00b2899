/*
 * Payload naming a task and a subscription; getOrderedFields returns taskname then subscription,
 * each resolved by name through reflection.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class UnsubscribeBreakHitEvent implements Message.Data {
    public String taskname;
    public String subscription;
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[] {
            c.getField("taskname"),
            c.getField("subscription"),
        };
    }
}
