/*
 * Sends three request/reply calls to a remote system manager through the MessageDispatcher given
 * at construction. Each method builds an empty request payload, hands it to sendMessage and
 * inspects the reply it returns. A MessageError reply becomes a ReplyException; otherwise the
 * version and ping calls read a string field from their typed reply, while reboot only needs the
 * acknowledgement.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;

class SystemManager
{
    protected MessageDispatcher md;

    SystemManager(MessageDispatcher md)
    {
        this.md = md;
    }

    /**
     * Returns the WBC version string.
     */
    /*package*/ String getVersion() throws IOException, SerializationException, ReplyException
    {
        GetVersion msgData = new GetVersion();
        // If the reply data is neither MessageError nor GetVersionReply, the cast on the return
        // line throws ClassCastException rather than ReplyException.
        Message msg = new Message("SystemManager", msgData, "getVersionReply");
        Message replyMsg = md.sendMessage(msg);
        // The MessageError check comes before any cast, so a remote failure surfaces as a
        // ReplyException built from the error's returned value and the error payload itself.
        if (replyMsg.data instanceof MessageError)
        {
            throw new ReplyException(((MessageError)replyMsg.data).returned, replyMsg.data);
        }
        return ((GetVersionReply)replyMsg.data).version;
    }

    /**
     * Causes WBC to restart.
     */
    /*package*/ void reboot() throws IOException, SerializationException, ReplyException
    {
        Reboot msgData = new Reboot();
        // No data is read from the acknowledgement; finishing without a MessageError is the only
        // success signal.
        Message msg = new Message("SystemManager", msgData, "AckReply");
        Message replyMsg = md.sendMessage(msg);
        if (replyMsg.data instanceof MessageError)
        {
            throw new ReplyException(((MessageError)replyMsg.data).returned, replyMsg.data);
        }
    }

    /**
     * Tests the WBC connection and returns the reply string.
     */
    /*package*/ String ping() throws IOException, SerializationException, ReplyException
    {
        Ping msgData = new Ping();
        Message msg = new Message("SystemManager", msgData, "pingReply");
        Message replyMsg = md.sendMessage(msg);
        if (replyMsg.data instanceof MessageError)
        {
            throw new ReplyException(((MessageError)replyMsg.data).returned, replyMsg.data);
        }
        return ((PingReply)replyMsg.data).pong;
    }

    public void handleMessage(Message msg)
    {
    }
}
