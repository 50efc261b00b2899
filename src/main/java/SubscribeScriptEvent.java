/*
 * Payload of a task name and a subscription string; getOrderedFields looks each up by name and
 * returns taskname first.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class SubscribeScriptEvent implements Message.Data
{
    public String taskname;
    public String subscription;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("taskname"), c.getField("subscription")};
    }
}
