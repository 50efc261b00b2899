/*
 * Backs a five-column Swing table (name, property, offset, scale, colour) of LogInfoBase rows kept
 * in a Vector. New rows come from the factory or, when appending, from cloning the last row, and
 * removed rows give their palette colour back through releaseColor. Every add, insert, delete or
 * edit sets a change flag that callers read with hasChanged and clear with resetChanged.
 */
import java.awt.Color;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** Store log setting information. */
class LogInfoTableModel extends AbstractTableModel
{
	/** Set the column names and the factory. */
	LogInfoTableModel(String[] columnNames, LogInfoFactory factory) {
		columnNames_ = columnNames;
		factory_ = factory;
	}

	/** Add a row. */
	public void addRow() {
		b_changed_ = true;
		LogInfoBase addInfo;
		if (logInfoList_.isEmpty()) {
			addInfo = factory_.createLogInfo();
		} else {
			// Appending copies the previous row's settings, so a new row starts from the last one.
			addInfo = (LogInfoBase) ((LogInfoBase)logInfoList_.lastElement()).clone();
		}
		logInfoList_.add(addInfo);

		int rowCnt = logInfoList_.size();
		fireTableRowsInserted(rowCnt-1,rowCnt-1);
	}

	/** Add a row at the specified row number. */
	public void insertRowAt(int rowIdx) {
		b_changed_ = true;
		LogInfoBase addInfo = factory_.createLogInfo();
		logInfoList_.insertElementAt(addInfo,rowIdx);

		fireTableRowsInserted(rowIdx,rowIdx);
	}

	/** Delete a row. */
	public void deleteRow() {
		b_changed_ = true;
		((LogInfoBase)logInfoList_.remove(logInfoList_.size()-1)).releaseColor();

		// After removal the size equals the removed row's index, e.g. 3 rows leave size 2,
		// reported as row 2.
		int rowCnt = logInfoList_.size();
		fireTableRowsDeleted(rowCnt,rowCnt);
	}

	/** Delete records of which indexes are specified. */
	public void deleteRowAt(int[] rowIdx) {
		// An empty index array deletes the last row instead; the insertion sort below works in
		// place, so the caller's array is reordered.
		if (rowIdx.length == 0) deleteRow();

		// sort the row indexes to delete
		for (int i = 1; i < rowIdx.length; ++i) {
			int x = rowIdx[i];
			int j = i;
			while (j > 0 && rowIdx[j-1] > x) {
				rowIdx[j] = rowIdx[j-1];
				j = j - 1;
			}
			rowIdx[j] = x;
		}
		// delete
		for (int i = rowIdx.length-1; 0 <= i; --i) {
			if (0 <= rowIdx[i] && rowIdx[i] < logInfoList_.size()) {
				((LogInfoBase)logInfoList_.remove(rowIdx[i])).releaseColor();
				// Each removed row is reported, so a selection with gaps keeps its other rows.
				fireTableRowsDeleted(rowIdx[i],rowIdx[i]);
			}
		}
		b_changed_ = true;
	}
	public int getColumnCount() { return 5; }
	public int getRowCount() {
		return logInfoList_.size();
	}
	public Object getValueAt(int r, int c) {
		Object ret = null;
		if (0 <= r && r < logInfoList_.size()) {
			LogInfoBase info = (LogInfoBase)logInfoList_.get(r);
			switch (c) {
				case 0: ret = info.name_;		break;
				case 1: ret = info.prop_;		break;
				case 2: ret = new Double(info.offset_);	break;
				case 3: ret = new Double(info.scale_);	break;
				case 4: ret = info.lineColor_;		break;
			}
		}
		return ret;
	}
	public void setValueAt(Object val, int r, int c) {
		if (val == null) { return; }
		if (0 <= r && r < logInfoList_.size()) {
			try {
				LogInfoBase info = (LogInfoBase)logInfoList_.get(r);
				// The flag is set before parsing, so a failed number parse still marks the model
				// changed; the exception is printed and the old value kept.
				b_changed_ = true;
				switch (c) {
					case 0: info.name_ = val.toString();			break;
					case 1: info.prop_ = val.toString();			break;
					case 2: info.offset_ = Double.parseDouble(val.toString());	break;
					case 3: info.scale_ = Double.parseDouble(val.toString());	break;
					// Choosing a colour frees the row's palette slot for other new rows.
					case 4:	info.releaseColor(); info.lineColor_ = (Color)val;		break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public String getColumnName(int c) {
		if ((c >= 0) && (columnNames_.length > c)) {
			return columnNames_[c];
		} else {
			return "";
		}
	}
	public boolean isCellEditable(int r, int c) {
		// Columns 0 and 1 are locked only while recalc mode is on; offset, scale and colour stay
		// editable.
		if (!b_recalcMode_ || 2 <= c )  {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Vector.clone is shallow: the list is new but holds the same row objects.
	 */
	public Vector getLogInfoList() { return (Vector)logInfoList_.clone(); }
	public void resetChanged() { b_changed_ = false; }
	public boolean hasChanged() { return b_changed_; }
	public void setRecalcMode(boolean recalcMode) {	b_recalcMode_ = recalcMode; }

	/** Store the state about classes. */
	public void storeState(HashMap state,String prefix) {
		state.put(prefix + "vector",logInfoList_);
	}
	/** Set state about classes. */
	public void restoreState(HashMap state,String prefix,String[] nameSet) {
		// Matching rows are appended to the current list, keeping only names found in nameSet; the
		// list is not cleared first and no table event is fired.
		if (state.containsKey(prefix + "vector")) {
			Enumeration en = ((Vector)state.get(prefix + "vector")).elements();
			while (en.hasMoreElements()) {
				LogInfoBase li = (LogInfoBase)en.nextElement();
				for (int i = 0; i < nameSet.length; i++) {
					if (li.name_.equals(nameSet[i])) {
						logInfoList_.addElement(li);
						break;
					}
				}
			}
		}
	}
	Vector logInfoList_ = new Vector();
	String[] columnNames_;
	LogInfoFactory factory_;
	boolean b_changed_ = false;
	boolean b_recalcMode_ = false;
}
