/*
 * Message payload carrying one file name; getOrderedFields finds its public field by name, so
 * renaming "file" breaks serialization.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class DeleteFile implements Message.Data {
	public String file;
	public Field[] getOrderedFields() throws NoSuchFieldException {
		Class thisClass = getClass();
		Field[] fieldsArray = new Field[1];
		fieldsArray[0] = thisClass.getField("file");
		return fieldsArray;
	}		
}
