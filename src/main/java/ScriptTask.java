/*
 * Client for the "ScriptTask" target, plus two local listener lists. Each request method fills one
 * payload with the task name and any arguments, sends it through the MessageDispatcher and reads
 * the reply. A MessageError becomes ReplyException, an AckReply means success, and typed replies
 * are unpacked. Incoming ScriptEvent and BreakHitEvent messages reach handleMessage and are fanned
 * out to listeners, but only after this object is registered with the dispatcher as
 * ScriptTaskAdapter does.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.MessageHandler;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

//---------------------------------------------------------------------------//
// ScriptTask
//---------------------------------------------------------------------------//
class ScriptTask implements MessageHandler
{
    //-------------------------------------------------------------------//
    // ScriptTask Fields
    //-------------------------------------------------------------------//
    protected MessageDispatcher md;

    //-----------------------------------------------------------------------//
    // ScriptTask Methods
    //-----------------------------------------------------------------------//
    boolean isDebugging(String taskname)
        throws IOException, SerializationException, ReplyException
    {
        IsDebugging m = new IsDebugging();
        m.taskname = taskname;

        // The reply type named here must match what the target sends back, because the non-error
        // branch casts to IsDebuggingReply.
        Message msg = new Message("ScriptTask", m, "isDebuggingReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
            IsDebuggingReply r = (IsDebuggingReply)reply.data;
            // The val flag is returned directly as the answer.
            return r.val;
        }
    }

    void start(String taskname)
        throws IOException, SerializationException, ReplyException
    {
        // Ack-only request: returning normally means the target accepted Start for the task. Most
        // methods below follow this pattern.
        Start m = new Start();
        m.taskname = taskname;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    void restart(String taskname)
        throws IOException, SerializationException, ReplyException
    {
        // Same ack-only pattern, but with the Restart payload, whose only field is taskname.
        Restart m = new Restart();
        m.taskname = taskname;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    void stepIn(String taskname)
        throws IOException, SerializationException, ReplyException
    {
        // The three step methods differ only in their payload class (StepIn, StepOut, StepOver).
        // Each expects an AckReply.
        StepIn m = new StepIn();
        m.taskname = taskname;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    void stepOut(String taskname)
        throws IOException, SerializationException, ReplyException
    {
        // Same as stepIn except for the StepOut payload.
        StepOut m = new StepOut();
        m.taskname = taskname;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    void stepOver(String taskname)
        throws IOException, SerializationException, ReplyException
    {
        // Same as stepIn except for the StepOver payload.
        StepOver m = new StepOver();
        m.taskname = taskname;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    void suspend(String taskname)
        throws IOException, SerializationException, ReplyException
    {
        // Suspend and Kill below use the same ack-only exchange and differ only in payload class.
        Suspend m = new Suspend();
        m.taskname = taskname;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    void kill(String taskname)
        throws IOException, SerializationException, ReplyException
    {
        Kill m = new Kill();
        m.taskname = taskname;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    void setBreakPoint(String taskname,Breakpoint breakpoint)
        throws IOException, SerializationException, ReplyException
    {
        SetBreakPoint m = new SetBreakPoint();
        m.taskname = taskname;
        // The caller's Breakpoint object is placed in the payload itself, not a copy.
        m.breakpoint = breakpoint;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    boolean clearBreakPoint(String taskname,Breakpoint breakpoint)
        throws IOException, SerializationException, ReplyException
    {
        ClearBreakPoint m = new ClearBreakPoint();
        m.taskname = taskname;
        m.breakpoint = breakpoint;

        // Unlike setBreakPoint, this expects a clearBreakPointReply and returns its val flag.
        Message msg = new Message("ScriptTask", m, "clearBreakPointReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
            ClearBreakPointReply r = (ClearBreakPointReply)reply.data;
            return r.val;
        }
    }

    void clearAllBreakPoint(String taskname)
        throws IOException, SerializationException, ReplyException
    {
        // Only the task name is sent. The reply is a plain acknowledgement.
        ClearAllBreakPoint m = new ClearAllBreakPoint();
        m.taskname = taskname;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    Breakpoint[] getAllBreakPoint(String taskname)
        throws IOException, SerializationException, ReplyException
    {
        GetAllBreakPoint m = new GetAllBreakPoint();
        m.taskname = taskname;

        Message msg = new Message("ScriptTask", m, "getAllBreakPointReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
            GetAllBreakPointReply r = (GetAllBreakPointReply)reply.data;
            // The reply's vecBreak array is returned as the same reference, without copying.
            return r.vecBreak;
        }
    }

    String eval(String taskname,String arg)
        throws IOException, SerializationException, ReplyException
    {
        Eval m = new Eval();
        m.taskname = taskname;
        // arg is sent alongside the task name, and the reply's val string is returned.
        m.arg = arg;

        Message msg = new Message("ScriptTask", m, "evalReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
            EvalReply r = (EvalReply)reply.data;
            return r.val;
        }
    }

    void setVariable(String taskname,String arg,String value)
        throws IOException, SerializationException, ReplyException
    {
        // arg and value both travel as strings in one SetVariable payload, and only an
        // acknowledgement comes back.
        SetVariable m = new SetVariable();
        m.taskname = taskname;
        m.arg = arg;
        m.value = value;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    ScriptStatus getStatus(String taskname)
        throws IOException, SerializationException, ReplyException
    {
        GetStatus m = new GetStatus();
        m.taskname = taskname;

        Message msg = new Message("ScriptTask", m, "getStatusReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
            GetStatusReply r = (GetStatusReply)reply.data;
            // The ScriptStatus object nested in the reply is returned as is.
            return r.status;
        }
    }

    ScriptAlarm[] getScriptAlarm(String taskname)
        throws IOException, SerializationException, ReplyException
    {
        GetScriptAlarm m = new GetScriptAlarm();
        m.taskname = taskname;

        Message msg = new Message("ScriptTask", m, "getScriptAlarmReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
            GetScriptAlarmReply r = (GetScriptAlarmReply)reply.data;
            // Returns the reply's alarm array of ScriptAlarm entries.
            return r.alarm;
        }
    }

    void subscribeScriptEvent(String taskname,String subscription)
        throws IOException, SerializationException, ReplyException
    {
        SubscribeScriptEvent m = new SubscribeScriptEvent();
        m.taskname = taskname;
        // This only asks the target to send events under this subscription string. Local delivery
        // also needs this object registered as a handler and listeners added. ScriptTaskAdapter
        // passes "task-data:" plus the task name.
        m.subscription = subscription;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    void unsubscribeScriptEvent(String taskname,String subscription)
        throws IOException, SerializationException, ReplyException
    {
        UnsubscribeScriptEvent m = new UnsubscribeScriptEvent();
        m.taskname = taskname;
        // Mirror of subscribeScriptEvent. The subscription string must match the one used to
        // subscribe.
        m.subscription = subscription;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    void subscribeBreakHitEvent(String taskname,String subscription)
        throws IOException, SerializationException, ReplyException
    {
        SubscribeBreakHitEvent m = new SubscribeBreakHitEvent();
        m.taskname = taskname;
        // ScriptTaskAdapter passes "bp-data:" plus the task name here.
        m.subscription = subscription;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }

    void unsubscribeBreakHitEvent(String taskname,String subscription)
        throws IOException, SerializationException, ReplyException
    {
        UnsubscribeBreakHitEvent m = new UnsubscribeBreakHitEvent();
        m.taskname = taskname;
        // Mirror of subscribeBreakHitEvent, sent with the same subscription string.
        m.subscription = subscription;

        Message msg = new Message("ScriptTask", m, "AckReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
        }
    }


    //-------------------------------------------------------------------//
    // Event helpers
    //-------------------------------------------------------------------//
    void addScriptEventListener(ScriptEventListener listener)
        throws IOException, SerializationException, ReplyException
    {
        // Locking on the Vector makes the contains check and the add one step, so the same
        // listener is never stored twice.
        synchronized (mScriptEventListener) {
            if (!mScriptEventListener.contains(listener)) {
                mScriptEventListener.addElement(listener);
            }
        }
    }

    void removeScriptEventListener(ScriptEventListener listener)
        throws IOException, SerializationException, ReplyException
    {
        synchronized (mScriptEventListener) {
            // Removing a listener that is not present leaves the list unchanged.
            mScriptEventListener.removeElement(listener);
        }
    }

    /**
     * ScriptTaskAdapter overrides this method, so for adapter instances events go to its per-task
     * maps instead of this list.
     */
    protected void dispatchScriptEvent(ScriptEvent event)
    {
        Vector v;
        synchronized(mScriptEventListener) {
            // Listeners are called on a copy taken under the lock. One may add or remove listeners
            // during eventOccured without changing the list being walked, and no lock is held
            // while it runs.
            v = (Vector)mScriptEventListener.clone();
        }
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            ScriptEventListener el = (ScriptEventListener)e.nextElement();
            // A listener that throws stops delivery to the remaining listeners, and the exception
            // propagates out of handleMessage.
            el.eventOccured(event);
        }
    }

    /**
     * The initializer runs before the constructor body, so the list exists before any add. It also
     * serves as its own lock.
     */
    protected Vector mScriptEventListener = new Vector();

    //-------------------------------------------------------------------//
    // Event helpers
    //-------------------------------------------------------------------//
    void addBreakHitEventListener(BreakHitEventListener listener)
        throws IOException, SerializationException, ReplyException
    {
        synchronized (mBreakHitEventListener) {
            // Same duplicate-free add as for script event listeners, under this list's own lock.
            if (!mBreakHitEventListener.contains(listener)) {
                mBreakHitEventListener.addElement(listener);
            }
        }
    }

    void removeBreakHitEventListener(BreakHitEventListener listener)
        throws IOException, SerializationException, ReplyException
    {
        synchronized (mBreakHitEventListener) {
            mBreakHitEventListener.removeElement(listener);
        }
    }

    protected void dispatchBreakHitEvent(BreakHitEvent event)
    {
        Vector v;
        synchronized(mBreakHitEventListener) {
            // The list is copied under the lock, as in dispatchScriptEvent. ScriptTaskAdapter
            // overrides this method too.
            v = (Vector)mBreakHitEventListener.clone();
        }
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            BreakHitEventListener el = (BreakHitEventListener)e.nextElement();
            el.eventOccured(event);
        }
    }

    /**
     * Separate from mScriptEventListener, with its own lock, so the two event kinds never block
     * each other.
     */
    protected Vector mBreakHitEventListener = new Vector();

    //-----------------------------------------------------------------------//
    // ScriptTask Construction
    //-----------------------------------------------------------------------//
    ScriptTask(MessageDispatcher md)
    {
        // Registering with the dispatcher is not done here, so handleMessage receives nothing
        // until something adds this object as a handler.
        this.md = md;
    }

    //---------------------------------------------------------------------//
    // MessageHandler Impl.
    //---------------------------------------------------------------------//
    public void handleMessage(Message message)
    {
        // The data is tested against both event types. Data of any other type is ignored.
        Message.Data data = message.data;
        if (data instanceof ScriptEvent)
            dispatchScriptEvent((ScriptEvent)message.data);
        if (data instanceof BreakHitEvent)
            dispatchBreakHitEvent((BreakHitEvent)message.data);
    }
}
