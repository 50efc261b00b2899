import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload carrying a single SystemTime in the time field.
 */
class SetTime
  implements Message.Data
{
  // Returns a list of Field objects corresponding to the order of the fields in this class.
  public Field[] getOrderedFields()
    throws NoSuchFieldException
  {
    Class c = this.getClass();
    Field[] orderedFields =
      {
        c.getField("time")
      };
    return orderedFields;
  }




  public SystemTime time;
}
