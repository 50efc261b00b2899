/*
 * Message payload carrying one task name, which getOrderedFields returns as its only ordered
 * field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class ClearAllBreakPoint implements Message.Data{
    public String taskname;
    
    public Field[] getOrderedFields() throws NoSuchFieldException
    {
	java.lang.Class c = this.getClass();
        return new Field[] {c.getField("taskname")};
    }
}
