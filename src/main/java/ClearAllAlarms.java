/*
 * Message payload with no fields; getOrderedFields returns an empty array, so the payload carries
 * nothing beyond its class.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class ClearAllAlarms implements Message.Data {
    public Field[] getOrderedFields()	//You MUST implement this
            throws NoSuchFieldException
    {
    	java.lang.Class c = this.getClass();
        return new Field[] {};
    }
}
