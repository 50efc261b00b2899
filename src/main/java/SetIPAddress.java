import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload holding an address string and an int target, in that order.
 */
class SetIPAddress
  implements Message.Data
{
  // Returns a list of Field objects corresponding to the order of the fields in this class.
  public Field[] getOrderedFields()
    throws NoSuchFieldException
  {
    Class c = this.getClass();
    Field[] orderedFields =
      {
        c.getField("ipAddr"),
        c.getField("target")
      };
    return orderedFields;
  }




  public String ipAddr;
  public int target;
}
