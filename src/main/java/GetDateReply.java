import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetDate Reply message
 */
class GetDateReply implements Message.Data {

	/** Constructs an initialized GetDateReply message contents object (blank) */
	public GetDateReply ()
	{
	}

	/* Contains the current Date */
	public SystemDate date;
	
	/* Ordered fields of the data packet */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		// The only payload field is date; getField resolves only public fields, so it must stay
		// public and keep this exact name.
		Class c = this.getClass();

		return new Field[] {
				c.getField ("date"),
		};
	}
}
