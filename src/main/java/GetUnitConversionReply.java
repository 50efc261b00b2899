/*
 * Carries one UnitConversion, settings, as the sole ordered field of this message data.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * @brief data for a GetUnitConversionReply message
 */

class GetUnitConversionReply implements Message.Data {

	public UnitConversion settings;

	public Field[] getOrderedFields () throws NoSuchFieldException
	{

		Class c = this.getClass();

		// Renaming settings without this string makes getField throw NoSuchFieldException.
		return new Field[] {c.getField ("settings")};
	}
}
