/*
 * Carries one Constraint as the sole ordered field of this message data.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetLimitsReply message
 */

class GetLimitsReply implements Message.Data {
	
	public Constraint constraint;
	
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
	
		Class c = this.getClass();

		// getField needs this exact public field name, else NoSuchFieldException.
		return new Field[] {c.getField ("constraint")};
	}

}
