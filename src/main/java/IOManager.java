/*
 * Asks the remote "IOManager" target, through the message dispatcher, for its list of I/O
 * descriptors, and raises a MessageError reply as a ReplyException.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;

class IOManager {

  protected MessageDispatcher md;

  IOManager(MessageDispatcher md) {
    this.md = md;
  }

  IODescriptor[] getIOList() throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    GetIOList mesg_data = new GetIOList();
    Message mesg = new Message("IOManager", mesg_data, "getIOListReply");

    mesg = md.sendMessage(mesg);

    // An error reply carries a MessageError in place of the expected GetIOListReply, so the type
    // is checked before the cast on return.
    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

    return ((GetIOListReply) mesg.data).io;
  }

  public void handleMessage(Message mesg) {
  }

}
