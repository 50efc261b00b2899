import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

///Message for distributing a breakhit event
class BreakHitEvent implements Message.Data {
	public String file_task;
	public int line;

    public Field[] getOrderedFields()	//You MUST implement this
            throws NoSuchFieldException
    {
    	java.lang.Class c = this.getClass();
        // Task and line, in this order.
        return new Field[] {c.getField("file_task"),
                            c.getField("line")};
    }
}
