import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.MessageHandler;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The "output" aspect includes four types of methods. Read methods return the current value of a single output. 
 * Write methods set the value of a single output. 
 * Subscribe and Unsubscribe methods determine which clients will receive event messages. 
 * Add and Remove Listener methods provide notification of events from other clients.
 *
 */
class AnalogOutput implements MessageHandler
{

    /**
     * All requests and handler registrations go through this dispatcher.
     */
    protected MessageDispatcher md;

    AnalogOutput(MessageDispatcher md)
    {
       this.md = md;
    }
    
    /**
     * Reads the current value of an analog output.
     * @param id An identifier associated with an object that uniquely identifies
     * the object for this object type.
     * @return Returns the current value of the analog output.
     */
    double readAnalogOutput(long id) throws IOException, SerializationException, ReplyException
    {
       ReadAnalogOutput m1 = new ReadAnalogOutput();
       m1.id=id;
       // The third argument names the reply type that is expected; the cast on the return line has
       // to match it.
       Message m = new Message("AnalogOutput",m1,"readAnalogOutputReply");
       Message reply = md.sendMessage(m);
       // The dispatcher returns a MessageError in place of the expected reply; this check must run
       // before the cast below, or a ClassCastException would hide the error code.
       if (reply.data instanceof MessageError)
          throw new ReplyException(((MessageError)reply.data).returned,reply.data);
       return ((ReadAnalogOutputReply)reply.data).val;
    }
    
    /**
     * Sets the value of a single analog output.
     * 
     * @param id An identifier associated with an object that uniquely identifies
     * the object for this object type.
     * @param val The new value of the analog output.
     */
    void writeAnalogOutput(long id,double val) throws IOException, SerializationException, ReplyException
    {
       WriteAnalogOutput m1 = new WriteAnalogOutput();
       m1.id=id;
       m1.val=val;
       // AckReply carries no data, so only the error check follows.
       Message m = new Message("AnalogOutput",m1,"AckReply");
       Message reply = md.sendMessage(m);
       if (reply.data instanceof MessageError)
          throw new ReplyException(((MessageError)reply.data).returned,reply.data);
    }

    /**
     * Sets up a notification event group for a particular object on this circuit board.
     * Any changes to this object's variables will be reported back in an event message.
     * @param id An identifier associated with an object that uniquely identifies
     * the object for this object type.
     * @param sub A string identifying the subscription.
     */
    void subscribeAnalogOutputEvent(long id, String sub) throws IOException, SerializationException, ReplyException
    {
       SubscribeAnalogOutputEvent m1 = new SubscribeAnalogOutputEvent();
       m1.id=id;
       m1.sub=sub;
       Message m = new Message("AnalogOutput",m1,"AckReply");
       Message reply = md.sendMessage(m);
       if (reply.data instanceof MessageError)
          throw new ReplyException(((MessageError)reply.data).returned,reply.data);
    }

    /**
     * Removes a notification event group for a particular object on this circuit board.
     * @param id An identifier associated with an object that uniquely identifies
     * the object for this object type.
     * @param sub A string identifying the subscription.
     */
    void unsubscribeAnalogOutputEvent(long id, String sub) throws IOException, SerializationException, ReplyException
    {
       UnsubscribeAnalogOutputEvent m1 = new UnsubscribeAnalogOutputEvent();
       m1.id=id;
       m1.sub=sub;
       Message m = new Message("AnalogOutput",m1,"AckReply");
       Message reply = md.sendMessage(m);
       if (reply.data instanceof MessageError)
          throw new ReplyException(((MessageError)reply.data).returned,reply.data);
    }

    /**
     * Adds an application-specific handler to process the output event message received 
     * from the circuit board.
     * The listener must implement the AnalogOutputEventListener interface; its eventOccured
     * method will be called when an event is received.
     * The client must call Subscribe method for this function to work.
     * @param listener The listener to add; it is not added twice.
     */
    void addAnalogOutputEventListener(AnalogOutputEventListener listener) throws IOException, SerializationException, ReplyException
    {
       synchronized(mAnalogOutputEventListener)
       {
       // contains uses equals, so a listener that equals one already present is not added a second
       // time.
       if (!mAnalogOutputEventListener.contains(listener))
       	 mAnalogOutputEventListener.add(listener);
       }
    }

    /**
     * Removes an application-specific handler for output events.
     * @param listener The listener to remove.
     */
    void removeAnalogOutputEventListener(AnalogOutputEventListener listener) throws IOException, SerializationException, ReplyException
    {
       synchronized(mAnalogOutputEventListener)
       {
          // Removing a listener that was never added does nothing.
          mAnalogOutputEventListener.remove(listener);
       }
    }

   protected void dispatchAnalogOutputEvent(AnalogOutputEvent event)
   {
       Vector v;
        synchronized(mAnalogOutputEventListener)
        {
       		// The listeners are copied under the lock and called outside it, so a listener may add
       		// or remove listeners during a callback without a ConcurrentModificationException and
       		// without blocking other threads.
       		v = (Vector)mAnalogOutputEventListener.clone();
       	}
       	for (Enumeration e = v.elements(); e.hasMoreElements();)
	{
	   ((AnalogOutputEventListener)e.nextElement()).eventOccured(event);
	}
   }

   // MessageDispatcher dispatches received commands to us
   public void handleMessage(Message m)
   {
       // Any other data type is ignored, so a dispatcher registered for more types does no harm.
       if (m.data instanceof AnalogOutputEvent)
          dispatchAnalogOutputEvent((AnalogOutputEvent) m.data);
   }

    /**
     * This list is also the lock for every listener change and dispatch snapshot; replacing the
     * object would break that locking.
     */
    protected Vector mAnalogOutputEventListener = new Vector();


}
