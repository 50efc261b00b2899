/*
 * Message.Data payload that carries one axis name. getOrderedFields reports the public axis field
 * as the only field, in a fixed order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

//-------------------------------------------------------------------------//
// ResetMultiturnLimit
//-------------------------------------------------------------------------//
class ResetMultiturnLimit implements Message.Data
{
    //---------------------------------------------------------------------//
    // Message.Data Overrides
    //---------------------------------------------------------------------//
    public Field[] getOrderedFields()
        throws NoSuchFieldException
    {
        Class myclass = this.getClass();
        // getField finds only public fields. Renaming axis or making it non-public without
        // updating the string here makes this throw NoSuchFieldException.
        return new Field[]
        {
               myclass.getField("axis"),
        };
    }

    //---------------------------------------------------------------------//
    // ResetMultiturnLimit Fields
    //---------------------------------------------------------------------//
       public String axis;

}
