/*
 * A request payload carrying an axis name. getOrderedFields finds the field reflectively by name
 * and throws NoSuchFieldException if the field is renamed.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAxisStatus implements Message.Data {
    public String axis;
    
    public GetAxisStatus() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = this.getClass();
        Field[] fields = new Field[]{
            clazz.getField("axis"),
        };
        return fields;
    }
}
