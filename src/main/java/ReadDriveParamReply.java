/*
 * Reply to a drive parameter read, carrying the parameter value as a long, its only ordered field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class ReadDriveParamReply implements Message.Data
{
    public long paramVal;
    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        Class c = getClass();
        return new Field[]
                {
                        c.getField("paramVal")
                };
    }
}
