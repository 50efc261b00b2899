/*
 * Request payload naming one axis group; getOrderedFields returns its single field, found by name
 * through reflection.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class UngroupAxes implements Message.Data {
    public String groupName;
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[] {
            c.getField("groupName"),
        };
    }
}
