/*
 * Proxy for a remote "LogicalOutput" service, built like the input proxy but with a write request.
 * read returns the value in a ReadReply, write sends a value with a mask, and subscribe or
 * unsubscribe register a named subscription for an id and mask. Error replies become
 * ReplyException, and OutputEvent data reaching handleMessage is dispatched to a de-duplicated
 * listener list.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.MessageHandler;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class LogicalOutput implements MessageHandler {
	LogicalOutput( MessageDispatcher md) { this.md = md; }
	public void handleMessage(Message m) {
		if (m.data instanceof OutputEvent) {
			dispatchOutputEvent((OutputEvent)m.data);
		}
	}
	long read( long id )
		throws IOException, SerializationException, ReplyException {
		Read r = new Read();
		r.id = id;

		Message cm = new Message("LogicalOutput", r, "readReply");
		Message rm = md.sendMessage(cm);
		if (rm.data instanceof MessageError) {
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
		return ((ReadReply)rm.data).val;
	}
	/**
	 * This class only forwards val and mask; it applies no masking itself.
	 */
	void write( long id, long val, long mask )
		throws IOException, SerializationException, ReplyException {
		Write wr = new Write();
		wr.id = id;
		wr.val = val;
		wr.mask = mask;

		Message cm = new Message("LogicalOutput", wr, "AckReply");
		Message rm = md.sendMessage(cm);
		if (rm.data instanceof MessageError) {
			// Anything other than MessageError counts as success; no reply content is read.
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
	}
	void subscribeOutputEvent( long id, long val, String sub )
		throws IOException, SerializationException, ReplyException {
		SubscribeOutputEvent sl = new SubscribeOutputEvent();
		sl.id = id;
		// The val argument is sent as the mask field.
		sl.mask = val;
		sl.sub = sub;

		Message cm = new Message("LogicalOutput", sl, "AckReply");
		Message rm = md.sendMessage(cm);
		if (rm.data instanceof MessageError) {
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
	}
	void unsubscribeOutputEvent( long id, long val, String sub )
		throws IOException, SerializationException, ReplyException {
		UnsubscribeOutputEvent sl = new UnsubscribeOutputEvent();
		sl.id = id;
		sl.mask = val;
		sl.sub = sub;

		Message cm = new Message("LogicalOutput", sl, "AckReply");
		Message rm = md.sendMessage(cm);
		if (rm.data instanceof MessageError) {
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
	}

	void addOutputEventListener(OutputEventListener listener)
		throws IOException, SerializationException, ReplyException
	{
		synchronized (mOutputEventListener) {
			// Vector.contains uses equals, so an equal listener counts as already registered.
			if (!mOutputEventListener.contains(listener)) {
				mOutputEventListener.add(listener);
			}
		}
	}
	void removeOutputEventListener(OutputEventListener listener)
		throws IOException, SerializationException, ReplyException
	{
		synchronized (mOutputEventListener) {
			mOutputEventListener.remove(listener);
		}
	}
	protected void dispatchOutputEvent(OutputEvent outputEvent) {
		Vector tmp = null;
		synchronized (mOutputEventListener) {
			// The snapshot is taken under the lock and iterated outside it, so callbacks may add
			// or remove listeners without affecting this pass.
			tmp = (Vector)mOutputEventListener.clone();
		}
		Enumeration en = tmp.elements();
		while (en.hasMoreElements()) {
			((OutputEventListener)en.nextElement()).eventOccured(outputEvent);
		}
	}
	protected Vector mOutputEventListener = new Vector();
	protected MessageDispatcher md;
}
