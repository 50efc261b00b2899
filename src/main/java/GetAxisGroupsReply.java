/*
 * A reply payload holding a String array of group names. getOrderedFields returns it as the only
 * field by name lookup, so the string must match the field name.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAxisGroupsReply implements Message.Data {
    public String[] groupName;
    
    public GetAxisGroupsReply() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = this.getClass();
        Field[] fields = new Field[]{
            clazz.getField("groupName"),
        };
        return fields;
    }
}
