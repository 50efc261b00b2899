import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFileExtensionReply (in memory filesystem) message
 */

class GetFileExtensionReply implements Message.Data {

	/** Constructs an initialized GetFileExtensionReply message contents object (blank) */
	public GetFileExtensionReply ()
	{
	}

	/** Returns the extension required by the in memory filesystem */
	public String ext;
	
	/**
	 * The only payload field is ext, looked up by name; getField sees only public fields, so it
	 * must stay public.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
		Class c = this.getClass();

		return new Field[] {
				c.getField("ext"),
		};
	}
}
