/*
 * Message.Data payload that declares no fields, so getOrderedFields reports nothing and the
 * payload type alone carries the request.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

//-------------------------------------------------------------------------//
// ResetServoNet
//-------------------------------------------------------------------------//
class ResetServoNet implements Message.Data
{
    //---------------------------------------------------------------------//
    // Message.Data Overrides
    //---------------------------------------------------------------------//
    public Field[] getOrderedFields()
        throws NoSuchFieldException
    {
        Class myclass = this.getClass();
        // A public field added to this class must also be listed here before it is reported.
        return new Field[]
        {
        };
    }

}
