/*
 * Message.Data payload carrying a single string result, val, which getOrderedFields exposes
 * through reflection. The name passed to getField must match the field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class EvalReply implements Message.Data {
        public String val;
        public Field[] getOrderedFields() throws NoSuchFieldException {
                Class cc = getClass();
                return new Field[] {
                        cc.getField("val"),
                };
        }
}
