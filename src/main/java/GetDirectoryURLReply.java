/*
 * Holds one public string, url, and lists it as the only entry of its ordered fields.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetDirectoryURLReply message
 */

class GetDirectoryURLReply implements Message.Data {


	public String url;

	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {c.getField ("url")};
	}
}
