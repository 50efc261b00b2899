/*
 * Turns a rotary move request into a MoveRotary payload and sends it to the "RotaryMove" target
 * through the MessageDispatcher, reading the reply that sendMessage returns. A MessageError reply
 * is rethrown as ReplyException. Any other reply is read as MoveRotaryReply, and its segment ID is
 * returned.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;

//-------------------------------------------------------------------------//
// RotaryMove
//-------------------------------------------------------------------------//
class RotaryMove
{
    //---------------------------------------------------------------------//
    // RotaryMove Fields
    //---------------------------------------------------------------------//
    protected MessageDispatcher md;

    //-----------------------------------------------------------------------//
    // RotaryMove Methods
    //-----------------------------------------------------------------------//
    long moveRotary(String axisGroup,int type,int nRevs,double pos,double vel,double accel,double decel)
        throws IOException, SerializationException, ReplyException
    {
        // Every argument is copied into the payload as given. No range checks are made here.
        MoveRotary m = new MoveRotary();
        m.axisGroup = axisGroup;
        m.type = type;
        m.nRevs = nRevs;
        m.pos = pos;
        m.vel = vel;
        m.accel = accel;
        m.decel = decel;

        // The third argument names the expected reply type. Any non-error reply is cast to
        // MoveRotaryReply, so a reply of another type throws ClassCastException.
        Message msg = new Message("RotaryMove", m, "moveRotaryReply");
        Message reply = md.sendMessage(msg);
        if (reply.data instanceof MessageError) {
            // The error's returned value becomes the exception's code, and the whole error payload
            // goes with it.
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        } else {
            MoveRotaryReply r = (MoveRotaryReply)reply.data;
            // segID is the long that identifies this move, and SegmentEvent carries a field of the
            // same name and type.
            return r.segID;
        }
    }

    //---------------------------------------------------------------------//
    // RotaryMove Constructor
    //---------------------------------------------------------------------//
    RotaryMove(MessageDispatcher md)
    {
        // Every call goes through this dispatcher, so it must be non-null before moveRotary is
        // used.
        this.md = md;
    }

    //---------------------------------------------------------------------//
    // Message handling
    //---------------------------------------------------------------------//
    public void handleMessage(Message message)
    {
    }
}
