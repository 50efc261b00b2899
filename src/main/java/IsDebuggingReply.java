import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * IsDebuggingReply -- Reply to IsDebugging message
 * @param val True if in debugging mode
 */
class IsDebuggingReply implements Message.Data {

  public boolean val;

  public Field[] getOrderedFields() throws NoSuchFieldException {
    Class cclass = this.getClass();

    // Single field holding the debugging flag.
    Field[] f = { cclass.getField("val"), };

    return f;
  }

}
