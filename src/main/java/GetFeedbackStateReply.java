import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetFeedbackStateReply (tasker) message
 */

class GetFeedbackStateReply implements Message.Data {

	/** Array containg the feedback positions for each axis in the axis group */
	public double pos[];

	/** Array containg the feedback velocities for each axis in the axis group */
	public double vel[];

	/** Array containg the feedback torques for each axis in the axis group */
	public double trq[];

	/**
	 * The array order pos, vel, trq is the field order; reordering these entries changes the field
	 * sequence, and each name must match a public field.
	 */
	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		return new Field[] {
			c.getField ("pos"),
			c.getField ("vel"),
			c.getField ("trq"),
		};
	}

}
