/*
 * Acts as the client of a remote AnalogInput service, talking through a MessageDispatcher. Each
 * request is wrapped in a Message addressed to AnalogInput, together with the name of the expected
 * reply. A reply carrying MessageError becomes a ReplyException holding its returned code.
 * Incoming messages reach handleMessage, which passes AnalogInputEvent payloads to every
 * registered listener; subscribing on the service and adding a local listener are separate calls.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.MessageHandler;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class AnalogInput implements MessageHandler
{

  AnalogInput(MessageDispatcher md)
  {
    this.md = md;
  }

  double readAnalogInput(long id) throws IOException, SerializationException, ReplyException
  {
    ReadAnalogInput send = new ReadAnalogInput();
    send.id = id;
    Message msg = new Message("AnalogInput", send, "readAnalogInputReply");
    Message reply = md.sendMessage(msg);

    // The reply data is either a MessageError or, on success, a ReadAnalogInputReply whose val is
    // returned.
    if (reply.data instanceof MessageError)
    {
      throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }
    else
    {
      return ((ReadAnalogInputReply) reply.data).val;
    }
  }

  void subscribeAnalogInputEvent(long id, String sub) throws IOException, SerializationException, ReplyException
  {
    SubscribeAnalogInputEvent send = new SubscribeAnalogInputEvent();
    send.id = id;
    send.sub = sub;
    Message msg = new Message("AnalogInput", send, "AckReply");
    Message reply = md.sendMessage(msg);

    // Only failure is checked; any reply that is not an error counts as the acknowledgement.
    if (reply.data instanceof MessageError)
    {
      throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }
    return;
  }

  void unsubscribeAnalogInputEvent(long id, String sub) throws IOException, SerializationException, ReplyException
  {
    UnsubscribeAnalogInputEvent send = new UnsubscribeAnalogInputEvent();
    send.id = id;
    send.sub = sub;
    Message msg = new Message("AnalogInput", send, "AckReply");
    Message reply = md.sendMessage(msg);

    if (reply.data instanceof MessageError)
    {
      throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }
    return;
  }

  void addAnalogInputEventListener(AnalogInputEventListener listener)
          throws IOException, SerializationException, ReplyException
  {
    // Locking on the Vector covers the check and the add together, so the same listener is not
    // added twice.
    synchronized (mAnalogInputEventListener)
    {
      if (!mAnalogInputEventListener.contains(listener))
      {
        mAnalogInputEventListener.add(listener);
      }
    }
  }

  void removeAnalogInputEventListener(AnalogInputEventListener listener)
          throws IOException, SerializationException, ReplyException
  {
    synchronized (mAnalogInputEventListener)
    {
      mAnalogInputEventListener.remove(listener);
    }
  }

  protected void dispatchAnalogInputEvent(AnalogInputEvent ev)
  {
    Vector v = null;
    synchronized (mAnalogInputEventListener)
    {
      // Copies under the lock and then calls listeners outside it, so a listener can add or remove
      // listeners during its callback without disturbing the iteration, and the lock is not held
      // during callbacks.
      v = (Vector) mAnalogInputEventListener.clone();
    }

    for (Enumeration it = v.elements(); it.hasMoreElements();)
      ((AnalogInputEventListener) it.nextElement()).eventOccured(ev);
  }

  public void handleMessage(Message msg)
  {
    // Any other payload is ignored.
    if (msg.data instanceof AnalogInputEvent)
    {
      dispatchAnalogInputEvent((AnalogInputEvent) msg.data);
    }
  }

  protected MessageDispatcher md;
  protected Vector mAnalogInputEventListener = new Vector();
}
