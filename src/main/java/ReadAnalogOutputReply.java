/*
 * Reply to an analog output read, carrying the value as a double, its only ordered field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class ReadAnalogOutputReply implements Message.Data
{
  public double val;

  public Field[] getOrderedFields() throws NoSuchFieldException
  {
    Class c = getClass();
    return new Field[]
            {
                    c.getField("val")
            };
  }
}
