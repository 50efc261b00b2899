import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Divides a group of LogInfoBase objects up into a "parsable"
 * Log Request object that is an array of LogItem objects.
 */
public class DataLogRequest{
	
	public DataLogRequest() {
		
	}
	
	public DataLogRequest(Vector axisList, Vector diList, Vector groupList) {
		this.axisLogInfoList_ = axisList;
		this.diLogInfoList_ = diList;
		this.groupLogInfoList_ = groupList;
	}
	
	public void setAxisLogInfoList(Vector axisList) {
		this.axisLogInfoList_ = axisList;
	}
	
	public void setDILogInfoList(Vector diList) {
		this.diLogInfoList_ = diList;
	}
	
	public void setGroupLogInfoList(Vector groupList) {
		this.groupLogInfoList_ = groupList;
	}
	
	/**
	 * Return the log items in this request
	 */
	public LogItem[] getLogItemArray(){
		// Each list is grouped by name, so one LogItem is made per distinct source name in each
		// list.
		HashMap axisHM = parseLogInfoList(axisLogInfoList_);
		HashMap diHM = parseLogInfoList(diLogInfoList_);
		HashMap groupHM = parseLogInfoList(groupLogInfoList_);
		LogItem[] logItemArray
			= new LogItem[axisHM.size() + diHM.size() + groupHM.size()];
		int index = 0;
		index = fillLogItemArray(logItemArray, index, axisHM);
		index = fillLogItemArray(logItemArray, index, diHM);
		index = fillLogItemArray(logItemArray, index, groupHM);
		return logItemArray;
	}
	
	/**
	 * Break up a vector of logInfo into a HashMap of
	 * name to request property names
	 */
	private HashMap parseLogInfoList(Vector liList){
		HashMap liHashMap = new HashMap();		
		Enumeration e = liList.elements();
		while (e.hasMoreElements()){
			LogInfoBase li = (LogInfoBase)e.nextElement();
			Vector formatVector = null;
			if (liHashMap.containsKey(li.name_)){
				formatVector = (Vector)liHashMap.get(li.name_);								
			}
			else{
				formatVector = new Vector();
				liHashMap.put(li.name_, formatVector);
			}
			// Null request property names are dropped, and repeated ones are kept only once per
			// name.
			String logProp = li.getRequestPropName(li.prop_);
			if (logProp != null && (!formatVector.contains(logProp))){
				//Property exists and is not already in the Vector
				formatVector.add(logProp);		
			}
		}
		return liHashMap;
	}	
	
	/**
	 * Fill a LogItemArray from a HashMap and return the new Index
	 */
	private int fillLogItemArray(LogItem[] liArray, int index, HashMap liHashMap){
		int newIndex = index;
		Iterator i = liHashMap.entrySet().iterator();
		// The order of items within one list follows HashMap iteration and is not the input order.
		while (i.hasNext() && newIndex < liArray.length){
			Map.Entry me = (Map.Entry)i.next();
			liArray[newIndex] = new LogItem();
			String baseName = me.getKey().toString();
			liArray[newIndex].source = baseName;
			Vector formatVector = (Vector)me.getValue();
			String propList = "";
			Enumeration e = formatVector.elements();
			while (e.hasMoreElements()){
				// Property names are joined with no separator, e.g. "a" and "b" give "ab".
				propList = propList + e.nextElement();	
			}
			liArray[newIndex].format = propList;				
			newIndex = newIndex + 1;
		}
		return newIndex;		
	}
	
	
	Vector axisLogInfoList_;
	Vector diLogInfoList_;
	Vector groupLogInfoList_;	
	

}
