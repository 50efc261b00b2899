/*
 * Message payload with a single field, the axis name, which getOrderedFields returns as a
 * one-element array.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class ClearAlarm implements Message.Data {
    public String axis;

    public Field[] getOrderedFields()	//You MUST implement this
            throws NoSuchFieldException
    {
    	java.lang.Class c = this.getClass();
        return new Field[] {c.getField("axis")};
    }
}
