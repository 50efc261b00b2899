import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload pairing a LogInfo with an array of LogItem, in that order.
 */
class SetupLog
  implements Message.Data
{
  // Returns a list of Field objects corresponding to the order of the fields in this class.
  public Field[] getOrderedFields()
    throws NoSuchFieldException
  {
    Class c = this.getClass();
    Field[] orderedFields =
      {
        c.getField("logInfo"),
        c.getField("logItem")
      };
    return orderedFields;
  }




  public LogInfo logInfo;
  public LogItem[] logItem;
}
