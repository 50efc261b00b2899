/*
 * A request payload carrying an axis group name. getOrderedFields finds the field reflectively by
 * name and throws NoSuchFieldException if the name drifts.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAllSegmentInfo implements Message.Data {
    public String axisGroup;
    
    public GetAllSegmentInfo() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = this.getClass();
        Field[] fields = new Field[]{
            clazz.getField("axisGroup"),
        };
        return fields;
    }
}
