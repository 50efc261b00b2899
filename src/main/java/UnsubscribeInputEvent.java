/*
 * Payload of a numeric id, a numeric mask and a sub string; getOrderedFields returns them in that
 * order, each resolved by name.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class UnsubscribeInputEvent implements Message.Data {
    public long id;
    public long mask;
    public String sub;
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[] {
            c.getField("id"),
            c.getField("mask"),
            c.getField("sub"),
        };
    }
}
