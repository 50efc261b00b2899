import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload setting a named property of an axis feature; order is axis, feature,
 * propertyName, property, permanent.
 */
class SetProperty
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
        c.getField("feature"),
        c.getField("propertyName"),
        c.getField("property"),
        c.getField("permanent")
      };
    return orderedFields;
  }




  public String axis;
  public String feature;
  public String propertyName;
  public Property property;
  public boolean permanent;
}
