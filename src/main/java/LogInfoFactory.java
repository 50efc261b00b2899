/** Store factory class for LogInfoBase. */
abstract class LogInfoFactory
{
	/**
	 * Returns a fresh row object; it is used for the first row and for inserted rows.
	 */
	public abstract LogInfoBase createLogInfo();
}
