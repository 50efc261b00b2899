/*
 * Message.Data payload that reports a script task event: an int state, the file_task string and an
 * int priority, reported in that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

//-------------------------------------------------------------------------//
// ScriptEvent
//-------------------------------------------------------------------------//
class ScriptEvent implements Message.Data
{
    //---------------------------------------------------------------------//
    // Message.Data Overrides
    //---------------------------------------------------------------------//
    public Field[] getOrderedFields()
        throws NoSuchFieldException
    {
        Class aClass = this.getClass();

        // The array lists state, file_task and priority in this order.
        return new Field[] {
            aClass.getField("state"),
            aClass.getField("file_task"),
            aClass.getField("priority"),
        };
    }

    //---------------------------------------------------------------------//
    // ScriptEvent Fields
    //---------------------------------------------------------------------//
    public int    state;
    /**
     * ScriptTaskAdapter takes the text after the first '@' in this string as the task name used to
     * route the event.
     */
    public String file_task;
    public int priority;

}
