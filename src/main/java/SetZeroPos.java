import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload carrying the axes string as its only field.
 */
class SetZeroPos
  implements Message.Data
{
  // Returns a list of Field objects corresponding to the order of the fields in this class.
  public Field[] getOrderedFields()
    throws NoSuchFieldException
  {
    Class c = this.getClass();
    Field[] orderedFields =
      {
        c.getField("axes")
      };
    return orderedFields;
  }




  public String axes;
}
