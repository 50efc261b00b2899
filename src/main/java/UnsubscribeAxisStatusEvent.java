/*
 * Payload of an axis name, an AxisStatus mask and a subscription; getOrderedFields returns them in
 * that order, each looked up by name, so renaming one throws NoSuchFieldException.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class UnsubscribeAxisStatusEvent implements Message.Data {
    public String axisName;
    public AxisStatus mask;
    public String subscription;
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[] {
            c.getField("axisName"),
            c.getField("mask"),
            c.getField("subscription"),
        };
    }
}
