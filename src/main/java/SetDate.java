import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload carrying a single SystemDate in the date field.
 */
class SetDate
  implements Message.Data
{
  // Returns a list of Field objects corresponding to the order of the fields in this class.
  public Field[] getOrderedFields()
    throws NoSuchFieldException
  {
    Class c = this.getClass();
    Field[] orderedFields =
      {
        c.getField("date")
      };
    return orderedFields;
  }




  public SystemDate date;
}
