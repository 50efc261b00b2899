/*
 * Request payload naming the axis to initialize; getOrderedFields returns its one public field,
 * axis, looked up by reflection.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * InitializeAbsEncoder -- Initialize Motion Task Absolute Encoder
 */
class InitializeAbsEncoder implements Message.Data {

  public String axis;

  public Field[] getOrderedFields() throws NoSuchFieldException {
    Class cclass = this.getClass();

    Field[] f = { cclass.getField("axis"), };

    return f;
  }

}
