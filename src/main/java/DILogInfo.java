/**
 * Log description for a digital input word; the three static name arrays are parallel and must
 * stay equal in length and order.
 */
public class DILogInfo extends LogInfoBase {
	public DILogInfo() {
		// setup some defaults.  Note prop_ and name_ are declared in the base class.
		name_ = diNames_[0];
		prop_ = appletPropNames_[0];
	}

	/**
	 * Returns the request code at the same index as the applet name, or null when none matches; a
	 * null argument throws, since equals is called on it.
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
	 * Maps a log header name to the applet name at the same index; null when the header name is
	 * not listed.
	 */
	public String getAppletPropName(String logHeaderPropName) {
		for(int i=0; i< logHeaderPropNames_.length; i++) {
			if(logHeaderPropName.equals(logHeaderPropNames_[i])) {
				return appletPropNames_[i];
			}
		}
		return null;
	}

	public Object clone() {
		DILogInfo c = new DILogInfo();
		duplicateBaseMembers(c);
		return c;
	}

	static String diNames_[] = {
		"Foo",
	};

	static String appletPropNames_[] = {
		"Value",
	};

	static String requestPropNames_[] = {
		"v",
	};

	static String logHeaderPropNames_[] = {
		"value",
	};
}
