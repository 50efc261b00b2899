/*
 * Message payload pairing a long id with a double value, returned in a fixed order by
 * getOrderedFields.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class WriteAnalogOutput 
     implements Message.Data {
  public long id;
  
  public double val;
  
  public Field[] getOrderedFields() throws NoSuchFieldException {
    Class clazz = this.getClass();
    return new Field[]{
      clazz.getField("id"),
      clazz.getField("val")
    };
  }
}
