/*
 * Wraps the dispatcher with calls that read and set the hostname, IP address, subnet mask and
 * gateway on the "IPSettings" target, and one that asks whether DHCP is in use. Each call fills a
 * request payload, sends it, and raises a MessageError reply as a ReplyException carrying the
 * error's returned field. Setters expect the generic "AckReply" and return nothing. Getters cast
 * the reply to its matching type and return its single field.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;

class IPSettings {

  protected MessageDispatcher md;

  IPSettings(MessageDispatcher md) {
    this.md = md;
  }

  /**
   * The target value is passed through unchanged; its meaning is decided by the receiver.
   */
  void setHostname(String hostname, int target) throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    SetHostname mesg_data = new SetHostname();
    mesg_data.hostname = hostname;
    mesg_data.target = target;
    // The third argument names the reply type expected; every setter here uses the same
    // acknowledgement.
    Message mesg = new Message("IPSettings", mesg_data, "AckReply");

    // The returned message replaces the request; its data holds either the typed reply or a
    // MessageError.
    mesg = md.sendMessage(mesg);

    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

  }

  String getHostname(int target) throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    GetHostname mesg_data = new GetHostname();
    mesg_data.target = target;
    Message mesg = new Message("IPSettings", mesg_data, "getHostnameReply");

    mesg = md.sendMessage(mesg);

    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

    // If the reply has any other data type, this cast throws ClassCastException.
    return ((GetHostnameReply) mesg.data).hostname;
  }

  /**
   * Sends the address string as given, with no format check on this side.
   */
  void setIPAddress(String ipAddr, int target) throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    SetIPAddress mesg_data = new SetIPAddress();
    mesg_data.ipAddr = ipAddr;
    mesg_data.target = target;
    Message mesg = new Message("IPSettings", mesg_data, "AckReply");

    mesg = md.sendMessage(mesg);

    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

  }

  String getIPAddress(int target) throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    GetIPAddress mesg_data = new GetIPAddress();
    mesg_data.target = target;
    Message mesg = new Message("IPSettings", mesg_data, "getIPAddressReply");

    mesg = md.sendMessage(mesg);

    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

    return ((GetIPAddressReply) mesg.data).ipAddr;
  }

  /**
   * Sends the mask string as given, with no format check on this side.
   */
  void setSubnetMask(String subnetMask, int target) throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    SetSubnetMask mesg_data = new SetSubnetMask();
    mesg_data.subnetMask = subnetMask;
    mesg_data.target = target;
    Message mesg = new Message("IPSettings", mesg_data, "AckReply");

    mesg = md.sendMessage(mesg);

    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

  }

  String getSubnetMask(int target) throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    GetSubnetMask mesg_data = new GetSubnetMask();
    mesg_data.target = target;
    Message mesg = new Message("IPSettings", mesg_data, "getSubnetMaskReply");

    mesg = md.sendMessage(mesg);

    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

    return ((GetSubnetMaskReply) mesg.data).subnetMask;
  }

  /**
   * The only call here without a target argument; the request payload has no fields.
   */
  boolean isDHCPClient() throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    IsDHCPClient mesg_data = new IsDHCPClient();
    Message mesg = new Message("IPSettings", mesg_data, "isDHCPClientReply");

    mesg = md.sendMessage(mesg);

    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

    return ((IsDHCPClientReply) mesg.data).enable;
  }

  /**
   * Sends the gateway string as given, with no format check on this side.
   */
  void setGateway(String gateway, int target) throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    SetGateway mesg_data = new SetGateway();
    mesg_data.gateway = gateway;
    mesg_data.target = target;
    Message mesg = new Message("IPSettings", mesg_data, "AckReply");

    mesg = md.sendMessage(mesg);

    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

  }

  String getGateway(int target) throws java.io.IOException,
      com.melvatec.noc.remoting.SerializationException,
      com.melvatec.noc.remoting.ReplyException {

    GetGateway mesg_data = new GetGateway();
    mesg_data.target = target;
    Message mesg = new Message("IPSettings", mesg_data, "getGatewayReply");

    mesg = md.sendMessage(mesg);

    if (mesg.data instanceof MessageError) {
      throw new ReplyException(((MessageError) mesg.data).returned, mesg.data);
    }

    return ((GetGatewayReply) mesg.data).gateway;
  }

  /**
   * Ignores any message passed to it.
   */
  public void handleMessage(Message mesg) {
  }

}
