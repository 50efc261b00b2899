/*
 * Carries a log source and format, exposing both fields in a fixed order through getOrderedFields.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class LogItem implements Message.Data {
	public String source;
	public String format;

	public Field[] getOrderedFields() throws NoSuchFieldException {
		Class c = getClass();
		return new Field[]{
			c.getField("source"),
			c.getField("format")
			};
        }
}
