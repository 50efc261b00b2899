import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class CreateTask implements Message.Data
{
	// return ordered field
	public Field[] getOrderedFields() throws NoSuchFieldException {
		Class clazz = getClass();
		return new Field[] {
			clazz.getField("filename"),
			clazz.getField("taskname"),
			clazz.getField("priority"),
			clazz.getField("enableDebug")
		};
	}

	// file name to create task
	public String filename;
	// task name 
	public String taskname;
	// priority
	public int priority;
	// debug mode
	public boolean enableDebug;
}
