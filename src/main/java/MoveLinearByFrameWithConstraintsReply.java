/*
 * Reply to the constrained linear move by frame; it carries one segID, which is its only ordered
 * field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class MoveLinearByFrameWithConstraintsReply implements Message.Data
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
