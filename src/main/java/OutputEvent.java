/*
 * Output event data identified by id, carrying val and mask as longs; getOrderedFields returns id,
 * val and mask in that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class OutputEvent implements Message.Data
{
    public long id;
    public long val;
    public long mask;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]
                {
                        c.getField("id"),
                        c.getField("val"),
                        c.getField("mask")
                };
    }
}
