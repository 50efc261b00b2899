/*
 * Message data naming a cleared alarm by code and source; getOrderedFields returns those two
 * fields in that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class AlarmCleared implements Message.Data {
    public int    alarmCode;
    public String alarmSrc;

    public Field[] getOrderedFields() throws NoSuchFieldException {
        Class clazz = getClass();

        return new Field[] {
            clazz.getField("alarmCode"),
            clazz.getField("alarmSrc")
        };
    }
}
