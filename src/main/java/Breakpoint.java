import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

///Message describing a breakpoint location
class Breakpoint implements Message.Data {
    public int line;
    public String filename;

    public Field[] getOrderedFields()	//You MUST implement this
            throws NoSuchFieldException
    {
    	java.lang.Class c = this.getClass();
        // The line comes before the filename in the wire order.
        return new Field[] {c.getField("line"),
                            c.getField("filename")};
    }
}
