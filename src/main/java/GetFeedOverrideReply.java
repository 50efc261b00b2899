import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFeedOverrideReply (tasker) message
 */

class GetFeedOverrideReply implements Message.Data {

	/** The overridden feed rate */
	public double over_ride;

	/**
	 * The only payload field is over_ride, spelled with the underscore; the string must match that
	 * name exactly.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{
	
		Class c = this.getClass();

		return new Field[] {
				c.getField ("over_ride"),
		};
	}

}
