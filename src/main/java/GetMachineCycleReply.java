/*
 * Carries one Constraint, range, as the only ordered field of this reply's data.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetMachineCycleReply message
 */

class GetMachineCycleReply implements Message.Data {

	public Constraint range;

	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		// This string must match the public field name exactly.
		return new Field[] {c.getField ("range")};
	}

}
