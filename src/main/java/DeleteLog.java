/*
 * Message payload carrying one log ID; getOrderedFields finds the public field by name, so
 * renaming "logID" throws NoSuchFieldException.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class DeleteLog implements Message.Data {
	public long logID;
	public Field[] getOrderedFields() throws NoSuchFieldException {
		Class thisClass = getClass();
		Field[] fieldsArray = new Field[1];
		fieldsArray[0] = thisClass.getField("logID");
		return fieldsArray;
	}	
}
