/*
 * Keeps a local list of active alarms by registering an inner AlarmCache as a listener for both
 * Alarm and AlarmCleared events. Adding the first real listener of a kind also adds the cache,
 * registers this handler with the dispatcher and subscribes; removing down to just the cache
 * undoes all three. Later alarm listeners get the cached alarms replayed first.
 */
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

// The goal of this class is to keep a current list of active
// alarms.  It should be possible to have nothing but this
// class listening for Alarms and get an exact list of what
// alarms are active
public class AlarmManagerAdapter extends AlarmManager {

    public AlarmManagerAdapter(MessageDispatcher md) {
        super(md);
    }

    public synchronized void addAlarmListenerAdapter(AlarmListener a)
        throws IOException, SerializationException, ReplyException
    {
        // The cache goes in before the caller's listener, so it is notified first on each event.
        if (mAlarmListener.isEmpty()) {
            super.addAlarmListener(almCache);
            super.addAlarmListener(a);
            md.addMessageHandler(this, "Alarm");
            // only subscribe if it hasn't already been done
            subscribeAlarm("almSub");
        } else {
            almCache.updateNewListener(a);
            super.addAlarmListener(a);
        }
    }

    public synchronized void removeAlarmListenerAdapter(AlarmListener a)
        throws IOException, SerializationException, ReplyException
    {
        super.removeAlarmListener(a);
        // A size of 1 means only the cache is left. Example: with cache, A and B registered,
        // removing A leaves 2 and nothing happens, while removing B leaves 1 and unsubscribes.
        if (mAlarmListener.size() == 1) {
            System.out.println("AlarmManagerAdapter::removeAlarmListenerAdapter-- remove alarm listener.");
            super.removeAlarmListener(almCache);
            md.removeMessageHandler(this, "Alarm");
            unsubscribeAlarm("almSub");
        }
    }

    public synchronized void addAlarmClearedListenerAdapter(AlarmClearedListener a)
        throws IOException, SerializationException, ReplyException
    {
        if (mAlarmClearedListener.isEmpty()) {
            super.addAlarmClearedListener(almCache);
            super.addAlarmClearedListener(a);
            md.addMessageHandler(this, "AlarmCleared");
            // only subscribe if it hasn't already been done
            subscribeAlarmCleared("almClrSub");
        } else {
            // Unlike the alarm side, later cleared listeners get no replay.
            super.addAlarmClearedListener(a);
        }
    }

    public synchronized void removeAlarmClearedListenerAdapter(AlarmClearedListener a)
        throws IOException, SerializationException, ReplyException
    {
        super.removeAlarmClearedListener(a);

        if (mAlarmClearedListener.size() == 1) {
            System.out.println("AlarmManagerAdapter::removeAlarmListenerAdapter-- remove alarm cleared listener.");
            super.removeAlarmClearedListener(almCache);
            md.removeMessageHandler(this, "AlarmCleared");
            unsubscribeAlarmCleared("almClrSub");
        }
    }

    /**
     * Reads the cache by index; Vector throws if i is out of range.
     */
    public Alarm alarmAt(int i) {
        return almCache.alarmAt(i);
    }

    public int numAlarms() {
        return almCache.numAlarms();
    }

    class AlarmCache implements AlarmListener, AlarmClearedListener {

        public void eventOccured(Alarm a) {
            synchronized (this) {
                currentAlarms.add(a);
            }
        }

        /**
         * Removes every matching alarm, not just the first: i advances only when nothing is
         * removed, so the element shifted into slot i is checked too. Example: [A, B, A] with A
         * cleared leaves [B].
         */
        public void eventOccured(AlarmCleared alc) {
            Alarm a;

            synchronized (this) {
                for (int i=0; i<currentAlarms.size(); ) {
                    a = (Alarm)currentAlarms.elementAt(i);
                    if (alc.alarmCode == a.alarmCode &&
                        alc.alarmSrc.equals(a.alarmSrc))
                    {
                        currentAlarms.removeElementAt(i);
                    } else {
                        i++;
                    }
                }
            }
        }

        /**
         * Replays alarms in arrival order from a copy taken under the lock, calling the listener
         * outside it.
         */
        public void updateNewListener(AlarmListener a)
        {
            Vector mAlarmCopy = null;
            synchronized (this) {
                mAlarmCopy = (Vector) currentAlarms.clone();
            }

            for (Enumeration e = mAlarmCopy.elements();
                            e.hasMoreElements(); )
            {
                a.eventOccured((Alarm)e.nextElement());
            }
        }

        public Alarm alarmAt(int i) {
            return (Alarm) currentAlarms.elementAt(i);
        }

        public int numAlarms() {
            return currentAlarms.size();
        }

        /**
         * Duplicates are kept, since each Alarm event is appended without a check.
         */
        Vector currentAlarms = new Vector();
    }
    AlarmCache almCache = new AlarmCache();
}
