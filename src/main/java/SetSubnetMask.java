import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload holding a mask string and an int target, in that order.
 */
class SetSubnetMask
  implements Message.Data
{
  // Returns a list of Field objects corresponding to the order of the fields in this class.
  public Field[] getOrderedFields()
    throws NoSuchFieldException
  {
    Class c = this.getClass();
    Field[] orderedFields =
      {
        c.getField("subnetMask"),
        c.getField("target")
      };
    return orderedFields;
  }




  public String subnetMask;
  public int target;
}
