/*
 * Message data carrying a group name and its axes; getOrderedFields returns both public fields,
 * looked up by name, axes first.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GroupAxes implements Message.Data {
    public String[] axes;
    public String groupName;

    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class cls = getClass();

        Field[] fields = {
                cls.getField("axes"),
                cls.getField("groupName")
        };

        return fields;
    }
}
