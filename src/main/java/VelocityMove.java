/*
 * Sends a velocity move for an axis group to the controller through the MessageDispatcher given at
 * construction, and returns the segment ID from the reply. The velocity and tLimit arrays go into
 * the request unchanged, with no length or value checks. A MessageError reply is raised as a
 * ReplyException carrying its returned value.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;

class VelocityMove {
    protected MessageDispatcher md;

    VelocityMove(MessageDispatcher md) {
        this.md = md;
    }

    long moveVelocity(String axisGroup, double[] vel, double[] tLimit) throws IOException, SerializationException, ReplyException {
        MoveVelocity moveVelocity = new MoveVelocity();
        moveVelocity.axisGroup = axisGroup;
        moveVelocity.vel = vel;
        moveVelocity.tLimit = tLimit;
        Message message = new Message("VelocityMove", moveVelocity, "moveVelocityReply");
        Message reply = md.sendMessage(message);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        }
        return ((MoveVelocityReply)reply.data).segID;
    }

    public void handleMessage(Message msg) {
    }
}
