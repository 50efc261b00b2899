import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LogicalInputAdapter extends LogicalInput
{
	public LogicalInputAdapter(MessageDispatcher md) {
		super(md);
	}
	/** Adds a listener for input events of the given id. */
	synchronized void addInputEventListener(InputEventListener listener,long id,long val)
		throws IOException, SerializationException, ReplyException
	{
		boolean b_listenerMapEmpty = inputListenerMap.isEmpty();
		Vector listenerList = (Vector)inputListenerMap.get(new Long(id));
		if (listenerList != null) {
			listenerList.add(listener);
		} else {
			listenerList = new Vector();
			listenerList.add(listener);
			inputListenerMap.put(new Long(id),listenerList);
		}
		// The flag was read before the insert, so the handler is registered only on the transition
		// from empty to non-empty.
		if (b_listenerMapEmpty) {
			md.addMessageHandler(this, "InputEvent");
		}
		subscribeInputEvent(id, val, "s_io_in_" + id);
	}

	/** Removes a listener for input events of the given id. */
	synchronized void removeInputEventListener(InputEventListener listener,long id,long val)
		throws IOException, SerializationException, ReplyException
	{
		Vector listenerList = (Vector)inputListenerMap.get(new Long(id));
		if (listenerList != null) {
			listenerList.remove(listener);
			// Unsubscribes only after the last listener for this id is gone.
			if (listenerList.isEmpty()) {
				inputListenerMap.remove(new Long(id));
				unsubscribeInputEvent(id, val, "s_io_in_" + id);
			}
			if (inputListenerMap.isEmpty()) {
				md.removeMessageHandler(this, "InputEvent");
			}
		}
	}

	/** The method is invoked from handleMessage() when
	  * the input event occured. */
	protected void dispatchInputEvent(InputEvent inputEvent) {
		Vector tmp = null;
		// The map is a Hashtable, so it can be read without the lock that add and remove hold.
		Vector listenerList = (Vector)inputListenerMap.get(new Long(inputEvent.id));
		if (listenerList != null) {
			synchronized(this) {
				tmp = (Vector)listenerList.clone();
			}
			Enumeration en = tmp.elements();
			while (en.hasMoreElements()) {
				((InputEventListener)en.nextElement()).eventOccured(inputEvent);
			}
		} else {
			System.out.println("Input event listener not found");
		}
	}
	Hashtable inputListenerMap = new Hashtable();

}
