import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload carrying one int offset as its only field.
 */
class SetZone
  implements Message.Data
{
  // Returns a list of Field objects corresponding to the order of the fields in this class.
  public Field[] getOrderedFields()
    throws NoSuchFieldException
  {
    Class c = this.getClass();
    Field[] orderedFields =
      {
        c.getField("offset")
      };
    return orderedFields;
  }




  public int offset;
}
