import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload naming a task and a breakpoint; field order is taskname then breakpoint.
 */
class SetBreakPoint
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
        c.getField("breakpoint")
      };
    return orderedFields;
  }




  public String taskname;
  public Breakpoint breakpoint;
}
