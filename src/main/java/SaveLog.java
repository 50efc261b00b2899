/*
 * Message.Data payload that names a log by its long logID and a target logFile string.
 * getOrderedFields reports them in that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

//-------------------------------------------------------------------------//
// SaveLog
//-------------------------------------------------------------------------//
class SaveLog implements Message.Data
{
    //---------------------------------------------------------------------//
    // Message.Data Overrides
    //---------------------------------------------------------------------//
    public Field[] getOrderedFields()
        throws NoSuchFieldException
    {
        Class myclass = this.getClass();
        // Order matters here: logID is listed first, then logFile. getField needs both to stay
        // public with exactly these names.
        return new Field[]
        {
               myclass.getField("logID"),
               myclass.getField("logFile"),
        };
    }

    //---------------------------------------------------------------------//
    // SaveLog Fields
    //---------------------------------------------------------------------//
       public long logID;
       public String logFile;

}
