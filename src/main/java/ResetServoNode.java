/*
 * Message.Data payload that carries one servo node number as a long. getOrderedFields reports that
 * public node field as its only field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

//-------------------------------------------------------------------------//
// ResetServoNode
//-------------------------------------------------------------------------//
class ResetServoNode implements Message.Data
{
    //---------------------------------------------------------------------//
    // Message.Data Overrides
    //---------------------------------------------------------------------//
    public Field[] getOrderedFields()
        throws NoSuchFieldException
    {
        Class myclass = this.getClass();
        // getField sees only public fields, so node must stay public and keep this name, or the
        // call throws NoSuchFieldException.
        return new Field[]
        {
               myclass.getField("node"),
        };
    }

    //---------------------------------------------------------------------//
    // ResetServoNode Fields
    //---------------------------------------------------------------------//
    public long node;

}
