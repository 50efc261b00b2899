/*
 * Payload of a scale and an offset; getOrderedFields returns scale before offset, each looked up
 * by name through reflection.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class UnitConversion implements Message.Data {
    public double scale;
    public double offset;
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[] {
            c.getField("scale"),
            c.getField("offset"),
        };
    }
}
