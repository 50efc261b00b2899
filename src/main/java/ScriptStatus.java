/*
 * Message.Data payload that describes a script task's state: int status, current int line,
 * filename and int priority. ScriptTask.getStatus returns one of these from its getStatusReply.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

//-------------------------------------------------------------------------//
// ScriptStatus
//-------------------------------------------------------------------------//
class ScriptStatus implements Message.Data
{
    //---------------------------------------------------------------------//
    // Message.Data Overrides
    //---------------------------------------------------------------------//
    public Field[] getOrderedFields()
        throws NoSuchFieldException
    {
        Class myclass = this.getClass();
        // The fields are listed as status, line, filename and priority, in that order. All four
        // must stay public with exactly these names.
        return new Field[]
        {
               myclass.getField("status"),
               myclass.getField("line"),
               myclass.getField("filename"),
               myclass.getField("priority"),
        };
    }

    //---------------------------------------------------------------------//
    // ScriptStatus Fields
    //---------------------------------------------------------------------//
    public int status;
    public int line;
    public String filename;
    public int priority;

}
