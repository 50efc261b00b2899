/*
 * Payload of an input-change notification carrying id, val and mask; getOrderedFields returns them
 * in that order, looked up by name via reflection.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * InputEvent -- Notification of input change
 */
class InputEvent implements Message.Data {

  public long id;
  public long val;
  public long mask;

  public Field[] getOrderedFields() throws NoSuchFieldException {
    Class cclass = this.getClass();

    Field[] f = {
      cclass.getField("id"),
      cclass.getField("val"),
      cclass.getField("mask"),
    };

    return f;
  }

}
