/*
 * Client for the "ScriptManager" target. Each method builds one request payload, sends it through
 * the MessageDispatcher and reads the reply that comes back. A MessageError reply becomes
 * ReplyException. createTask expects only an AckReply, while deleteTask and getAllTasks return
 * values unpacked from their typed replies.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;

//-------------------------------------------------------------------------//
// ScriptManager
//-------------------------------------------------------------------------//
class ScriptManager
{
    //---------------------------------------------------------------------//
    // ScriptManager Fields
    //---------------------------------------------------------------------//
    protected MessageDispatcher md;

    //-----------------------------------------------------------------------//
    // ScriptManager Methods
    //-----------------------------------------------------------------------//
    void createTask(String filename,String taskname,int priority,boolean enableDebug)
        throws IOException, SerializationException, ReplyException
    {
        // All four arguments go into the payload as given, including the enableDebug flag.
        CreateTask m = new CreateTask();
        m.filename = filename;
        m.taskname = taskname;
        m.priority = priority;
        m.enableDebug = enableDebug;

        // AckReply carries no result, so the non-error branch is empty and success is just a
        // normal return.
        Message msg = new Message("ScriptManager", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    boolean deleteTask(String taskname)
        throws IOException, SerializationException, ReplyException
    {
        DeleteTask m = new DeleteTask();
        m.taskname = taskname;

        // Unlike createTask, this expects a deleteTaskReply and returns its val flag unchanged.
        Message msg = new Message("ScriptManager", m, "deleteTaskReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
            DeleteTaskReply r = (DeleteTaskReply)reply.data;
            return r.val;
        }
    }

    String[] getAllTasks()
        throws IOException, SerializationException, ReplyException
    {
        // No fields are set on this request before it is sent.
        GetAllTasks m = new GetAllTasks();

        Message msg = new Message("ScriptManager", m, "getAllTasksReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
            GetAllTasksReply r = (GetAllTasksReply)reply.data;
            // The reply field is named status but holds the String array that is returned. The
            // same array reference is handed to the caller.
            return r.status;
        }
    }

    //---------------------------------------------------------------------//
    // ScriptManager Constructor
    //---------------------------------------------------------------------//
    ScriptManager(MessageDispatcher md)
    {
        // Every method sends through this dispatcher, so it must be set before any call.
        this.md = md;
    }

    //---------------------------------------------------------------------//
    // Message handling
    //---------------------------------------------------------------------//
    public void handleMessage(Message message)
    {
    }
}
