/*
 * Message payload that pairs an axis name with its AxisStatus flags, and getOrderedFields lists
 * both in that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class AxisStatusEvent implements Message.Data {
	public String axis;
	public AxisStatus status;

    public Field[] getOrderedFields()	//You MUST implement this
            throws NoSuchFieldException
    {
    	java.lang.Class c = this.getClass();
        return new Field[] {c.getField("axis"),
                            c.getField("status")};
    }
}
