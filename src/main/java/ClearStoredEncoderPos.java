/*
 * Message payload with one field, the axis name, which getOrderedFields returns alone.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class ClearStoredEncoderPos implements Message.Data {
    public String axis;

    public Field[] getOrderedFields()	// You MUST implement this
            throws NoSuchFieldException
    {
    	java.lang.Class c = this.getClass();
        return new Field[] {c.getField("axis")};
    }
}
