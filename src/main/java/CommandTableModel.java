/*
 * Turns an array of per-axis column data into a table model: column 0 gives the row labels shared
 * by all axes, and column c maps to axis c-1. The row count comes from a static item count, so
 * every axis has the same rows. Values, writes, editability and names are taken from the column's
 * data; initAxes replaces the whole array and fires a structure change.
 */
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class CommandTableModel extends AbstractTableModel {

	CommandTableModel() {
	}
	
	public void initAxes(String[] axNames) {
		
		axis = new AxisColumnData[axNames.length];
		for (int i = 0; i < axis.length; i++) {
			// Each axis is given its table column, which is one more than its array index.
			axis[i] = new AxisColumnData(this, i+1);
			axis[i].setAxisName(axNames[i]);
		}
		fireTableStructureChanged();
	}
	

	public int getColumnCount() {
		return axis.length + 1;
	}
	

	/**
	 * The count is static, so it is the same for every axis, and it holds even before initAxes.
	 */
	public int getRowCount() {		
		return AxisColumnData.getNumItems();
	}
	

	public Object getValueAt(int row, int column) {
		if (column == 0) {
			return AxisColumnData.getLabel(row);
		} else if (1 <= column && column <= axis.length) {
			return axis[column-1].getData(row);
		} else {
			return null;
		}
	}

	public void setValueAt(Object value, int row, int column) {
		if (1 <= column && column <= axis.length) {
			// Writes to the label column or past the last axis are dropped silently.
			axis[column-1].setData (row, column, value);
		}
	}
	

	public String getColumnName(int column) { 
		if (1 <= column && column <= axis.length) {
			return axis[column-1].getAxisName();
		} else {
			return "";
		}
	}


	public boolean isCellEditable(int row, int column) {
		if (1 <= column && column <= axis.length) {
			Object value = axis[column-1].getData(row);
			// Only values that are DataWrapper instances can be editable, and then only when they
			// say so.
			if (value instanceof DataWrapper) {
				DataWrapper dw = (DataWrapper)value;
				return dw.isEditable();
			}
			return false;
		}
		return false;
	}
		
	public AxisColumnData getAxisColumnData(int column) {
		return axis[column];
	}

	public Vector getAxisColumnDatasForGroup(String group) {
		Vector v = new Vector();
		for (int i = 0; i < axis.length; i++) {
			if (axis[i].getGroupName().equals(group)) {
				v.add(axis[i]);
			}
		}
		return v;
	}

	
	/**
	 * The first axis with that name wins; null means no match, which setGroup reports in an error
	 * dialog.
	 */
	public AxisColumnData getAxisColumnDataWithName(String name) {
		AxisColumnData acd = null;
		for (int i = 0; i < axis.length; i++) {
			if(axis[i].getAxisName().equals(name)) {
				acd = axis[i];
				break;
			}
		}
		return acd;
	}

	/**
	 * Starting with an empty array makes getColumnCount return 1 before initAxes.
	 */
	AxisColumnData axis[] = new AxisColumnData[0];
}
