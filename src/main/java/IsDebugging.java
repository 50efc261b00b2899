/*
 * Request payload naming the task to check for debugging mode; its ordered field list holds only
 * taskname.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * IsDebugging -- Is task in debugging mode
 */
class IsDebugging implements Message.Data {

  public String taskname;

  public Field[] getOrderedFields() throws NoSuchFieldException {
    Class cclass = this.getClass();

    Field[] f = { cclass.getField("taskname"), };

    return f;
  }

}
