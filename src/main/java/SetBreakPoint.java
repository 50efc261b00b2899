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
    Class aComplexClass = this.getClass();
    Field[] orderedFields =
      {
        aComplexClass.getField("taskname"),
        aComplexClass.getField("breakpoint")
      };
    return orderedFields;
  }




  public String taskname;
  public Breakpoint breakpoint;
}
