/*
 * A reply payload holding one public Alarm array. getOrderedFields looks it up by name through
 * reflection, and renaming the field would make it throw.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class GetAlarmsReply implements Message.Data {
    public Alarm[] alarms;
    
    public GetAlarmsReply() {
    }
    
    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = this.getClass();
        Field[] fields = new Field[]{
            clazz.getField("alarms"),
        };
        return fields;
    }
}
