/*
 * Sends a torque move for an axis group to the controller through the MessageDispatcher given at
 * construction, and returns the segment ID from the reply. The torque and velocity-limit arrays go
 * into the request as given, with no length or value checks. A MessageError reply is raised as a
 * ReplyException carrying its returned value.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;

class TorqueMove {
    protected MessageDispatcher md;

    TorqueMove(MessageDispatcher md) {
        this.md = md;
    }

    long moveTorque(String axisGroup, double[] trq, double[] vLimit) throws IOException, SerializationException, ReplyException {
        MoveTorque moveTorque = new MoveTorque();
        moveTorque.axisGroup = axisGroup;
        moveTorque.trq = trq;
        moveTorque.vLimit = vLimit;
        Message message = new Message("TorqueMove", moveTorque, "moveTorqueReply");
        Message reply = md.sendMessage(message);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        }
        return ((MoveTorqueReply)reply.data).segID;
    }

    public void handleMessage(Message msg) {
    }
}
