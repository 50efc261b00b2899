import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;

/**
 *	Registers for memory events with the remote side while
 *	there are listeners, and unregisters when the last one is removed
 */
public class DiagnosticsAdapter extends Diagnostics {

    /**
     *  Constructor
     */
    public DiagnosticsAdapter(MessageDispatcher md) {
        super(md);
    }

	public void addMemoryEventListener(MemoryEventListener listener) throws IOException, SerializationException, ReplyException {
		// The first listener registers the handler and subscribes; the subscription happens before
		// the listener is added, so a failed subscribe leaves the list empty and the next add
		// retries.
		if (mMemoryEventListener.isEmpty()) {
			md.addMessageHandler(this, "MemoryEvent");
			// The same subscription name must be used when unsubscribing.
			subscribeMemoryEvent("MemEvtSub");
		}
		super.addMemoryEventListener(listener);
	}
	public void removeMemoryEventListener(MemoryEventListener listener) throws IOException, SerializationException, ReplyException {
		// Removing an absent listener from an already empty list also unsubscribes again.
		super.removeMemoryEventListener(listener);
		if (mMemoryEventListener.isEmpty()) {
			// Unsubscribes before dropping the handler.
			unsubscribeMemoryEvent("MemEvtSub");
			md.removeMessageHandler(this, "MemoryEvent");
		}
	}
}
