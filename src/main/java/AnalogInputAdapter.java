/*
 * Extends the analog input client with listeners kept per channel, mapping each ID to a Vector of
 * listeners. Adding the first listener of all registers this object with the dispatcher for
 * AnalogInputEvent messages. Each add subscribes the channel on the service under the name
 * a_io_in_ followed by the ID. Removing a channel's last listener unsubscribes that channel, and
 * emptying the map unregisters the handler. The dispatch override sends each event only to the
 * listeners of its own ID.
 */
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AnalogInputAdapter extends AnalogInput
{
    public AnalogInputAdapter(MessageDispatcher md)
    {
        super(md);
    }

    synchronized void addAnalogInputEventListener(AnalogInputEventListener rcv, long id)
            throws IOException, SerializationException, ReplyException
    {
        // Checked before the insert, since afterwards the map cannot be empty; only the step from
        // no listeners to one registers the handler.
        boolean b_listenerMapEmpty = inputListenerMap.isEmpty();
        Vector lst = null;
        Object obj = inputListenerMap.get(new Long(id));
        if (obj != null)
        {
            lst = (Vector) obj;
        }
        else
        {
            lst = new Vector();
            inputListenerMap.put(new Long(id), lst);
        }
        lst.add(rcv);
        if (b_listenerMapEmpty)
        {
            md.addMessageHandler(this, "AnalogInputEvent");
        }
        // Sent on every add, including for an ID that already has listeners; for example, ID 7
        // subscribes as a_io_in_7. If this call throws, the listener stays in the map.
        subscribeAnalogInputEvent(id, "a_io_in_" + id);
    }

    synchronized void removeAnalogInputEventListener(AnalogInputEventListener rcv, long id)
            throws IOException, SerializationException, ReplyException
    {
        Object obj = inputListenerMap.get(new Long(id));
        if (obj != null)
        {
            Vector lst = (Vector) obj;
            lst.remove(rcv);
            // The subscription ends only with the channel's last listener, so other listeners of
            // that ID keep receiving events.
            if (lst.isEmpty())
            {
                inputListenerMap.remove(new Long(id));
                unsubscribeAnalogInputEvent(id, "a_io_in_" + id);
            }
            // The handler is removed only once the last map entry is gone, matching the emptiness
            // check in the add method.
            if (inputListenerMap.isEmpty())
            {
                md.removeMessageHandler(this, "AnalogInputEvent");
            }
        }
    }

    protected void dispatchAnalogInputEvent(AnalogInputEvent ev)
    {
        // The map is a Hashtable, so it can be read here while add and remove modify it under the
        // object lock.
        Object obj = inputListenerMap.get(new Long(ev.id));
        if (obj != null)
        {
            Vector lst = (Vector) obj;
            Vector cp = null;
            // Uses the same lock as the synchronized add and remove methods, so the listener
            // Vector is not changed while it is copied.
            synchronized (this)
            {
                cp = (Vector) lst.clone();
            }
            for (Enumeration it = cp.elements(); it.hasMoreElements();)
                        ((AnalogInputEventListener) it.nextElement()).eventOccured(ev);
        }
        else
        {
            // An event for an ID with no listeners is only logged. Listeners added through the
            // inherited single-argument method are not called, because this override replaces the
            // shared-list dispatch.
            System.out.println("Input event listener not found");
        }
    }

    Hashtable inputListenerMap = new Hashtable();
}
