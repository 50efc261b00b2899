import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload for limits on an axis; field order is axis, type, constraint.
 */
class SetLimits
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
        c.getField("type"),
        c.getField("constraint")
      };
    return orderedFields;
  }




  public String axis;
  public int type;
  public Constraint constraint;
}
