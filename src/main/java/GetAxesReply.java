/*
 * A reply payload holding a String array of axis names. getOrderedFields finds it by name through
 * reflection and throws if the field is renamed.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAxesReply implements Message.Data {
    public String[] axisName;
    
    public GetAxesReply() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = this.getClass();
        Field[] fields = new Field[]{
            clazz.getField("axisName"),
        };
        return fields;
    }
}
