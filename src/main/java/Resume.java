/*
 * Message.Data payload that carries one axis group name. getOrderedFields reports the public
 * axisGroup field as its only field, in a fixed order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

//-------------------------------------------------------------------------//
// Resume
//-------------------------------------------------------------------------//
class Resume implements Message.Data
{
    //---------------------------------------------------------------------//
    // Message.Data Overrides
    //---------------------------------------------------------------------//
    public Field[] getOrderedFields()
        throws NoSuchFieldException
    {
        Class myclass = this.getClass();
        // getField sees only public fields, so axisGroup must stay public and keep this exact
        // name, or NoSuchFieldException is thrown.
        return new Field[]
        {
               myclass.getField("axisGroup"),
        };
    }

    //---------------------------------------------------------------------//
    // Resume Fields
    //---------------------------------------------------------------------//
      public String  axisGroup;

}
