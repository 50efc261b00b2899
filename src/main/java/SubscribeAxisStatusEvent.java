/*
 * Payload of an axis name, an AxisStatus mask and a subscription string, whose public fields
 * reflection returns in exactly that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class SubscribeAxisStatusEvent implements Message.Data
{
    public String axisName;
    public AxisStatus mask;
    public String subscription;

    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]{c.getField("axisName"), c.getField("mask"), c.getField("subscription")};
    }
}
