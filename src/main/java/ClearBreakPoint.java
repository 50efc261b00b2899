/*
 * Message payload that pairs a task name with a nested Breakpoint, and getOrderedFields lists them
 * in that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class ClearBreakPoint implements Message.Data {
	public String taskname;
	public Breakpoint breakpoint;
	
    public Field[] getOrderedFields()	//You MUST implement this
            throws NoSuchFieldException
    {
    	java.lang.Class c = this.getClass();
        return new Field[] {c.getField("taskname"), c.getField("breakpoint")};
    }
}
