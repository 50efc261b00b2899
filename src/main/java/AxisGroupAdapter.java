/*
 * Routes events by group name, keeping listeners in per-group Vectors inside two Hashtables, one
 * for segment events and one for data events. The first listener for a group makes a remote
 * subscription, and the last removal cancels it. The dispatcher handler for an event type is
 * registered when its map goes from empty to non-empty and removed when the map empties. Add and
 * remove are synchronized on this object, and the overridden dispatch methods copy a group's list
 * under the same lock before notifying.
 */
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AxisGroupAdapter extends AxisGroup {
	public AxisGroupAdapter(MessageDispatcher md) {
		super(md);
	}

	synchronized void addSegmentEventListener(SegmentEventListener sel, String groupName)
		throws IOException, SerializationException, ReplyException {

			// Read before any change, so the handler is registered only when the map was empty on
			// entry. If subscribing throws, the map stays empty and the next add tries again.
			boolean firstListener = groupSegMap_.isEmpty();

			Vector listenerList;
			Object entry = groupSegMap_.get(groupName);
			if(entry != null) {
				listenerList = (Vector) entry;
			} else {
				listenerList = new Vector();
				// The first listener for a group subscribes with the key "grp-seg:" plus the group
				// name; removal must build the same key. The list goes in the map only once the
				// subscription is made, so a later add tries again if this call throws.
				subscribeSegmentEvent(groupName, "grp-seg:" + groupName);
				groupSegMap_.put(groupName, listenerList);
			}

			// There is no duplicate check here, so adding the same listener twice notifies it
			// twice and needs two removals.
			listenerList.add(sel);

			if(firstListener) {
				md.addMessageHandler(this, "SegmentEvent");
			}

	}

	/**
	 * Unknown groups are ignored.
	 */
	synchronized void removeSegmentEventListener(SegmentEventListener sel, String groupName)
		throws IOException, SerializationException, ReplyException {

		Object entry = groupSegMap_.get(groupName);
		if(entry != null) {
			Vector listenerList = (Vector) entry;
			listenerList.remove(sel);
			if(listenerList.isEmpty()) {
				// The group leaves the map before the remote unsubscribe. If that call throws, the
				// group is already gone and the handler check below is not reached.
				groupSegMap_.remove(groupName);
				unsubscribeSegmentEvent(groupName, "grp-seg:" + groupName);
			}

			if(groupSegMap_.isEmpty()) {
				md.removeMessageHandler(this, "SegmentEvent");
			}
		}
	}

	/**
	 * Looks listeners up by se.axisGroup, and events for groups without listeners are dropped.
	 * Listeners added through the inherited one-argument method are not called here.
	 */
	protected void dispatchSegmentEvent(SegmentEvent se) {

		Object entry = groupSegMap_.get(se.axisGroup);
		if(entry != null) {
			Vector listenerList = (Vector) entry;
			Vector seCopy = null;
			// Locks this because add and remove change the lists under the same lock. The
			// Hashtable.get above uses the table's own lock.
			synchronized(this) {
				seCopy = (Vector) listenerList.clone();
			}
			for(Enumeration walker = seCopy.elements(); walker.hasMoreElements(); ) {
				((SegmentEventListener) walker.nextElement()).eventOccured(se);
			}
		}
	}

	synchronized void addAxisGroupDataEventListener(AxisGroupDataEventListener agdel, String groupName)
		throws IOException, SerializationException, ReplyException {

			boolean firstListener = groupDataMap_.isEmpty();

			Vector listenerList;
			Object entry = groupDataMap_.get(groupName);
			if(entry != null) {
				listenerList = (Vector) entry;
			} else {
				listenerList = new Vector();
				System.out.println("AxisGroupAdapter::addAxisGroupDataEventListener -- subscribeAxisGroupDataEvent");
				subscribeAxisGroupDataEvent(groupName, "grp-data:" + groupName);
				groupDataMap_.put(groupName, listenerList);
			}

			listenerList.add(agdel);

			if(firstListener) {
				System.out.println("AxisGroupAdapter::addAxisGroupDataEventListener -- addMessageHandler");
				md.addMessageHandler(this, "AxisGroupDataEvent");
			}

	}

	synchronized void removeAxisGroupDataEventListener(AxisGroupDataEventListener agdel, String groupName)
		throws IOException, SerializationException, ReplyException {

		Object entry = groupDataMap_.get(groupName);
		if(entry != null) {
			Vector listenerList = (Vector) entry;
			listenerList.remove(agdel);
			if(listenerList.isEmpty()) {
				groupDataMap_.remove(groupName);
				unsubscribeAxisGroupDataEvent(groupName, "grp-data:" + groupName);
			}

			if(groupDataMap_.isEmpty()) {
				md.removeMessageHandler(this, "AxisGroupDataEvent");
			}
		}
	}

	/**
	 * Data-event counterpart, keyed by agde.groupName.
	 */
	protected void dispatchAxisGroupDataEvent(AxisGroupDataEvent agde) {

		Object entry = groupDataMap_.get(agde.groupName);
		if(entry != null) {
			Vector listenerList = (Vector) entry;
			Vector agdeCopy = null;
			synchronized(this) {
				agdeCopy = (Vector) listenerList.clone();
			}
			for(Enumeration walker = agdeCopy.elements(); walker.hasMoreElements(); ) {
				((AxisGroupDataEventListener) walker.nextElement()).eventOccured(agde);
			}
		}
	}

	/**
	 * Maps a group name to its Vector of SegmentEventListener. A group is present only between its
	 * subscribe and its unsubscribe.
	 */
	Hashtable groupSegMap_ = new Hashtable();
	Hashtable groupDataMap_ = new Hashtable();
}
