/*
 * A request payload with no data: getOrderedFields returns an empty Field array, so no fields are
 * listed.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAxes implements Message.Data {
    public GetAxes() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Field[] fields = new Field[]{
        };
        return fields;
    }
}
