/*
 * Request payload naming the task to kill; getOrderedFields returns only taskname, found by
 * reflection.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Kill -- Kill task
 */
class Kill implements Message.Data {

  public String taskname;

  public Field[] getOrderedFields() throws NoSuchFieldException {
    Class cclass = this.getClass();

    Field[] f = { cclass.getField("taskname"), };

    return f;
  }

}
