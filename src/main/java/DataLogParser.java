import com.melvatec.noc.graph.ArrayDataModel;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	Parses a DataLog from a string into array
 *	data models for graphs. Any changes to the 
 *	log file should be synced with changes to the
 *	parser, since the parser is reliant on column
 *	ordering specified by the log format.
 **/
public class DataLogParser {
	
	public DataLogParser() {
		
	}
	
	public DataLogParser(Vector axisList, Vector diList, Vector groupList) {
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
	 *	Parses log data into data models
	 **/
	public synchronized ArrayDataModel[] parseLog(String logString)
		throws DataLogException {
		// Empty lines are skipped because StringTokenizer drops empty tokens.
		StringTokenizer tokenString = new StringTokenizer(logString,"\n");
		int numLines = tokenString.countTokens();
		// At least a header and two data lines are needed; a header with one data line is
		// rejected.
		if (numLines < 3) {
			throw new DataLogException("Parsing log string failed-- "+
					"needs header and data lines");
		}
		// The header fixes the column count and log infos that every data line is checked against.
		parseHeader(tokenString.nextToken().trim(),numLines);
		while (tokenString.hasMoreTokens()) {
			parseDataLine(tokenString.nextToken().trim());
		}	
		// The returned arrays are replaced on each parse, not cleared, so earlier results stay
		// intact.
		return admArray_;
	}
	
	/**
	 *	Returns associated list of log info
	 **/
	public synchronized LogInfoBase[] getLogInfo() {
		return liArray_;
	}
	
	/**
	 *	Parses and verifies header line
	 **/
	private void parseHeader(String headerLine, int numLines)
		throws DataLogException{
		//Init
		lineCount_ = numLines;
		StringTokenizer tokenLine = new StringTokenizer(headerLine,",");
		// Get number of columns in log (subtract 1 to discount time col)
		int cols = (tokenLine.countTokens()) - 1;
		if (cols < 0) {
			throw new DataLogException("Invalid log format-- "+
					"header size is too small");
		}
		admArray_ = new ArrayDataModel[cols];
		liArray_ = new LogInfoBase[cols];
		//Verify first column is time
		String timeString = tokenLine.nextToken().trim();
		// The first column must be exactly "time"; the value read here is never null.
		if ((timeString == null) || (!timeString.equals("time")))
			throw new DataLogException("Invalid log format-- "+
					"time is not the first value");
		//Set log infos-- use axis column order to verify
		//cols are supposed to be there
		int colID = 1;	// increment column identifier
		while (tokenLine.hasMoreTokens()) {
			setLogInfoArray(tokenLine.nextToken().trim(), colID);
			colID++;
		}
	}
	
	/**
	 *	Finds appropriate logInfo
	 **/
	private void setLogInfoArray(String name, int colID)
		throws DataLogException{
		// Header column 1 (the first after time) goes to array index 0.
		int widthID = colID - 1;
		String baseName = name;
		String suffix = null;
		int dotIndex = name.indexOf('.');
		// If there is a "." in the column name
		// then separate the base column name from the suffix
		if (dotIndex != -1) {
			// Only the first dot splits the name: "x.y.z" gives base "x" and suffix "y.z".
			baseName = name.substring(0,dotIndex);
			suffix = name.substring(dotIndex+1,name.length());
		}
		// Lists are searched in order axis, DI, group; the first match wins when names clash
		// across lists.
		LogInfoBase findLI = findLogInfo(
					baseName,suffix,axisLogInfoList_);
		if (findLI==null)
			findLI = findLogInfo(baseName,suffix,diLogInfoList_);
		if (findLI==null)
			findLI = findLogInfo(baseName,suffix,groupLogInfoList_);
		if (findLI==null)
			throw new DataLogException("Invalid columnID format-- "+
					"could not find log info for "+name);
		liArray_[widthID] = findLI;
		admArray_[widthID] = new ArrayDataModel(
					lineCount_,findLI.lineColor_);
		admArray_[widthID].setDecimation(false);
	}
	
	/**
	 *	Finds logInfo in given list
	 **/
	private LogInfoBase findLogInfo(String baseName, String suffix,
		Vector list) throws DataLogException {
		Enumeration e = list.elements();
		while (e.hasMoreElements()) {
			LogInfoBase cli = (LogInfoBase)e.nextElement();
			// A column without a dot passes a null suffix to matchesRequestProperty.
			if (baseName.equals(cli.name_) && cli.matchesRequestProperty(suffix)) {
				return cli;
			}
		}
		return null;
	}
	
	/**
	 *	Parses DataLine by getting timeStamp off front, and then 
	 *	distributes piecemeal into appropriate dataModels
	 **/
	private void parseDataLine(String dataLine)
		throws DataLogException {
		StringTokenizer tokenLine = new StringTokenizer(dataLine,",");
		// Every data line must have exactly one time value plus one value per header column.
		if (admArray_.length != tokenLine.countTokens()-1) {
			throw new DataLogException("Number of elements on data "+
					"line does not equal number of elements in header");
		}
		try {
			//Get timeStamp from front, and then load up data
			double timeStamp = Double.parseDouble(tokenLine.nextToken().trim());
			int i = 0;
			while (tokenLine.hasMoreElements()) {
				double dataValue = Double.parseDouble(tokenLine.nextToken().trim());
				// The offset is added before scaling: raw 10, offset 2, scale 0.5 gives 6.
				dataValue = (dataValue + liArray_[i].offset_)*liArray_[i].scale_;
				admArray_[i].addPoint(timeStamp,dataValue);
				i++;
			}
		}
		catch (NumberFormatException e) {
			throw new DataLogException("Invalid double found on data line.");
		}
	}
	
	int lineCount_;
	ArrayDataModel[] admArray_;
	LogInfoBase[] liArray_;
	Vector axisLogInfoList_;
	Vector diLogInfoList_;
	Vector groupLogInfoList_;
}
