/*
 * Message data for a raised alarm, made of a code and a source, which getOrderedFields returns in
 * that order via reflection.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class Alarm implements Message.Data {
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
