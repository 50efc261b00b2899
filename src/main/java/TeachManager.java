/*
 * Queries and deletes teach files on a remote teach manager through the MessageDispatcher given at
 * construction. Each call builds a request payload, sends it with sendMessage and throws
 * ReplyException if the reply data is a MessageError. The getter methods are void, so each one
 * writes its typed reply's field into element 0 of an array the caller passes in. deleteFile is
 * the only request that sets a payload field, and it returns nothing.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;

class TeachManager
{
    protected MessageDispatcher md;

    TeachManager(MessageDispatcher md)
    {
        this.md = md;
    }

    /**
     * Returns a list of the teach files.
     */
    /*package*/ void getFileList(String file[][]) throws IOException, SerializationException, ReplyException
    {
        GetFileList msgData = new GetFileList();
        Message msg = new Message("TeachManager", msgData, "getFileListReply");
        Message replyMsg = md.sendMessage(msg);
        if (replyMsg.data instanceof MessageError)
        {
            throw new ReplyException(((MessageError)replyMsg.data).returned, replyMsg.data);
        }
        // The result goes out through the caller's array: pass new String[1][] and read file[0]
        // afterwards. An empty array throws ArrayIndexOutOfBoundsException, and on a MessageError
        // the slot keeps its old value because the throw comes first.
        file[0] = ((GetFileListReply)replyMsg.data).file;
    }

    /**
     * Return a list of all the axis groups
     */
    /*package*/ void getGroupList(TeachGroup group[][]) throws IOException, SerializationException, ReplyException
    {
        // Element 0 receives the whole TeachGroup array from the reply, so callers pass a
        // TeachGroup[1][] and then read group[0].
        GetGroupList msgData = new GetGroupList();
        Message msg = new Message("TeachManager", msgData, "getGroupListReply");
        Message replyMsg = md.sendMessage(msg);
        if (replyMsg.data instanceof MessageError)
        {
            throw new ReplyException(((MessageError)replyMsg.data).returned, replyMsg.data);
        }
        group[0] = ((GetGroupListReply)replyMsg.data).teachGroup;
    }

    /**
     * Deletes a teach file.
     */
    /*package*/ void deleteFile(String file) throws IOException, SerializationException, ReplyException
    {
        DeleteFile msgData = new DeleteFile();
        // The file name is put into the payload as given; this method does not check it for null
        // or emptiness.
        msgData.file = file;
        Message msg = new Message("TeachManager", msgData, "AckReply");
        Message replyMsg = md.sendMessage(msg);
        if (replyMsg.data instanceof MessageError)
        {
            throw new ReplyException(((MessageError)replyMsg.data).returned, replyMsg.data);
        }
    }

    /**
     * Returns the URL corresponding to the teach file directory
     */
    /*package*/ void getDirectoryURL(String[] url) throws IOException, SerializationException, ReplyException
    {
        GetDirectoryURL msgData = new GetDirectoryURL();
        Message msg = new Message("TeachManager", msgData, "getDirectoryURLReply");
        Message replyMsg = md.sendMessage(msg);
        if (replyMsg.data instanceof MessageError)
        {
            throw new ReplyException(((MessageError)replyMsg.data).returned, replyMsg.data);
        }
        // As with the other getters, url needs at least one element, and a failed request leaves
        // url[0] unchanged.
        url[0] = ((GetDirectoryURLReply)replyMsg.data).url;
    }

    /**
     * Returns the teach file name extension.
     */
    /*package*/ void getFileExtension(String[] ext) throws IOException, SerializationException, ReplyException
    {
        // The reply is cast to GetFileExtensionReply, so any reply type other than this or
        // MessageError throws ClassCastException.
        GetFileExtension msgData = new GetFileExtension();
        Message msg = new Message("TeachManager", msgData, "getFileExtensionReply");
        Message replyMsg = md.sendMessage(msg);
        if (replyMsg.data instanceof MessageError)
        {
            throw new ReplyException(((MessageError)replyMsg.data).returned, replyMsg.data);
        }
        ext[0] = ((GetFileExtensionReply)replyMsg.data).ext;
    }

    public void handleMessage(Message msg)
    {
    }
}
