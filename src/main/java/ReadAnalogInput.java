/*
 * Request to read an analog input, identified by a long id that is its only field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class ReadAnalogInput implements Message.Data
{
  public long id;

  public Field[] getOrderedFields() throws NoSuchFieldException
  {
    Class c = getClass();
    return new Field[]
            {
                    c.getField("id")
            };
  }
}
