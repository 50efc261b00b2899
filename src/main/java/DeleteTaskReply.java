/*
 * Reply payload holding one boolean result; getOrderedFields finds the public field by name, so
 * renaming "val" throws NoSuchFieldException.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class DeleteTaskReply implements Message.Data {
	public boolean val;
	public Field[] getOrderedFields() throws NoSuchFieldException {
		Class thisClass = getClass();
		Field[] fieldsArray = new Field[1];
		fieldsArray[0] = thisClass.getField("val");
		return fieldsArray;
	}		
}
