/*
 * Reply to a velocity move, carrying one segID that getOrderedFields returns as its only field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class MoveVelocityReply implements Message.Data
{
    public long          segID;

    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[]
                {
                        c.getField("segID")
                };
    }
}
