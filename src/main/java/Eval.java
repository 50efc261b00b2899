/*
 * Message.Data payload with a task name and an argument string. getOrderedFields returns both
 * public fields by reflection, taskname first and arg second.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class Eval implements Message.Data {
        public String taskname;
        public String arg;
        public Field[] getOrderedFields() throws NoSuchFieldException {
                Class cc = getClass();
                return new Field[] {
                        cc.getField("taskname"),
                        cc.getField("arg"),
                };
        }
}
