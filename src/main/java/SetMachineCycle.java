import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload pairing an axis name with a Constraint range, in that order.
 */
class SetMachineCycle
  implements Message.Data
{
  // Returns a list of Field objects corresponding to the order of the fields in this class.
  public Field[] getOrderedFields()
    throws NoSuchFieldException
  {
    Class c = this.getClass();
    Field[] orderedFields =
      {
        c.getField("axis"),
        c.getField("range")
      };
    return orderedFields;
  }




  public String axis;
  public Constraint range;
}
