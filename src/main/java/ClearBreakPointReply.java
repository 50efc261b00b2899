/*
 * Message payload holding a single boolean, which getOrderedFields exposes as its only ordered
 * field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class ClearBreakPointReply implements Message.Data{
    public boolean val;
    
    public Field[] getOrderedFields() throws NoSuchFieldException
    {
	java.lang.Class c = this.getClass();
        return new Field[] {c.getField("val")};
    }
}
