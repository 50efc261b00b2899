/*
 * A reply payload holding a Breakpoint array. getOrderedFields returns it as the sole field by
 * name lookup, so the string must match the field name.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAllBreakPointReply implements Message.Data {
    public Breakpoint[] vecBreak;
    
    public GetAllBreakPointReply() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = this.getClass();
        Field[] fields = new Field[]{
            clazz.getField("vecBreak"),
        };
        return fields;
    }
}
