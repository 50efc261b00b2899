/*
 * Message data with one axis group name, returned by getOrderedFields as its only field via
 * reflection.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class Abort implements Message.Data {
    public String axisGroup;

    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = getClass();
        return new Field[] {
            clazz.getField("axisGroup")
        };
    }
}
