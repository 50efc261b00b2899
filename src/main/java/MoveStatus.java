/*
 * Status of a move held as five boolean flags for started, completed, aborted, in position and in
 * velocity; getOrderedFields returns them in that order and looks each up by name, so renaming any
 * flag makes it throw.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class MoveStatus implements Message.Data
{
  public boolean                           started;
  public boolean                           completed;
  public boolean                           aborted;
  public boolean                           inPosition;
  public boolean                           inVelocity;

  public Field[] getOrderedFields() throws NoSuchFieldException {
    Class c = getClass();
    return new Field[]
            {
                    c.getField("started"),
                    c.getField("completed"),
                    c.getField("aborted"),
                    c.getField("inPosition"),
                    c.getField("inVelocity")
            };

  }
}
