import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class LogInfo implements Message.Data {
	/** Sampling period. */
	public double period;

	/** Number of logging steps. */
	public long nRecords;

	/** Flag whether to use logging in circular mode. */
	public boolean circular;

	/** Trigger condition to start logging. */
	public String startTrigger;

	/** Trigger condition to stop logging. */
	public String endTrigger;

	/**
	 * The array order fixes the order the fields are handled for a Message; keep it in step with
	 * the peer and update it whenever a field is added or renamed.
	 */
	public Field[] getOrderedFields() throws NoSuchFieldException {
		Class c = getClass();
		return new Field[]{
			c.getField("period"),
			c.getField("nRecords"),
			c.getField("circular"),
			c.getField("startTrigger"),
			c.getField("endTrigger")
			};
        }
}
