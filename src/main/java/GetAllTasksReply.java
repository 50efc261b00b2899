/*
 * A reply payload holding a String array of status entries. getOrderedFields looks it up by name
 * and throws NoSuchFieldException if the field is renamed.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAllTasksReply implements Message.Data{
    public String[] status;
    
    public GetAllTasksReply() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = this.getClass();
        Field[] fields = new Field[]{
            clazz.getField("status"),
        };
        return fields;
    }
}
