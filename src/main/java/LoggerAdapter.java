import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;

public class LoggerAdapter extends Logger
{
	LoggerAdapter( MessageDispatcher md) { super(md); }

	/** Add event listener.
	  * @param listener listener interface object
	  * @param logID log to subscribe events for
	  */
	synchronized void addLogEventListener(LogEventListener listener, long logID)
		throws IOException, SerializationException, ReplyException
	{
		if (mLogEventListener.isEmpty()) {
			md.addMessageHandler(this, "LogEvent");
		}
		addLogEventListener(listener);
		// Subscribes again on every call, even for a log ID already subscribed.
		subscribeLogEvent(logID, "log:" + logID);
	}

	/** Remove event listener.
	  * @param listener listener interface object
	  * @param logID log to unsubscribe events for
	  */
	synchronized void removeLogEventListener(LogEventListener listener, long logID)
		throws IOException, SerializationException, ReplyException
	{
		// Unsubscribes before removal; if that throws, the listener stays registered.
		unsubscribeLogEvent(logID, "log:" + logID);
		removeLogEventListener(listener);
		// Removes the handler once no listener is left.
		if (mLogEventListener.isEmpty()) {
			md.removeMessageHandler(this, "LogEvent");
		}
	}
}
