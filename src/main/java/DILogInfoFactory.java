/**
 *	Implementation of LogInfoFactory for DILogInfo
 **/
class DILogInfoFactory
	extends LogInfoFactory {
		
	/**
	 *	Creates a new DILogInfo object
	 **/
	public LogInfoBase createLogInfo() {
		// Each call returns a new DILogInfo.
		return new DILogInfo();
	}	
}
