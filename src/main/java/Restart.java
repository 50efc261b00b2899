/*
 * Message.Data payload that names one script task. ScriptTask.restart fills taskname and sends it
 * to the "ScriptTask" target, expecting an AckReply.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

//-------------------------------------------------------------------------//
// Restart
//-------------------------------------------------------------------------//
class Restart implements Message.Data
{
    //---------------------------------------------------------------------//
    // Message.Data Overrides
    //---------------------------------------------------------------------//
    public Field[] getOrderedFields()
        throws NoSuchFieldException
    {
        Class myclass = this.getClass();
        // The name string must match the public field exactly. Otherwise getField throws
        // NoSuchFieldException when the fields are requested.
        return new Field[]
        {
               myclass.getField("taskname"),
        };
    }

    //---------------------------------------------------------------------//
    // Restart Fields
    //---------------------------------------------------------------------//
       public String taskname;

}
