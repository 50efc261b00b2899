/*
 * Message data with no fields; getOrderedFields always returns an empty array.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

public class AckReply implements Message.Data {
    public Field[] getOrderedFields() throws NoSuchFieldException {
        return new Field[] { };
    }
}
