/*
 * Sends linear-move requests to the "LinearMove" target through the dispatcher and returns the
 * segment id taken from the reply. The four variants differ only in whether velocity, acceleration
 * and deceleration are single values or arrays, and whether a frame name is included. Each fills
 * its own request type, names its own reply type, and raises a MessageError reply as a
 * ReplyException.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;

class LinearMove {

  protected MessageDispatcher md;

  LinearMove(MessageDispatcher md) {
    this.md = md;
  }

  long moveLinear(String axisGroup, double[] pos, double vel, double accel,
      double decel) throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    MoveLinear mesg_data = new MoveLinear();
    mesg_data.axisGroup = axisGroup;
    // The array reference is stored as is, not copied, so the caller's array is what gets sent.
    mesg_data.pos = pos;
    mesg_data.vel = vel;
    mesg_data.accel = accel;
    mesg_data.decel = decel;
    Message mesg = new Message("LinearMove", mesg_data, "moveLinearReply");

    mesg = md.sendMessage(mesg);

    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

    // The reply's segID is the method's result; any other reply type makes this cast throw
    // ClassCastException.
    return ((MoveLinearReply) mesg.data).segID;
  }

  /**
   * Same as moveLinear, but velocity, acceleration and deceleration are arrays rather than single
   * values.
   */
  long moveLinearWithConstraints(String axisGroup, double[] pos, double[] vel,
      double[] accel, double[] decel) throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    MoveLinearWithConstraints mesg_data = new MoveLinearWithConstraints();
    mesg_data.axisGroup = axisGroup;
    mesg_data.pos = pos;
    mesg_data.vel = vel;
    mesg_data.accel = accel;
    mesg_data.decel = decel;
    Message mesg = new Message("LinearMove", mesg_data,
        "moveLinearWithConstraintsReply");

    mesg = md.sendMessage(mesg);

    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

    return ((MoveLinearWithConstraintsReply) mesg.data).segID;
  }

  /**
   * Same as moveLinear, plus the frame name, which is passed through unchanged.
   */
  long moveLinearByFrame(String axisGroup, String frame, double[] pos,
      double vel, double accel, double decel) throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    MoveLinearByFrame mesg_data = new MoveLinearByFrame();
    mesg_data.axisGroup = axisGroup;
    mesg_data.frame = frame;
    mesg_data.pos = pos;
    mesg_data.vel = vel;
    mesg_data.accel = accel;
    mesg_data.decel = decel;
    Message mesg = new Message("LinearMove", mesg_data,
        "moveLinearByFrameReply");

    mesg = md.sendMessage(mesg);

    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

    return ((MoveLinearByFrameReply) mesg.data).segID;
  }

  /**
   * Combines the frame name with array-valued velocity, acceleration and deceleration.
   */
  long moveLinearByFrameWithConstraints(String axisGroup, String frame,
      double[] pos, double[] vel, double[] accel, double[] decel)
      throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    MoveLinearByFrameWithConstraints mesg_data = new MoveLinearByFrameWithConstraints();
    mesg_data.axisGroup = axisGroup;
    mesg_data.frame = frame;
    mesg_data.pos = pos;
    mesg_data.vel = vel;
    mesg_data.accel = accel;
    mesg_data.decel = decel;
    Message mesg = new Message("LinearMove", mesg_data,
        "moveLinearByFrameWithConstraintsReply");

    mesg = md.sendMessage(mesg);

    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

    return ((MoveLinearByFrameWithConstraintsReply) mesg.data).segID;
  }

  /**
   * Ignores any message passed to it.
   */
  public void handleMessage(Message mesg) {
  }

}
