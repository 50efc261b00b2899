/*
 * Message payload carrying fifteen public boolean status flags for an axis. getOrderedFields looks
 * each flag up by name and returns them in a fixed order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class AxisStatus implements Message.Data {
	public boolean enabled;
    public boolean fault;
    public boolean warning;
    public boolean moving;
    public boolean power;
    public boolean onTarget;
    public boolean motionDone;
    public boolean latchCmp;
    public boolean cmdReady;
    public boolean mLock;
    public boolean zPoint;
    public boolean posSet;
    public boolean trqLim;
    public boolean positiveLim;
    public boolean negativeLim;
    
    /**
     * The order of this array, not the order of declaration, sets the field sequence. A renamed or
     * removed field must change here too, or the lookup throws NoSuchFieldException.
     */
    public Field[] getOrderedFields()	//You MUST implement this
            throws NoSuchFieldException
    {
    	java.lang.Class c = this.getClass();
        return new Field[] {c.getField("enabled"),
                            c.getField("fault"),
                            c.getField("warning"),
                            c.getField("moving"),
                            c.getField("power"),
                            c.getField("onTarget"),
                            c.getField("motionDone"),
                            c.getField("latchCmp"),
                            c.getField("cmdReady"),
                            c.getField("mLock"),
                            c.getField("zPoint"),
                            c.getField("posSet"),
                            c.getField("trqLim"),
                            c.getField("positiveLim"),
                            c.getField("negativeLim")};
    }
}
