/*
 * Carries one axis's position, velocity, position error and torque as remoting Message.Data.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class AxisData implements Message.Data
{
    public double pos;
    public double vel;
    public double posErr;
    public double trq;
    
    public Field[] getOrderedFields() throws NoSuchFieldException
    {
        // getField finds only public fields, so each name here must match a public field above.
        Class c = getClass();
        return new Field[] { c.getField("pos"), c.getField("vel"),
                             c.getField("posErr"), c.getField("trq") };
    }
}
