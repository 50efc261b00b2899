/*
 * Proxy for a remote "LogicalInput" service: read fetches a value for an id, and subscribe or
 * unsubscribe send an id, a mask and a subscription name. Each request throws ReplyException when
 * the reply is a MessageError. InputEvent data passed to handleMessage goes to every registered
 * listener.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.MessageHandler;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class LogicalInput implements MessageHandler {
	LogicalInput( MessageDispatcher md) { this.md = md; }
	public void handleMessage(Message m) {
		if (m.data instanceof InputEvent) {
			dispatchInputEvent((InputEvent)m.data);
		}
	}
	long read( long id )
		throws IOException, SerializationException, ReplyException {
		Read r = new Read();
		r.id = id;

		Message cm = new Message("LogicalInput", r, "readReply");
		Message rm = md.sendMessage(cm);
		if (rm.data instanceof MessageError) {
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
		// A non-error reply is cast to ReadReply, so any other reply type surfaces as
		// ClassCastException.
		return ((ReadReply)rm.data).val;
	}
	void subscribeInputEvent(  long id, long val, String sub )
		throws IOException, SerializationException, ReplyException {
		SubscribeInputEvent sl = new SubscribeInputEvent();
		sl.id = id;
		// The val parameter travels as the mask field.
		sl.mask = val;
		sl.sub = sub;

		Message cm = new Message("LogicalInput", sl, "AckReply");
		Message rm = md.sendMessage(cm);
		if (rm.data instanceof MessageError) {
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
	}
	void unsubscribeInputEvent(  long id, long val, String sub )
		throws IOException, SerializationException, ReplyException {
		UnsubscribeInputEvent sl = new UnsubscribeInputEvent();
		sl.id = id;
		sl.mask = val;
		sl.sub = sub;

		Message cm = new Message("LogicalInput", sl, "AckReply");
		Message rm = md.sendMessage(cm);
		if (rm.data instanceof MessageError) {
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
	}

	void addInputEventListener(InputEventListener listener)
		throws IOException, SerializationException, ReplyException
	{
		synchronized (mInputEventListener) {
			// Duplicates are skipped, so a listener registered twice is still called once per
			// event.
			if (!mInputEventListener.contains(listener)) {
				mInputEventListener.add(listener);
			}
		}
	}
	void removeInputEventListener(InputEventListener listener)
		throws IOException, SerializationException, ReplyException
	{
		synchronized (mInputEventListener) {
			mInputEventListener.remove(listener);
		}
	}
	protected void dispatchInputEvent(InputEvent inputEvent) {
		Vector tmp = null;
		synchronized (mInputEventListener) {
			// Copying under the lock lets listeners change the list from inside eventOccured
			// without disturbing this pass.
			tmp = (Vector)mInputEventListener.clone();
		}
		Enumeration en = tmp.elements();
		while (en.hasMoreElements()) {
			((InputEventListener)en.nextElement()).eventOccured(inputEvent);
		}
	}
	protected Vector mInputEventListener = new Vector();
	protected MessageDispatcher md;
}
