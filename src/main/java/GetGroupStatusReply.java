import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetGroupStatusReply (tasker) message
 */

class GetGroupStatusReply implements Message.Data {

	/** The status of the axis group */
	public GroupStatus status;

	/** Constructs an initialized GetGroupStatusReply message contents object (blank) */
	public GetGroupStatusReply ()
	{
	}

	/**
	 * The only payload field is status, looked up by name; a rename without updating this string
	 * throws NoSuchFieldException.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField("status")};
	}
}
