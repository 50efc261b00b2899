import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;

/**
 * Sends motion commands through the given dispatcher.
 */
class MotionManager
{
  protected MessageDispatcher md;

  MotionManager(MessageDispatcher md) {
    this.md = md;
  }

  /**
   * Asks for all motion to stop and blocks until the reply arrives.
   */
  void abortAllMotion() throws IOException, SerializationException, ReplyException {
    AbortAllMotion aam = new AbortAllMotion();
    // Expects an AckReply; any other reply is only checked for being a MessageError.
    Message m = new Message("MotionManager", aam, "AckReply");
    Message r = md.sendMessage(m);
    // Check for error message (which is different type than what was expected), throw exception if found
    if(r.data instanceof MessageError)
      throw new ReplyException(((MessageError)r.data).returned, r.data);
  }

  public void handleMessage(Message m)
  {
  }
}
