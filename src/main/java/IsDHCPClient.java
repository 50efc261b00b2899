import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * IsDHCPClient -- True if IP address obtained from DHCP server
 */
class IsDHCPClient implements Message.Data {


  /**
   * No fields, so the request carries no payload.
   */
  public Field[] getOrderedFields() throws NoSuchFieldException {
    Class cclass = this.getClass();

    Field[] f = {
    };

    return f;
  }

}
