/*
 * A request payload with no data: getOrderedFields returns an empty Field array, so there is
 * nothing to order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAlarms implements Message.Data {
    public GetAlarms() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Field[] fields = new Field[]{
        };
        return fields;
    }
}
