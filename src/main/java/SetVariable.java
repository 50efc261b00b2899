import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload setting a value for a task argument; order is taskname, arg, value.
 */
class SetVariable
  implements Message.Data
{
  // Returns a list of Field objects corresponding to the order of the fields in this class.
  public Field[] getOrderedFields()
    throws NoSuchFieldException
  {
    Class c = this.getClass();
    Field[] orderedFields =
      {
        c.getField("taskname"),
        c.getField("arg"),
        c.getField("value")
      };
    return orderedFields;
  }




  public String taskname;
  public String arg;
  public String value;
}
