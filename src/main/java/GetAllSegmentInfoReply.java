/*
 * A reply payload holding a SegmentInfo array. getOrderedFields returns it as the only field by
 * name lookup, so the string must match the field name.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAllSegmentInfoReply implements Message.Data {
    public SegmentInfo[] segInfo;
    
    public GetAllSegmentInfoReply() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = this.getClass();
        Field[] fields = new Field[]{
            clazz.getField("segInfo"),
        };
        return fields;
    }
}
