/*
 * Message data naming one axis group; getOrderedFields returns its single public field, found by
 * name.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class Hold implements Message.Data {
    public String axisGroup;

    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class cls = getClass();

        Field[] fields = {
                cls.getField("axisGroup")
        };

        return fields;
    }
}
