/*
 * Carries the same four fields as WriteDriveParam, axis, parameter id, size and value, as a
 * separate payload type.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class WritePermanentDriveParam 
     implements Message.Data {
  public String axis;
  
  public long paramID;
  
  public int paramSize;
  
  public long paramVal;
  
  /**
   * Callers get the fields in this array's order, which is fixed here rather than taken from
   * declaration order.
   */
  public Field[] getOrderedFields() throws NoSuchFieldException {
    Class clazz = this.getClass();
    return new Field[]{
      clazz.getField("axis"),
      clazz.getField("paramID"),
      clazz.getField("paramSize"),
      clazz.getField("paramVal")
    };
  }
}
