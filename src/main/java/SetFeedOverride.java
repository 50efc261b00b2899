import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload for a group's override value; field order is groupName then over_ride.
 */
class SetFeedOverride
  implements Message.Data
{
  // Returns a list of Field objects corresponding to the order of the fields in this class.
  public Field[] getOrderedFields()
    throws NoSuchFieldException
  {
    Class c = this.getClass();
    Field[] orderedFields =
      {
        c.getField("groupName"),
        c.getField("over_ride")
      };
    return orderedFields;
  }




  public String groupName;
  public double over_ride;
}
