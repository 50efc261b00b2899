/*
 * Message.Data payload for one script alarm, made of two int fields, code and type.
 * ScriptTask.getScriptAlarm returns an array of these taken from its reply.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

//-------------------------------------------------------------------------//
// ScriptAlarm
//-------------------------------------------------------------------------//
class ScriptAlarm implements Message.Data
{
    //---------------------------------------------------------------------//
    // Message.Data Overrides
    //---------------------------------------------------------------------//
    public Field[] getOrderedFields()
        throws NoSuchFieldException
    {
        Class myclass = this.getClass();
        // code is listed before type. Both must stay public for getField to find them.
        return new Field[]
        {
               myclass.getField("code"),
               myclass.getField("type"),
        };
    }

    //---------------------------------------------------------------------//
    // ScriptAlarm Fields
    //---------------------------------------------------------------------//
       public int code;
       public int type;

}
