/**
 * Log description for an axis; the three static name arrays are parallel and must stay equal in
 * length and order.
 */
public class AxisLogInfo extends LogInfoBase {
	public AxisLogInfo() {
		// setup some defaults.  Note prop_ and name_ are declared in the base class.
		name_ = axisNames_[0];

		// The default prop is from the appletPropNames_ array.  This defines common
		// names that are used throughout the applet code even if the controller
		// uses different names for that same data structure member.
		prop_ = appletPropNames_[0];
	}

	/**
	 * Maps an applet name to its request name by shared index, e.g. "CmdVel" at index 4 gives
	 * "cv"; returns null when not found, and throws NullPointerException on a null argument.
	 */
	public String getRequestPropName(String appletPropName) {
		for(int i=0; i< appletPropNames_.length; i++) {
			if(appletPropName.equals(appletPropNames_[i])) {
				return requestPropNames_[i];
			}
		}
		return null;
	}

	/**
	 * Maps a log header name to the applet name at the same index, e.g. "positionError" gives
	 * "PosError"; null when not found.
	 */
	public String getAppletPropName(String logHeaderPropName) {
		for(int i=0; i< logHeaderPropNames_.length; i++) {
			if(logHeaderPropName.equals(logHeaderPropNames_[i])) {
				return appletPropNames_[i];
			}
		}
		return null;
	}

	/**
	 * Builds a fresh instance with the defaults and then copies the base-class state onto it.
	 */
	public Object clone() {
		AxisLogInfo c = new AxisLogInfo();
		duplicateBaseMembers(c);
		return c;
	}

	static String axisNames_[] = {
		"Foo",
	};

	// the appletPropNames_ are used throughout the applet code;
	// requestPropNames_ and logHeaderPropNames_ map to them by index.
	static String appletPropNames_[] = {
		"FbPos",
		"FbVel",
		"FbTrq",
		"CmdPos",
		"CmdVel",
		"CmdAccel",
		"CmdTrq",
		"PosError",
	};

	static String requestPropNames_[] = {
		"fp",
		"fv",
		"ft",
		"cp",
		"cv",
		"ca",
		"ct",
		"ep",
	};


	static String logHeaderPropNames_[] = {
		"feedbackPosition",
		"feedbackVelocity",
		"feedbackTorque",
		"commandPosition",
		"commandVelocity",
		"commandAcceleration",
		"commandTorque",
		"positionError",
	};
}
