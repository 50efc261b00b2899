import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 *  The analog output event corresponds to a single analog output.
 */
class AnalogOutputEvent implements Message.Data
{
    
    /**
     * An identifier associated with this event that uniquely identifies
     * a particular object.
     */
    public long id;
    
    
        /**
     * The value of the analog output.
     */
    public double val;

    /**
     * Returns the fields in the order they are serialized; names must match the public fields
     * exactly.
     */
    public Field[] getOrderedFields()  throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[] { c.getField("id"), c.getField("val")  };
    }
}
