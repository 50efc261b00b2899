import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;

/**
 * Axis handler objects
 * 
 *
 */
class AxisManager
{
	///The message dispatcher for the client who owns this axis manager
	protected MessageDispatcher md;

	/**
	 * Constructor
	 * 
	 * @param md The message dispatcher for the client who owns this axis manager
	 */
	AxisManager(MessageDispatcher md)
	{
		super();
		this.md = md;
	}

	/**
	 * Method for retrieving the axis names.
	 * 
	 * @param axes The return value of the axes as an array of the axes as a string.
	 * 
	 * @exception IOException There was an IO exception in communication
	 * @exception SerializationException There was a serialization exception in communication
	 * @exception ReplyException An error occurred during the getAxes request
	 */
	void getAxes(String[][] axes) throws IOException, SerializationException, ReplyException
	{
		Message replyMsg;
		GetAxes getAxes;
		GetAxesReply getAxesReply;

		getAxes = new GetAxes();
		// The reply type name given here is the one the dispatcher waits for; a mismatch with what
		// the controller sends would leave the call without a matching reply.
		replyMsg = new Message("AxisManager", getAxes, "getAxesReply");
		replyMsg = md.sendMessage(replyMsg);

		//if the reply is a Message Error type, then throw a Reply exception
		if (replyMsg.data instanceof MessageError)
			throw new ReplyException(((MessageError) replyMsg.data).returned, replyMsg.data);

		// The cast is reached only when the reply is not a MessageError, so any other unexpected
		// reply type fails here with a ClassCastException.
		getAxesReply = (GetAxesReply) replyMsg.data;
		// The result goes into slot 0 of the caller's array, which acts as an out parameter; the
		// caller must pass an array of length at least 1.
		axes[0] = getAxesReply.axisName;
	}

	/**
	 * Method for retrieving the axis groups.
	 * 
	 * @param groups The return value of the axis groups as an array of the axis groups as a string.
	 * 
	 * @exception IOException There was an IO exception in communication
	 * @exception SerializationException There was a serialization exception in communication
	 * @exception ReplyException An error occurred during the getAxisGroups request
	 */
	void getAxisGroups(String[][] groups) throws IOException, SerializationException, ReplyException
	{
		Message replyMsg;
		GetAxisGroups getGroups;
		GetAxisGroupsReply getGroupsReply;

		getGroups = new GetAxisGroups();
		replyMsg = new Message("AxisManager", getGroups, "getAxisGroupsReply");
		replyMsg = md.sendMessage(replyMsg);

		//if the reply is a Message Error type, then throw a Reply exception
		if (replyMsg.data instanceof MessageError)
			throw new ReplyException(((MessageError) replyMsg.data).returned, replyMsg.data);

		getGroupsReply = (GetAxisGroupsReply) replyMsg.data;
		// As in getAxes, only groups[0] is written, so the caller supplies an array of length at
		// least 1.
		groups[0] = getGroupsReply.groupName;
	}

	/**
	 * Method for group an axis group with the specified axes and specified group name.
	 * 
	 * @param axesNames The axes that make up of the the axes groups as an array of strings.
	 * @param groupName The name of the result axis group.
	 * 
	 * @exception IOException There was an IO exception in communication
	 * @exception SerializationException There was a serialization exception in communication
	 * @exception ReplyException An error occurred during the groupAxes request
	 */
	void groupAxes(String[] axesNames, String groupName) throws IOException, SerializationException, ReplyException
	{
		Message replyMsg;
		GroupAxes groupAxes;

		groupAxes = new GroupAxes();
		groupAxes.axes = axesNames;
		groupAxes.groupName = groupName;

		// Grouping returns only an acknowledgement, so the reply carries nothing beyond the error
		// check below.
		replyMsg = new Message("AxisManager", groupAxes, "AckReply");
		replyMsg = md.sendMessage(replyMsg);

		//if the reply is a Message Error type, then throw a Reply exception
		if (replyMsg.data instanceof MessageError)
			throw new ReplyException(((MessageError) replyMsg.data).returned, replyMsg.data);
	}

	/**
	 * Method for ungroup an axis group with the specified group name.
	 * 
	 * @param groupName The name of the axis group to ungroup.
	 * 
	 * @exception IOException There was an IO exception in communication
	 * @exception SerializationException There was a serialization exception in communication
	 * @exception ReplyException An error occurred during the ungroupAxes request
	 */
	void ungroupAxes(String groupName) throws IOException, SerializationException, ReplyException
	{
		Message replyMsg;
		UngroupAxes ungroupAxes;

		ungroupAxes = new UngroupAxes();
		ungroupAxes.groupName = groupName;

		// Only an acknowledgement is expected; a failure is reported through a MessageError reply.
		replyMsg = new Message("AxisManager", ungroupAxes, "AckReply");
		replyMsg = md.sendMessage(replyMsg);

		//if the reply is a Message Error type, then throw a Reply exception
		if (replyMsg.data instanceof MessageError)
			throw new ReplyException(((MessageError) replyMsg.data).returned, replyMsg.data);
	}

	/**
	 * Gets the maximum allowable number of axis.
	 * 
	 * @return The maximum number of axis allowed for this controller.
	 * 
	 * @exception IOException There was an IO exception in communication
	 * @exception SerializationException There was a serialization exception in communication
	 * @exception ReplyException An error occurred during the getMaxAxisCount request
	 */
	int getMaxAxisCount() throws IOException, SerializationException, ReplyException
	{
		Message replyMsg;
		GetMaxAxisCount getCount;
		GetMaxAxisCountReply getCountReply;

		getCount = new GetMaxAxisCount();
		replyMsg = new Message("AxisManager", getCount, "getMaxAxisCountReply");
		replyMsg = md.sendMessage(replyMsg);

		//if the reply is a Message Error type, then throw a Reply exception
		if (replyMsg.data instanceof MessageError)
			throw new ReplyException(((MessageError) replyMsg.data).returned, replyMsg.data);

		getCountReply = (GetMaxAxisCountReply) replyMsg.data;
		// The count is returned exactly as the controller sent it.
		return getCountReply.count;
	}

	/**
	 * Process message replies
	 * 
	 * @param msg The message to process
	 */
	public void handleMessage(Message msg)
	{
		//no messages are currently processed
	}
}
