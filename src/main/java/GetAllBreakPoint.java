/*
 * A request payload carrying a task name. getOrderedFields finds the field by its name string and
 * throws NoSuchFieldException if the field is renamed.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAllBreakPoint implements Message.Data {
    public String taskname;
    
    public GetAllBreakPoint() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = this.getClass();
        Field[] fields = new Field[]{
            clazz.getField("taskname"),
        };
        return fields;
    }
}
