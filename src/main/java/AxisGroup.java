/*
 * Client-side proxy for a remote axis group service. Each query or command fills a small request
 * object and wraps it in a Message addressed to "AxisGroup" with the reply label it expects, then
 * sends it through the shared MessageDispatcher. A MessageError reply becomes a ReplyException.
 * Otherwise the reply's fields come back either as a return value or in slot 0 of an array the
 * caller supplies. Events arrive through handleMessage, which hands them to dispatch methods that
 * notify a copy of the listener list, so listeners can be added or removed while a notification is
 * running.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.MessageHandler;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements MessageHandler so the dispatcher can push event messages here. The request methods
 * and the event handling share only the dispatcher reference.
 */
class AxisGroup implements MessageHandler {
	/**
	 * The dispatcher carries every outgoing request and is not checked for null, so a null one
	 * fails on the first call.
	 */
	AxisGroup(MessageDispatcher md) {
		this.md = md;
	}

	/**
	 * Returns the group's axis names through axisNames[0]. The caller must pass an array of length
	 * at least one. A zero-length array throws ArrayIndexOutOfBoundsException only after the round
	 * trip has been made.
	 */
	void getAxesInGroup(String groupName, String[][] axisNames)
		throws IOException, SerializationException, ReplyException {

		GetAxesInGroup request = new GetAxesInGroup();
		request.groupName = groupName;
		// The variable named response holds the outgoing request, and the label
		// "getAxesInGroupReply" pairs with the GetAxesInGroupReply cast below.
		Message response = new Message("AxisGroup", request, "getAxesInGroupReply");
		Message reply = md.sendMessage(response);
		// An error reply is detected by type before the cast, and both its returned code and the
		// whole error payload go into the ReplyException. Any other unexpected payload type throws
		// ClassCastException at the cast.
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
		// Stores the reference held by the reply, so the caller gets the reply's own array rather
		// than a copy made here.
		axisNames[0] = ((GetAxesInGroupReply) reply.data).axisName;
	}

