/*
 * Pause request naming only an axis group, which getOrderedFields returns as its single field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class Pause implements Message.Data
{
    public String axisGroup;

    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class c = getClass();
        return new Field[]
                {
                        c.getField("axisGroup")
                };
    }
}
