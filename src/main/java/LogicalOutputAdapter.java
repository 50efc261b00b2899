/*
 * Keeps listeners per output id in a Hashtable of Vectors and manages the dispatcher registration
 * and remote subscriptions around it. The first listener added registers this object for
 * "OutputEvent" messages and the last one removed unregisters it. Each id is subscribed as
 * "s_io_out_" plus the id and unsubscribed when its list empties.
 */
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LogicalOutputAdapter extends LogicalOutput
{
	public LogicalOutputAdapter(MessageDispatcher md) {
		super(md);
	}
	synchronized void addOutputEventListener(OutputEventListener listener, long id, long val)
		throws IOException, SerializationException, ReplyException
	{
		// Emptiness is read before the insert, so only the first listener overall triggers
		// addMessageHandler.
		boolean b_listenerMapEmpty = outputListenerMap.isEmpty();
		Vector listenerList = (Vector)outputListenerMap.get(new Long(id));
		if (listenerList != null) {
			listenerList.add(listener);
		} else {
			listenerList = new Vector();
			listenerList.add(listener);
			outputListenerMap.put(new Long(id),listenerList);
		}
		if (b_listenerMapEmpty) {
			md.addMessageHandler(this, "OutputEvent");
		}
		// The subscribe is sent on every add, even for an id that already has listeners, and a
		// thrown error leaves the listener in the map.
		subscribeOutputEvent(id, val, "s_io_out_" + id);
	}

	/** The method is invoked from handleMessage() when
	  * the output event occured. */
	protected void dispatchOutputEvent(OutputEvent outputEvent) {
		Vector tmp = null;
		// Events reach only the listeners of their own id; an id with no list just prints a
		// notice.
		Vector listenerList = (Vector)outputListenerMap.get(new Long(outputEvent.id));

		if (listenerList != null) {
			synchronized(this) {
				tmp = (Vector)listenerList.clone();
			}
			Enumeration en = tmp.elements();
			while (en.hasMoreElements()) {
				((OutputEventListener)en.nextElement()).eventOccured(outputEvent);
			}
		} else {
			System.out.println("  listener not found");
		}
	}
	Hashtable outputListenerMap = new Hashtable();

	synchronized void removeOutputEventListener(OutputEventListener listener,long id,long val)
		throws IOException, SerializationException, ReplyException
	{
		Vector listenerList = (Vector)outputListenerMap.get(new Long(id));
		if (listenerList != null) {
			listenerList.remove(listener);
			if (listenerList.isEmpty()) {
				outputListenerMap.remove(new Long(id));
				unsubscribeOutputEvent(id, val, "s_io_out_" + id);
			}
			if (outputListenerMap.isEmpty()) {
				md.removeMessageHandler(this, "OutputEvent");
			}
		}
	}

}
