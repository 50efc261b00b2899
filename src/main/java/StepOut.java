/*
 * Payload holding one task name, returned by reflection as a one-element ordered field array.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class StepOut implements Message.Data
{
    public String taskname;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("taskname")};
    }
}
