/*
 * Message data that carries no fields, so getOrderedFields returns an empty array.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class AbortAllMotion implements Message.Data {
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = getClass();

        return new Field[] {
           };
    }
}
