import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * IsDHCPClientReply -- Reply to IsDHCPClient
 * @param enable True if DHCP is enabled
 */
class IsDHCPClientReply implements Message.Data {

  public boolean enable;

  /**
   * Single field is the DHCP flag in the reply.
   */
  public Field[] getOrderedFields() throws NoSuchFieldException {
    Class cclass = this.getClass();

    Field[] f = { cclass.getField("enable"), };

    return f;
  }

}
