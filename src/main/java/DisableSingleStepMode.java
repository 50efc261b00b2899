/*
 * Message.Data payload holding one group name, exposed by reflection through getOrderedFields as
 * its only field.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

class DisableSingleStepMode implements Message.Data {
	public String groupName;
	public Field[] getOrderedFields() throws NoSuchFieldException {
		Class cc = getClass();
		return new Field[] {
				cc.getField("groupName")
		};
	}
}
