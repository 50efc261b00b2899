import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload naming the task to start in its only field.
 */
class Start
  implements Message.Data
{
  // Returns a list of Field objects corresponding to the order of the fields in this class.
  public Field[] getOrderedFields()
    throws NoSuchFieldException
  {
    Class c = this.getClass();
    Field[] orderedFields =
      {
        c.getField("taskname")
      };
    return orderedFields;
  }




  public String taskname;
}
