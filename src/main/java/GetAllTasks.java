/*
 * A request payload with no data: getOrderedFields returns an empty Field array, leaving nothing
 * to order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAllTasks implements Message.Data {
    
    public GetAllTasks() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Field[] fields = new Field[]{
        };
        return fields;
    }
}
