/*
 * Proxy for a remote "Logger" service reached through a MessageDispatcher. Each request method
 * wraps its arguments in a data object, sends it with sendMessage and turns a MessageError reply
 * into a ReplyException. setupLog returns a log id from its reply, and the other requests carry
 * such an id. LogEvent data passed to handleMessage is fanned out to a listener list guarded by
 * its own monitor.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.MessageHandler;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class Logger implements MessageHandler {
	/**
	 * Messages whose data is not a LogEvent are ignored.
	 */
	public void handleMessage(Message m) {
		if (m.data instanceof LogEvent) {
			dispatchLogEvent((LogEvent)m.data);
		}
	}
	Logger(MessageDispatcher md) { this.md = md; }
	long setupLog( LogInfo li, LogItem[] lia )
		throws IOException, SerializationException, ReplyException {
		SetupLog sl = new SetupLog();
		sl.logInfo = li;
		sl.logItem = lia;

		// The third argument names the expected reply; only setupLog reads a value back, the
		// others use "AckReply" and just check for an error.
		Message cm = new Message("Logger", sl, "setupLogReply");
		Message rm = md.sendMessage(cm);
		// Any reply other than MessageError counts as success and is cast to SetupLogReply, so an
		// unexpected reply type surfaces as ClassCastException.
		if (rm.data instanceof MessageError) {
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
		return ((SetupLogReply)rm.data).logID;
	}
	void startLogging( long id )
		throws IOException, SerializationException, ReplyException {
		StartLogging sl = new StartLogging();
		sl.logID = id;

		Message cm = new Message("Logger", sl, "AckReply");
		Message rm = md.sendMessage(cm);
		if (rm.data instanceof MessageError) {
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
	}
	void stopLogging( long id )
		throws IOException, SerializationException, ReplyException {
		StopLogging sl = new StopLogging();
		sl.logID = id;

		Message cm = new Message("Logger", sl, "AckReply");
		Message rm = md.sendMessage(cm);
		if (rm.data instanceof MessageError) {
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
	}
	void saveLog( long id, String file )
		throws IOException, SerializationException, ReplyException {
		SaveLog sl = new SaveLog();
		sl.logID = id;
		sl.logFile = file;

		Message cm = new Message("Logger", sl, "AckReply");
		Message rm = md.sendMessage(cm);
		if (rm.data instanceof MessageError) {
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
	}
	void deleteLog( long id )
		throws IOException, SerializationException, ReplyException {
		DeleteLog sl = new DeleteLog();
		sl.logID = id;

		Message cm = new Message("Logger", sl, "AckReply");
		Message rm = md.sendMessage(cm);
		if (rm.data instanceof MessageError) {
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
	}
	void subscribeLogEvent(  long id, String sub )
		throws IOException, SerializationException, ReplyException {
		SubscribeLogEvent sl = new SubscribeLogEvent();
		sl.logID = id;
		sl.subscription = sub;

		Message cm = new Message("Logger", sl, "AckReply");
		Message rm = md.sendMessage(cm);
		if (rm.data instanceof MessageError) {
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
	}
	void unsubscribeLogEvent(  long id, String sub )
		throws IOException, SerializationException, ReplyException {
		UnsubscribeLogEvent sl = new UnsubscribeLogEvent();
		sl.logID = id;
		sl.subscription = sub;

		Message cm = new Message("Logger", sl, "AckReply");
		Message rm = md.sendMessage(cm);
		if (rm.data instanceof MessageError) {
			throw new ReplyException(((MessageError)rm.data).returned, rm.data);
		}
	}
	void addLogEventListener(LogEventListener listener)
		throws IOException, SerializationException, ReplyException {
		synchronized (mLogEventListener) {
			// A listener already present is not added twice, so each is called once per event.
			if (!mLogEventListener.contains(listener)) {
				mLogEventListener.add(listener);
			}
		}
	}
	void removeLogEventListener(LogEventListener listener)
		throws IOException, SerializationException, ReplyException {
		synchronized (mLogEventListener) {
			// Removing a listener that is not registered does nothing.
			mLogEventListener.remove(listener);
		}
	}
	protected void dispatchLogEvent(LogEvent logEvent) {
		Vector tmp = null;
		synchronized (mLogEventListener) {
			// The list is copied under the lock and listeners are called outside it, so a listener
			// may add or remove listeners during a callback and a slow listener does not block
			// registration.
			tmp = (Vector)mLogEventListener.clone();
		}
		Enumeration en = tmp.elements();
		while (en.hasMoreElements()) {
			((LogEventListener)en.nextElement()).eventOccured(logEvent);
		}
	}
	protected Vector mLogEventListener = new Vector();
	protected MessageDispatcher md;
}
