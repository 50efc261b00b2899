/*
 * Payload of three integer date parts; getOrderedFields looks each up by name and returns them as
 * year, month, day.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class SystemDate implements Message.Data
{
    public int year;
    public int month;
    public int day;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("year"), c.getField("month"), c.getField("day")};
    }
}
