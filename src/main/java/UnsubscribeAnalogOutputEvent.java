/*
 * Payload pairing a numeric id with a sub string; getOrderedFields lists id before sub, each
 * resolved by name through reflection.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class UnsubscribeAnalogOutputEvent implements Message.Data {
    public long id;
    public String sub;
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[] {
            c.getField("id"),
            c.getField("sub"),
        };
    }
}
