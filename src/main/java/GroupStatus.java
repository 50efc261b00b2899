/*
 * Message data holding two flags, active and singleStep; getOrderedFields returns them, looked up
 * by name, in that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GroupStatus implements Message.Data {
    public boolean active;
    public boolean singleStep;

    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class cls = getClass();

        Field[] fields = {
                cls.getField("active"),
                cls.getField("singleStep")
        };

        return fields;
    }
}
