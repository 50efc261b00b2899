/*
 * Client-side proxy for a remote alarm manager. Each request method wraps a request object in a
 * Message addressed to "AlarmManager" and sends it through the MessageDispatcher. It returns once
 * sendMessage hands back the reply, and a MessageError reply becomes a ReplyException. Incoming
 * Alarm and AlarmCleared data reach handleMessage and are passed to listeners kept in two Vectors.
 * Listener registration only edits those Vectors: no code here registers the handler with the
 * dispatcher or sends a subscription, so a caller must do both before events arrive.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.MessageHandler;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class AlarmManager implements MessageHandler
{
    AlarmManager(MessageDispatcher md) {
        this.md = md;
    }

    /**
     * Any reply whose data is not a MessageError counts as success, whatever its type.
     */
    void clearAllAlarms()
        throws IOException, SerializationException, ReplyException
        {
            ClearAllAlarms clearAllAlarms = new ClearAllAlarms();
        Message m = new Message("AlarmManager", clearAllAlarms, "AckReply");
        Message reply = md.sendMessage(m);

        // The ReplyException carries the error's returned value and the MessageError itself as
        // data.
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned,
                reply.data);
        }
        //else returned anything else we consider the message handled
    }

    /**
     * This is the only request here that returns a value. After the error check, the reply data is
     * cast to GetAlarmsReply, so a reply of any other type throws ClassCastException; otherwise
     * its alarms array is returned as is.
     */
    Alarm[] getAlarms()
        throws IOException, SerializationException, ReplyException
        {
            GetAlarms getAlarms = new GetAlarms();
        Message m = new Message("AlarmManager", getAlarms, "getAlarmsReply");
        Message reply = md.sendMessage(m);

        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned,
                reply.data);
        }
        //else returned anything else we consider the message handled
        return ((GetAlarmsReply)reply.data).alarms;
    }

    /**
     * Request with no arguments, using the same send-and-check pattern as clearAllAlarms.
     */
    void resetServoNet()
        throws IOException, SerializationException, ReplyException
        {
            ResetServoNet resetServoNet = new ResetServoNet();
        Message m = new Message("AlarmManager", resetServoNet, "AckReply");
        Message reply = md.sendMessage(m);

        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned,
                reply.data);
        }
        //else returned anything else we consider the message handled
    }

    void resetServoNode(long node)
        throws IOException, SerializationException, ReplyException
        {
            ResetServoNode resetServoNode = new ResetServoNode();
        // The node number is the request's only argument.
        resetServoNode.node = node;
        Message m = new Message("AlarmManager", resetServoNode, "AckReply");
        Message reply = md.sendMessage(m);

        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned,
                reply.data);
        }
        //else returned anything else we consider the message handled
    }

    /**
     * Sends the subscription name to the remote side; AlarmManagerAdapter pairs this with
     * registering this handler for Alarm messages.
     */
    void subscribeAlarm(String subscription)
        throws IOException, SerializationException, ReplyException
        {
            SubscribeAlarm subscribeAlarm = new SubscribeAlarm();
        subscribeAlarm.subscription = subscription;
        Message m = new Message("AlarmManager", subscribeAlarm, "AckReply");
        Message reply = md.sendMessage(m);

        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned,
                reply.data);
        }
        //else returned anything else we consider the message handled
    }

    /**
     * AlarmManagerAdapter calls this with the same name it subscribed with.
     */
    void unsubscribeAlarm(String subscription)
        throws IOException, SerializationException, ReplyException
        {
            UnsubscribeAlarm unsubscribeAlarm = new UnsubscribeAlarm();
        unsubscribeAlarm.subscription = subscription;
        Message m =
            new Message("AlarmManager", unsubscribeAlarm, "AckReply");
        Message reply = md.sendMessage(m);

        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned,
                reply.data);
        }
        //else returned anything else we consider the message handled
    }

    void subscribeAlarmCleared(String clrSubscription)
        throws IOException, SerializationException, ReplyException
        {
            SubscribeAlarmCleared subscribeAlarmCleared =
                new SubscribeAlarmCleared();
        // This request's field is clrSubscription, not subscription as in the alarm requests.
        subscribeAlarmCleared.clrSubscription = clrSubscription;
        Message m =
            new Message("AlarmManager", subscribeAlarmCleared, "AckReply");
        Message reply = md.sendMessage(m);

        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned,
                reply.data);
        }
        //else returned anything else we consider the message handled
    }

    void unsubscribeAlarmCleared(String clrSubscription)
        throws IOException, SerializationException, ReplyException
        {
            UnsubscribeAlarmCleared unsubscribeAlarmCleared =
                new UnsubscribeAlarmCleared();
        unsubscribeAlarmCleared.clrSubscription = clrSubscription;
        Message m =
            new Message("AlarmManager", unsubscribeAlarmCleared, "AckReply");
        Message reply = md.sendMessage(m);

        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned,
                reply.data);
        }
        //else returned anything else we consider the message handled
    }

    /**
     * The contains check under the list's lock keeps the same object from being added twice and
     * notified twice per event. Nothing is sent to the remote side.
     */
    void addAlarmListener(AlarmListener a)
        throws IOException, SerializationException, ReplyException
        {
        synchronized (mAlarmListener) {
            if (!mAlarmListener.contains(a))
                mAlarmListener.add(a);
        }

    }

    void removeAlarmListener(AlarmListener a)
        throws IOException, SerializationException, ReplyException
        {
        synchronized (mAlarmListener) {
            // Vector.remove drops the first match and does nothing if the listener is absent.
            mAlarmListener.remove(a);
        }
    }

    /**
     * Runs each listener on the caller's thread in registration order. The list is cloned under
     * its lock and walked outside it, so no lock is held during listener calls and listeners may
     * add or remove listeners while being notified. Such changes apply from the next event.
     */
    protected void dispatchAlarm(Alarm a) {
        Vector mListenerCopy = null;
        synchronized (mAlarmListener) {
            mListenerCopy = (Vector) mAlarmListener.clone();
        }

        for (Enumeration e = mListenerCopy.elements();
                        e.hasMoreElements(); )
        {
            ((AlarmListener)e.nextElement()).eventOccured(a);
        }
    }

    /**
     * Same duplicate-free add as addAlarmListener, for cleared-alarm listeners.
     */
    void addAlarmClearedListener(AlarmClearedListener a)
        throws IOException, SerializationException, ReplyException
        {
        synchronized (mAlarmClearedListener) {
            if (!mAlarmClearedListener.contains(a))
                mAlarmClearedListener.add(a);
        }
    }

    void removeAlarmClearedListener(AlarmClearedListener a)
        throws IOException, SerializationException, ReplyException
        {
        synchronized (mAlarmClearedListener) {
            mAlarmClearedListener.remove(a);
        }
    }

    /**
     * Same copy-then-notify pattern as dispatchAlarm.
     */
    protected void dispatchAlarmCleared(AlarmCleared alc) {
        Vector mListenerCopy = null;
        synchronized (mAlarmClearedListener) {
            mListenerCopy = (Vector)mAlarmClearedListener.clone();
        }

        for (Enumeration e = mListenerCopy.elements();
                            e.hasMoreElements(); )
        {
            ((AlarmClearedListener)e.nextElement()).eventOccured(alc);
        }
    }

    /**
     * Data of any type other than Alarm or AlarmCleared is ignored without error.
     */
    public void handleMessage(Message m) {
        Message.Data data  = m.data;

        if (data instanceof Alarm) {
            dispatchAlarm((Alarm)m.data);
            return;
        }

        if (data instanceof AlarmCleared) {
            dispatchAlarmCleared((AlarmCleared)m.data);
            return;
        }
    }

    /**
     * Dispatcher used for every request; subclasses also register this handler with it.
     */
    protected MessageDispatcher md;
    /**
     * Each listener Vector also serves as the lock guarding its own contents during add, remove
     * and the dispatch copy.
     */
    protected Vector mAlarmListener = new Vector();
    protected Vector mAlarmClearedListener = new Vector();
}
