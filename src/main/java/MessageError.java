/*
 * Carries error text sent back in place of an expected reply; MotionManager throws ReplyException
 * with the returned text.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

public class MessageError implements Message.Data
{
  public String returned;
  public Field[] getOrderedFields() throws NoSuchFieldException {
    Class c = getClass();
    return new Field[]
    {
      c.getField("returned")
    };
  }
}
