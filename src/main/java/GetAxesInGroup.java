/*
 * A request payload carrying a group name. getOrderedFields finds the field reflectively by name
 * and throws NoSuchFieldException if the field is renamed.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAxesInGroup implements Message.Data {
    public String groupName;
    
    public GetAxesInGroup() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = this.getClass();
        Field[] fields = new Field[]{
            clazz.getField("groupName"),
        };
        return fields;
    }
}
