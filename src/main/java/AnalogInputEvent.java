import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 *  The analog input event corresponds to a single analog input.
 */
class AnalogInputEvent implements Message.Data
{
    
    /**
     * An identifier associated with this event that uniquely identifies
     * a particular object.
     */
    public long id;
    /**
     * The value of the analog input.
     */
    public double val;
    
    /**
     * Returns the fields in the order they are serialized; a field renamed without changing this
     * string throws NoSuchFieldException at run time.
     */
    public Field[] getOrderedFields()  throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[] { c.getField("id"), c.getField("val")  };
    }
}
