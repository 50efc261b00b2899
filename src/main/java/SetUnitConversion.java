import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload for an axis unit conversion; field order is axis, type, settings.
 */
class SetUnitConversion
  implements Message.Data
{
  // Returns a list of Field objects corresponding to the order of the fields in this class.
  public Field[] getOrderedFields()
    throws NoSuchFieldException
  {
    Class c = this.getClass();
    Field[] orderedFields =
      {
        c.getField("axis"),
        c.getField("type"),
        c.getField("settings")
      };
    return orderedFields;
  }




  public String axis;
  public int type;
  public UnitConversion settings;
}
