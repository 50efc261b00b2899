/*
 * Calls a remote "Diagnostics" service through a shared MessageDispatcher and fans out memory
 * events it receives. Each query builds a request payload, sends it with the name of the reply
 * type it expects, and turns a MessageError reply into a ReplyException; otherwise it casts the
 * reply and returns one field. The subscribe calls expect "AckReply" and return nothing. A
 * listener Vector, locked on itself, receives MemoryEvent payloads that handleMessage passes on,
 * but this class does not itself register as a handler with the dispatcher.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.MessageHandler;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class Diagnostics implements MessageHandler {

	/**
	 * Used by every remote call; protected so subclasses can register or remove this object as a
	 * message handler.
	 */
	protected MessageDispatcher md;

    /**
     *  Constructor
     */
    Diagnostics(MessageDispatcher md) {
        this.md = md;
    }

	/*
     *	Functions to call remote RPCs
     */
	long getBytesFree() throws IOException, SerializationException, ReplyException {
        GetBytesFree getBytesFree = new GetBytesFree();
        // The third argument names the reply type expected; sendMessage returns the reply Message,
        // whose data is read below.
        Message getBytesFreeMessage = new Message("Diagnostics", getBytesFree, "getBytesFreeReply");
        Message returnedGetBytesFreeMessage = md.sendMessage(getBytesFreeMessage);
        // This check must come before the cast below, or an error reply would fail with a
        // ClassCastException instead of a ReplyException.
        if (returnedGetBytesFreeMessage.data instanceof MessageError)
            throw new ReplyException(((MessageError)returnedGetBytesFreeMessage.data).returned, returnedGetBytesFreeMessage.data);
        return ((GetBytesFreeReply)returnedGetBytesFreeMessage.data).bytesFree;
    }
	long getMaxBlockSize() throws IOException, SerializationException, ReplyException {
        GetMaxBlockSize getMaxBlockSize = new GetMaxBlockSize();
        Message getMaxBlockSizeMessage = new Message("Diagnostics", getMaxBlockSize, "getMaxBlockSizeReply");
        Message returnedGetMaxBlockSizeMessage = md.sendMessage(getMaxBlockSizeMessage);
        if (returnedGetMaxBlockSizeMessage.data instanceof MessageError)
            throw new ReplyException(((MessageError)returnedGetMaxBlockSizeMessage.data).returned, returnedGetMaxBlockSizeMessage.data);
        return ((GetMaxBlockSizeReply)returnedGetMaxBlockSizeMessage.data).maxBlockSize;
    }
	long getTotalMemorySize() throws IOException, SerializationException, ReplyException {
        GetTotalMemorySize getTotalMemorySize = new GetTotalMemorySize();
        Message getTotalMemorySizeMessage = new Message("Diagnostics", getTotalMemorySize, "getTotalMemorySizeReply");
        Message returnedGetTotalMemorySizeMessage = md.sendMessage(getTotalMemorySizeMessage);
        if (returnedGetTotalMemorySizeMessage.data instanceof MessageError)
            throw new ReplyException(((MessageError)returnedGetTotalMemorySizeMessage.data).returned, returnedGetTotalMemorySizeMessage.data);
        return ((GetTotalMemorySizeReply)returnedGetTotalMemorySizeMessage.data).totalMemory;
    }
	long getFSTotalMemory(String fsName) throws IOException, SerializationException, ReplyException {
        GetFSTotalMemory getFSTotalMemory = new GetFSTotalMemory();
		// The filesystem name is sent as given; the service decides what a name it does not know
		// yields.
		getFSTotalMemory.fsName = fsName;

        Message getFSTotalMemoryMessage = new Message("Diagnostics", getFSTotalMemory, "getFSTotalMemoryReply");
        Message returnedGetFSTotalMemoryMessage = md.sendMessage(getFSTotalMemoryMessage);
        if (returnedGetFSTotalMemoryMessage.data instanceof MessageError)
            throw new ReplyException(((MessageError)returnedGetFSTotalMemoryMessage.data).returned, returnedGetFSTotalMemoryMessage.data);
        return ((GetFSTotalMemoryReply)returnedGetFSTotalMemoryMessage.data).totalMemory;
    }

	long getFSBytesFree(String fsName) throws IOException, SerializationException, ReplyException {
        GetFSBytesFree getFSBytesFree = new GetFSBytesFree();
		getFSBytesFree.fsName = fsName;

        Message getFSBytesFreeMessage = new Message("Diagnostics", getFSBytesFree, "getFSBytesFreeReply");
        Message returnedGetFSBytesFreeMessage = md.sendMessage(getFSBytesFreeMessage);
        if (returnedGetFSBytesFreeMessage.data instanceof MessageError)
            throw new ReplyException(((MessageError)returnedGetFSBytesFreeMessage.data).returned, returnedGetFSBytesFreeMessage.data);
        return ((GetFSBytesFreeReply)returnedGetFSBytesFreeMessage.data).bytesFree;
    }

    /**
     * Only an error reply is acted on; the acknowledgement payload itself is discarded.
     */
    void subscribeMemoryEvent(String subscription) throws IOException, SerializationException, ReplyException {
        SubscribeMemoryEvent subscribeMemoryEvent = new SubscribeMemoryEvent();
		subscribeMemoryEvent.subscription = subscription;

        Message subscribeMemoryEventMessage = new Message("Diagnostics", subscribeMemoryEvent, "AckReply");
        Message returnedSubscribeMemoryEventMessage = md.sendMessage(subscribeMemoryEventMessage);
        if (returnedSubscribeMemoryEventMessage.data instanceof MessageError)
            throw new ReplyException(((MessageError)returnedSubscribeMemoryEventMessage.data).returned, returnedSubscribeMemoryEventMessage.data);
    }
    void unsubscribeMemoryEvent(String subscription) throws IOException, SerializationException, ReplyException {
        UnsubscribeMemoryEvent unsubscribeMemoryEvent = new UnsubscribeMemoryEvent();
		unsubscribeMemoryEvent.subscription = subscription;

        Message unsubscribeMemoryEventMessage = new Message("Diagnostics", unsubscribeMemoryEvent, "AckReply");
        Message returnedUnsubscribeMemoryEventMessage = md.sendMessage(unsubscribeMemoryEventMessage);
        if (returnedUnsubscribeMemoryEventMessage.data instanceof MessageError)
            throw new ReplyException(((MessageError)returnedUnsubscribeMemoryEventMessage.data).returned, returnedUnsubscribeMemoryEventMessage.data);
    }

	/**
	 * Nothing here throws the declared exceptions; the throws clause lets overriding methods make
	 * remote calls, since an override cannot add checked exceptions.
	 */
	void addMemoryEventListener(MemoryEventListener listener) throws IOException, SerializationException, ReplyException {
		synchronized(mMemoryEventListener) {
			// Makes a duplicate add a no-op, so each listener gets each event once.
			if (!mMemoryEventListener.contains(listener))
				mMemoryEventListener.add(listener);
		}
	}
	void removeMemoryEventListener(MemoryEventListener listener) throws IOException, SerializationException, ReplyException {
		synchronized(mMemoryEventListener) {
			// Removing a listener that was never added leaves the Vector unchanged.
			mMemoryEventListener.remove(listener);
		}
	}
	protected void dispatchMemoryEvent(MemoryEvent event) {
		Vector mel;
		synchronized (mMemoryEventListener) {
			// Copying under the lock and notifying outside it lets a listener add or remove
			// listeners during dispatch without disturbing the loop, and keeps the lock free while
			// listener code runs.
			mel = (Vector) mMemoryEventListener.clone();
		}
		Enumeration e = mel.elements();
		while (e.hasMoreElements())
			((MemoryEventListener)e.nextElement()).eventOccured(event);
	}
	/**
	 * The Vector is also the lock for all listener access, so it must not be replaced with a new
	 * instance.
	 */
	protected Vector mMemoryEventListener = new Vector();

	/**
     *  MessageHandler implementation, handle incoming Messages.
     */
    public void handleMessage(Message m) {
        // Payloads of any other type are ignored without error.
        if (m.data instanceof MemoryEvent)
            dispatchMemoryEvent((MemoryEvent) m.data);
    }
}