	/**
	 * Same request pattern as getAxesInGroup. The frame descriptions, each a name with its axis
	 * names, come back in frameInfos[0].
	 */
	void getFrameInfo(String groupName, AxisGroupFrameInfo[][] frameInfos)
		throws IOException, SerializationException, ReplyException {

		GetFrameInfo request = new GetFrameInfo();
		request.groupName = groupName;
		Message response = new Message("AxisGroup", request, "getFrameInfoReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
		frameInfos[0] = ((GetFrameInfoReply) reply.data).frame;
	}

	/**
	 * Fetches one feedback snapshot as an array of AxisGroupData, each holding a frame name and
	 * per-axis values, placed in datas[0].
	 */
	void getFeedbackData(String axisGroup, AxisGroupData[][] datas)
 	throws IOException, SerializationException, ReplyException {

		GetFeedbackData request = new GetFeedbackData();
		request.axisGroup = axisGroup;

		Message response = new Message("AxisGroup", request, "getFeedbackDataReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
		datas[0] = ((GetFeedbackDataReply) reply.data).data;
	}

	/**
	 * Commands like this one only wait for an acknowledgement. The reply payload is ignored unless
	 * it is a MessageError, so a normal return means only that the reply was not an error.
	 */
	void abort(String axisGroup)
		throws IOException, SerializationException, ReplyException {

		Abort request = new Abort();
		request.axisGroup = axisGroup;
		Message response = new Message("AxisGroup", request, "AckReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	}

	/**
	 * Acknowledge-only, like abort.
	 */
	void hold(String axisGroup)
		throws IOException, SerializationException, ReplyException {

		Hold request = new Hold();
		request.axisGroup = axisGroup;
		Message response = new Message("AxisGroup", request, "AckReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	}

	/**
	 * Acknowledge-only, like abort.
	 */
	void pause(String axisGroup)
		throws IOException, SerializationException, ReplyException {

		Pause request = new Pause();
		request.axisGroup = axisGroup;
		Message response = new Message("AxisGroup", request, "AckReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	}

	/**
	 * Acknowledge-only, like abort.
	 */
	void resume(String axisGroup)
		throws IOException, SerializationException, ReplyException {

		Resume request = new Resume();
		request.axisGroup = axisGroup;
		Message response = new Message("AxisGroup", request, "AckReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	}

	/**
	 * Sends n with the group name. n is not checked here, so zero or negative values reach the
	 * remote side as given.
	 */
	void playMoves(String axisGroup, int n)
		throws IOException, SerializationException, ReplyException {

		PlayMoves request = new PlayMoves();
		request.axisGroup = axisGroup;
		request.n = n;
		Message response = new Message("AxisGroup", request, "AckReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	}

	/**
	 * Looks up one segment by segID. The result is a single SegmentInfo stored in segInfos[0],
	 * which is why this out-array has one dimension while getAllSegmentInfo's has two.
	 */
	void getSegmentInfo(String axisGroup, long segID, SegmentInfo[] segInfos)
		throws IOException, SerializationException, ReplyException {

		GetSegmentInfo request = new GetSegmentInfo();
		request.axisGroup = axisGroup;
		request.segID = segID;
		Message response = new Message("AxisGroup", request, "getSegmentInfoReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
		segInfos[0] = ((GetSegmentInfoReply) reply.data).segInfo;
	}

	/**
	 * Same as getSegmentInfo, but no ID is sent because the request asks for the current segment.
	 */
	void getCurrentSegmentInfo(String axisGroup, SegmentInfo[] segInfos)
		throws IOException, SerializationException, ReplyException {

		GetCurrentSegmentInfo request = new GetCurrentSegmentInfo();
		request.axisGroup = axisGroup;
		Message response = new Message("AxisGroup", request, "getCurrentSegmentInfoReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
		segInfos[0] = ((GetCurrentSegmentInfoReply) reply.data).segInfo;
	}

	/**
	 * Every segment's info comes back as one array placed in segInfos[0].
	 */
	void getAllSegmentInfo(String axisGroup, SegmentInfo[][] segInfos)
		throws IOException, SerializationException, ReplyException {

		GetAllSegmentInfo request = new GetAllSegmentInfo();
		request.axisGroup = axisGroup;
		Message response = new Message("AxisGroup", request, "getAllSegmentInfoReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
		segInfos[0] = ((GetAllSegmentInfoReply) reply.data).segInfo;
	}

	/**
	 * Returns the queue size directly instead of through an out-array.
	 */
	int getQueueSize(String axisGroup)
		throws IOException, SerializationException, ReplyException {

		GetQueueSize request = new GetQueueSize();
		request.axisGroup = axisGroup;
		Message response = new Message("AxisGroup", request, "getQueueSizeReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
		return ((GetQueueSizeReply) reply.data).queueSize;
	}

	/**
	 * Fills three out-arrays from a single reply, so position, velocity and torque all come from
	 * the same command snapshot. Each array needs length at least one.
	 */
	void getCommandState(String groupName, double[][] pos, double[][] vel, double[][] trq)
		throws IOException, SerializationException, ReplyException {

		GetCommandState request = new GetCommandState();
		request.groupName = groupName;
		Message response = new Message("AxisGroup", request, "getCommandStateReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
		pos[0] = ((GetCommandStateReply) reply.data).pos;
		vel[0] = ((GetCommandStateReply) reply.data).vel;
		trq[0] = ((GetCommandStateReply) reply.data).trq;
	}

	/**
	 * Feedback counterpart of getCommandState, with the same three out-arrays all filled from one
	 * reply.
	 */
	void getFeedbackState(String groupName, double[][] pos, double[][] vel, double[][] trq)
		throws IOException, SerializationException, ReplyException {

		GetFeedbackState request = new GetFeedbackState();
		request.groupName = groupName;
		Message response = new Message("AxisGroup", request, "getFeedbackStateReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
		pos[0] = ((GetFeedbackStateReply) reply.data).pos;
		vel[0] = ((GetFeedbackStateReply) reply.data).vel;
		trq[0] = ((GetFeedbackStateReply) reply.data).trq;
	}

	/**
	 * Returns the status object from the reply directly.
	 */
	GroupStatus getGroupStatus(String groupName)
		throws IOException, SerializationException, ReplyException {

		GetGroupStatus request = new GetGroupStatus();
		request.groupName = groupName;
		Message response = new Message("AxisGroup", request, "getGroupStatusReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
		return ((GetGroupStatusReply) reply.data).status;
	}

	/**
	 * The override value is sent without a range check here. The reply is only an acknowledgement.
	 */
	void setFeedOverride(String groupName, double over_ride)
		throws IOException, SerializationException, ReplyException {

		SetFeedOverride request = new SetFeedOverride();
		request.groupName = groupName;
		request.over_ride = over_ride;
		Message response = new Message("AxisGroup", request, "AckReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	}

	double getFeedOverride(String groupName)
		throws IOException, SerializationException, ReplyException {

		GetFeedOverride request = new GetFeedOverride();
		request.groupName = groupName;
		Message response = new Message("AxisGroup", request, "getFeedOverrideReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
		return ((GetFeedOverrideReply) reply.data).over_ride;
	}

	/**
	 * Acknowledge-only toggle. disableSingleStepMode below sends the matching request.
	 */
	void enableSingleStepMode(String groupName)
		throws IOException, SerializationException, ReplyException {

		EnableSingleStepMode request = new EnableSingleStepMode();
		request.groupName = groupName;
		Message response = new Message("AxisGroup", request, "AckReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	}

	void disableSingleStepMode(String groupName)
		throws IOException, SerializationException, ReplyException {

		DisableSingleStepMode request = new DisableSingleStepMode();
		request.groupName = groupName;
		Message response = new Message("AxisGroup", request, "AckReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	}

	/**
	 * Asks the remote side for segment events tagged with subscription. The local listener lists
	 * are not touched, so events reach only listeners that were also registered through the add
	 * methods. Ending the subscription takes the same subscription string in
	 * unsubscribeSegmentEvent.
	 */
	void subscribeSegmentEvent(String axisGroup, String subscription)
		throws IOException, SerializationException, ReplyException {

		SubscribeSegmentEvent request = new SubscribeSegmentEvent();
		request.axisGroup = axisGroup;
		request.subscription = subscription;

		Message response = new Message("AxisGroup", request, "AckReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	}

	void unsubscribeSegmentEvent(String axisGroup, String subscription)
		throws IOException, SerializationException, ReplyException {

		UnsubscribeSegmentEvent request = new UnsubscribeSegmentEvent();
		request.axisGroup = axisGroup;
		request.subscription = subscription;

		Message response = new Message("AxisGroup", request, "AckReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	}

	/**
	 * Data-event counterpart of subscribeSegmentEvent. It also leaves the local listener lists
	 * unchanged.
	 */
	void subscribeAxisGroupDataEvent(String axisGroup, String subscription)
		throws IOException, SerializationException, ReplyException {

		SubscribeAxisGroupDataEvent request = new SubscribeAxisGroupDataEvent();
		request.axisGroup = axisGroup;
		request.subscription = subscription;

		Message response = new Message("AxisGroup", request, "AckReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	}

	void unsubscribeAxisGroupDataEvent(String axisGroup, String subscription)
		throws IOException, SerializationException, ReplyException {

		UnsubscribeAxisGroupDataEvent request = new UnsubscribeAxisGroupDataEvent();
		request.axisGroup = axisGroup;
		request.subscription = subscription;

		Message response = new Message("AxisGroup", request, "AckReply");
		Message reply = md.sendMessage(response);
		if(reply.data instanceof MessageError)
			throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	}


	/**
	 * Adds a listener only once, because contains compares with equals. The list is locked on
	 * itself, which is the same lock dispatchSegmentEvent takes to copy it.
	 */
	void addSegmentEventListener(SegmentEventListener sel)
		throws IOException, SerializationException, ReplyException {

		synchronized(mSegmentEventListener) {
			if(!mSegmentEventListener.contains(sel)) {
				mSegmentEventListener.add(sel);
			}
		}
	}


	/**
	 * Removes the first equal entry. Removing a listener that is not present does nothing.
	 */
	void removeSegmentEventListener(SegmentEventListener sel)
		throws IOException, SerializationException, ReplyException {

		synchronized(mSegmentEventListener) {
			mSegmentEventListener.remove(sel);
		}
	}

	/**
	 * Copies the list under its lock and calls listeners outside it. A listener can then add or
	 * remove listeners during the call without a ConcurrentModificationException and without
	 * holding other threads on the lock. Such changes apply from the next event. An exception from
	 * a listener propagates, and the remaining listeners are not called.
	 */
	protected void dispatchSegmentEvent(SegmentEvent se) {

		Vector seCopy;
		synchronized(mSegmentEventListener) {
			seCopy = (Vector) mSegmentEventListener.clone();
		}

		for(Enumeration walker = seCopy.elements(); walker.hasMoreElements(); ) {
			((SegmentEventListener) walker.nextElement()).eventOccured(se);
		}
	}


	/**
	 * Same once-only rule as addSegmentEventListener, applied to data-event listeners.
	 */
	void addAxisGroupDataEventListener(AxisGroupDataEventListener sel)
		throws IOException, SerializationException, ReplyException {

		synchronized(mAxisGroupDataEventListener) {
			if(!mAxisGroupDataEventListener.contains(sel)) {
				mAxisGroupDataEventListener.add(sel);
			}
		}
	}


	void removeAxisGroupDataEventListener(AxisGroupDataEventListener sel)
		throws IOException, SerializationException, ReplyException {

		synchronized(mAxisGroupDataEventListener) {
			mAxisGroupDataEventListener.remove(sel);
		}
	}

	/**
	 * Same copy-then-notify order as dispatchSegmentEvent.
	 */
	protected void dispatchAxisGroupDataEvent(AxisGroupDataEvent agde) {

		Vector seCopy;
		synchronized(mAxisGroupDataEventListener) {
			seCopy = (Vector) mAxisGroupDataEventListener.clone();
		}

		for(Enumeration walker = seCopy.elements(); walker.hasMoreElements(); ) {
			((AxisGroupDataEventListener) walker.nextElement()).eventOccured(agde);
		}
	}



	/**
	 * Entry point for messages the dispatcher routes here. The payload is tested against each
	 * event type, and any other payload is ignored. The dispatch methods are protected so a
	 * subclass can change how events reach listeners.
	 */
	public void handleMessage(Message msg) {
		Message.Data data = msg.data;
		if(data instanceof SegmentEvent) {
			dispatchSegmentEvent((SegmentEvent) msg.data);
		}
		if(data instanceof AxisGroupDataEvent) {
			dispatchAxisGroupDataEvent((AxisGroupDataEvent) msg.data);
		}
	}

	/**
	 * Set once in the constructor and used by every request method.
	 */
	protected MessageDispatcher md;
	/**
	 * Each list serves as its own lock for adding, removing and copying.
	 */
	protected Vector mSegmentEventListener = new Vector();
	protected Vector mAxisGroupDataEventListener = new Vector();
}
