/**
 * Supplies a new AxisLogInfo on each createLogInfo call.
 */
class AxisLogInfoFactory extends LogInfoFactory {
	public LogInfoBase createLogInfo() {
		return new AxisLogInfo();
	}
}
