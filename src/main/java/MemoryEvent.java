/*
 * Holds a memory report of free bytes and largest block size, as public fields listed in a fixed
 * order for remoting.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class MemoryEvent implements Message.Data
{
  public long 			bytesFree;
  public long 			maxBlockSize;

  public Field[] getOrderedFields() throws NoSuchFieldException
  {
    Class c = getClass();
    return new Field[]
            {
                    c.getField("bytesFree"),
                    c.getField("maxBlockSize")
            };
  }
}
