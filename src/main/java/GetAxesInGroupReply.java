/*
 * A reply payload holding a String array of axis names. getOrderedFields returns it as the only
 * field by name lookup, so the string must match the field name.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAxesInGroupReply implements Message.Data {
    public String[] axisName;
    
    public GetAxesInGroupReply() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = this.getClass();
        Field[] fields = new Field[]{
            clazz.getField("axisName"),
        };
        return fields;
    }
}
