import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetTimeReply message
 */
class GetTimeReply implements Message.Data {

	/** Constructs an initialized GetTimeReply message contents object (blank) */
	public GetTimeReply()
	{
	}

	/* Contains the current time */
	public SystemTime time;

	/**
	 * The only payload field is time; getField resolves only public fields, so it must stay public
	 * with this exact name.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField("time"),
		};
	}

}
