/*
 * Payload of a group name and an array of axis names, reported by reflection with name first, then
 * axis.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class TeachGroup implements Message.Data
{
    public String name;
    public String[] axis;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("name"), c.getField("axis")};
    }
}
