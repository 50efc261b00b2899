/*
 * Message.Data payload carrying one string, axes, which getOrderedFields exposes by reflection as
 * a one-element field list.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class Disable implements Message.Data {
        public String axes;
        public Field[] getOrderedFields() throws NoSuchFieldException {
                Class cc = getClass();
                return new Field[] {
                        cc.getField("axes"),
                };
        }
}
