/*
 * Message data describing one IO entry by id, type and mask; getOrderedFields lists them in that
 * order, and renaming a field makes getField throw NoSuchFieldException.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class IODescriptor implements Message.Data {
    public long id;
    public short type;
    public long mask;

    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class cls = getClass();

        Field[] fields = {
                cls.getField("id"),
                cls.getField("type"),
                cls.getField("mask")
        };

        return fields;
    }
}
