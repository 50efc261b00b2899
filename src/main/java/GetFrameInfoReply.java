import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFrameInfoReply (tasker) message
 */

class GetFrameInfoReply implements Message.Data {

	/** An array with information about all frames */
	public AxisGroupFrameInfo frame[];

	/** Constructs an initialized GetFrameInfoReply message contents object (blank) */
	public GetFrameInfoReply ()
	{
	}

	/**
	 * The only payload field is the frame array, looked up by name; renaming it without updating
	 * this string throws NoSuchFieldException.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField ("frame")};
	}

}
