/*
 * Payload holding one clrSubscription string; getOrderedFields returns it by name, so renaming the
 * field throws NoSuchFieldException.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class UnsubscribeAlarmCleared implements Message.Data {
    public String clrSubscription;
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[] {
            c.getField("clrSubscription"),
        };
    }
}
