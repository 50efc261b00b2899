import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The "output" aspect includes four types of methods. Read methods return the current value of a single output. 
 * Write methods set the value of a single output. 
 * Subscribe and Unsubscribe methods determine which clients will receive event messages. 
 * Add and Remove Listener methods provide notification of events from other clients.
 *
 */
public class AnalogOutputAdapter extends AnalogOutput 
{

	public AnalogOutputAdapter(MessageDispatcher md)
	{
		super(md);
	}

   /**
    * Keeps one listener list per output id. The message handler is registered only when the first
    * id is added, and a subscription named "a_io_out_" plus the id is sent on every call. Unlike
    * the base method, the same listener can be added twice for one id.
    */
   synchronized void addAnalogOutputEventListener(AnalogOutputEventListener at, long id) throws IOException, SerializationException, ReplyException
   {	
      boolean add = false;
      // This check is made before the map changes, because after the put it could never be empty.
      if (outputListenerMap.isEmpty()) 
      	add = true;
   	Object o = outputListenerMap.get(new Long(id));
   	// Add the listener
   	Vector v;
   	if (o!=null)
      	v = (Vector)o;
      else 
      {
		 v = new Vector();   	
		 outputListenerMap.put(new Long(id),v);
	  }
     	// The listener is stored before the subscribe call, so if that call throws the listener
     	// stays in the map.
     	v.add(at);
     	// First listener added - register need for analog output events
     	if (add)
     		md.addMessageHandler(this,"AnalogOutputEvent");
   	// Do a subscribe only for this analog output
    	subscribeAnalogOutputEvent(id,"a_io_out_"+id);
   }

   /**
    * Dropping the last listener for an id unsubscribes that id, and dropping the last id
    * unregisters the handler. An unknown id does nothing.
    */
   synchronized void removeAnalogOutputEventListener(AnalogOutputEventListener at, long id) throws IOException, SerializationException, ReplyException
   {
     Vector v;
     Object o;
     o = outputListenerMap.get(new Long(id));
     if (o!=null)
     {
     	v = (Vector)o;
     	v.remove(at);
     	if (v.isEmpty())
     	{
     		// The subscription name must match the one built in add, or the unsubscribe refers to
     		// a different subscription.
     		outputListenerMap.remove(new Long(id));
     		unsubscribeAnalogOutputEvent(id,"a_io_out_"+id);
     	}
     	// If no more listeners left, don't want any more output messages
   	 	if (outputListenerMap.isEmpty()) 
   	 		md.removeMessageHandler(this,"AnalogOutputEvent");
     }
   }

   protected void dispatchAnalogOutputEvent(AnalogOutputEvent event)
   {
   	  Object o;
      // The map is a Hashtable, so it can be read without the lock of this object, under which add
      // and remove change it.
      o = outputListenerMap.get(new Long(event.id));
      if (o!=null) {
	  	Vector v = (Vector)o;
      	Vector clone = null;
      	synchronized(this)
      	{
       		// The list is copied under the same lock that add and remove use, so listeners are
       		// called outside the lock.
       		clone = (Vector)v.clone();
       	}
      	for (Enumeration e = clone.elements(); e.hasMoreElements();)
			((AnalogOutputEventListener)e.nextElement()).eventOccured(event);
	  }
	  else 
	  {
	   	// An event for an id that has no listeners is only logged.
	   	System.out.println("  listener not found");
	  }
   }
   
   /**
    * Maps a Long output id to a Vector of listeners. An entry exists only while its Vector is not
    * empty.
    */
   Hashtable outputListenerMap = new Hashtable();

    
}
