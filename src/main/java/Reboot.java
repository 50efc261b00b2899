/*
 * Reboot request with no data; getOrderedFields returns an empty array.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class Reboot implements Message.Data
{
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[0];
    }
}
