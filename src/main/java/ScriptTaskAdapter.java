/*
 * Extends ScriptTask with listeners registered per task name for ScriptEvent and BreakHitEvent.
 * For each event kind, a map links task names to listener Vectors. The first listener for a task
 * sends a subscribe request, and removing the last one sends an unsubscribe. The adapter registers
 * itself with the dispatcher for that message type when its map goes from empty to non-empty, and
 * unregisters when the map empties again. Inherited handleMessage calls the overridden dispatch
 * methods, which route by the task name in file_task.
 */
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

//-------------------------------------------------------------------------//
// ScriptTaskAdapter
//
// Implements an adapter for ScriptEvent and BreakHitEvent specific to the
// task name
//-------------------------------------------------------------------------//
public class ScriptTaskAdapter extends ScriptTask
{
    //---------------------------------------------------------------------//
    // ScriptTaskAdapter Fields
    //---------------------------------------------------------------------//
    Hashtable scriptEventMap = new Hashtable();
    Hashtable breakHitEventMap = new Hashtable();
    HashMap scriptErrorEventMap = new HashMap();

    //---------------------------------------------------------------------//
    // ScriptTaskAdapter Helpers
    //---------------------------------------------------------------------//
    synchronized void addScriptEventListener(ScriptEventListener listener, String taskname)
        throws IOException, SerializationException, ReplyException
    {
        // Read before any insertion, so addMessageHandler is called only on the empty-to-non-empty
        // transition, not once per listener.
        boolean empty = scriptEventMap.isEmpty();
        Object o = scriptEventMap.get(taskname);
        Vector v;
        if (o != null) {
            v = (Vector)o;
        } else {
            v = new Vector();
            // The first listener for a task creates its Vector and subscribes to "task-data:" plus
            // the task name; the Vector goes in the map only once subscribing succeeds.
            String subscription = "task-data:" +taskname;
            subscribeScriptEvent(taskname,subscription);
            scriptEventMap.put(taskname, v);
        }
        // The Vector does not check for duplicates. A listener added twice is called twice per
        // event and must be removed twice.
        v.add(listener);
        if (empty)
            md.addMessageHandler(this, "ScriptEvent");
    }

    synchronized void removeScriptEventListener(ScriptEventListener listener, String taskname)
        throws IOException, SerializationException, ReplyException
    {
        Object o = scriptEventMap.get(taskname);
        if (o != null) {
            Vector v = (Vector)o;
            v.remove(listener);
            // The last listener for a task ends its subscription. For example, removing the only
            // listener for "pump" drops the entry and unsubscribes "task-data:pump".
            if (v.isEmpty()) {
                String subscription = "task-data:" +taskname;
                scriptEventMap.remove(taskname);
                unsubscribeScriptEvent(taskname,subscription);
            }
            // Checked only when the task was known. The handler is removed once no task has
            // listeners left.
            if (scriptEventMap.isEmpty())
                md.removeMessageHandler(this, "ScriptEvent");
        }
    }

    protected void dispatchScriptEvent(ScriptEvent event)
    {
        // task name follows the '@' in file_task
        int pos = event.file_task.indexOf("@");
        // For example, file_task "main.js@pump" gives pos 7 and taskname "pump". Without any '@',
        // pos is -1 and substring(0) keeps the whole string.
        String taskname = event.file_task.substring(pos+1);

        // The map is a Hashtable, read without the lock; the Vector is copied under it.
        Object o = scriptEventMap.get(taskname);
        // Events for tasks with no listeners here are dropped.
        if (o != null) {
            Vector v;
            Vector v1 = (Vector)o;

            // Locking on this matches the synchronized add and remove methods that change these
            // Vectors. The clone lets listeners run without the lock.
            synchronized(this) {
                v = (Vector)v1.clone();
            }

            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
                ScriptEventListener el = (ScriptEventListener)e.nextElement();
                el.eventOccured(event);
            }
        }
    }

    synchronized void addBreakHitEventListener(BreakHitEventListener listener, String taskname)
        throws IOException, SerializationException, ReplyException
    {
        boolean empty = breakHitEventMap.isEmpty();
        Object o = breakHitEventMap.get(taskname);
        Vector v;
        if (o != null) {
            v = (Vector)o;
        } else {
            v = new Vector();
            // Break-hit subscriptions use the "bp-data:" prefix instead of "task-data:". Otherwise
            // the bookkeeping mirrors addScriptEventListener, including subscribing before the
            // Vector is stored.
            String subscription = "bp-data:" +taskname;
            subscribeBreakHitEvent(taskname,subscription);
            breakHitEventMap.put(taskname, v);
        }
        v.add(listener);
        if (empty)
            md.addMessageHandler(this, "BreakHitEvent");
    }

    synchronized void removeBreakHitEventListener(BreakHitEventListener listener, String taskname)
        throws IOException, SerializationException, ReplyException
    {
        Object o = breakHitEventMap.get(taskname);
        if (o != null) {
            Vector v = (Vector)o;
            v.remove(listener);
            // As for script events, the last listener for a task triggers the "bp-data:"
            // unsubscribe.
            if (v.isEmpty()) {
                String subscription = "bp-data:" +taskname;
                breakHitEventMap.remove(taskname);
                unsubscribeBreakHitEvent(taskname,subscription);
            }
            if (breakHitEventMap.isEmpty())
                md.removeMessageHandler(this, "BreakHitEvent");
        }
    }

    protected void dispatchBreakHitEvent(BreakHitEvent event)
    {
        // task name follows the '@' in file_task
        int pos = event.file_task.indexOf("@");
        // The task name is parsed the same way as in dispatchScriptEvent, from the text after the
        // first '@'.
        String taskname = event.file_task.substring(pos+1);

        Object o = breakHitEventMap.get(taskname);
        if (o != null) {
            Vector v;
            Vector v1 = (Vector)o;

            // The copy is taken under the same monitor that addBreakHitEventListener and
            // removeBreakHitEventListener hold.
            synchronized(this) {
                v = (Vector)v1.clone();
            }

            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
                BreakHitEventListener el = (BreakHitEventListener)e.nextElement();
                el.eventOccured(event);
            }
        }
    }

    //-----------------------------------------------------------------------//
    // ScriptTaskAdapter Construction
    //-----------------------------------------------------------------------//
    ScriptTaskAdapter(MessageDispatcher md)
    {
        // Both maps start empty, so no handler is registered and no subscription exists until the
        // first listener is added.
        super(md);
    }
}
