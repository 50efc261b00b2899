/*
 * Supplies the rows of the alarm table as a read-only Swing table model backed by a Vector of
 * AlarmTableData. postAlarm adds rows and skips any row equal to an existing one by alarm number
 * and source. clearAlarm and clearAlarms remove rows, and each change fires the matching insert or
 * delete event so the JTable repaints. Column count and names come from AlarmTableData's label
 * list, and isWarning lets the renderers read a row's flag.
 */
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class AlarmTableModel extends AbstractTableModel
{
    public void postAlarm(String src, String clas, String description,String alarmnum,String severity,boolean bWarning)
    {
	AlarmTableData newRow = new AlarmTableData(src,clas,description,alarmnum,severity,bWarning);

	// A linear scan; for example, posting source A with ID 10 twice leaves one row, even if the
	// descriptions differ.
	for (int i=0; i < alarmData.size(); i++)
	    {
		if (newRow.equals(alarmData.get(i)))
		    return;
	    }

	alarmData.add(newRow);
	int s = alarmData.size();
	// The new row is always last, so its index is the size minus one.
	fireTableRowsInserted(s-1,s-1);
    }

    public void clearAlarm(String src,String alarmnum)
    {
	int i = 0;
	// i advances only when nothing was removed, because a removal shifts the next row into
	// position i; every matching row is deleted, not just the first.
	while (i < alarmData.size())
	    {
		AlarmTableData tmp = (AlarmTableData)alarmData.elementAt(i);
		if (tmp.getData(AlarmTableData.SOURCE).equals(src) && tmp.getData(AlarmTableData.ALARM_NUMBER).equals(alarmnum))
		    {
			alarmData.removeElementAt(i);
			fireTableRowsDeleted(i,i);
		    }
		else i++;
	    }
    }

    public void clearAlarms()
    {
	int s = alarmData.size();
	alarmData.clear();
	// No event is fired when the table was already empty, since 0 to s-1 would be the range 0 to
	// -1.
	if (s > 0)
	    fireTableRowsDeleted(0,s-1);
    }

    public int getColumnCount()
    {
	// Four columns, so the CLASS value at index 4 is kept in each row but never displayed.
	return AlarmTableData.getNumLables();
    }

    public int getRowCount()
    {
	return alarmData.size();
    }

    public Object getValueAt(int r,int c)
    {
	if (0 <= r && r < alarmData.size())
	    return ((AlarmTableData)alarmData.get(r)).getData(c);
	else return null;
    }

    /**
     * Edits are discarded; isCellEditable returns false for every cell.
     */
    public void setValueAt(Object obj, int r, int c)
    {

    }

    public String getColumnName(int c)
    {
	return AlarmTableData.getLabel(c);
    }

    public boolean isCellEditable(int r, int c)
    {
	return false;
    }

    public boolean isWarning(int r)
    {
	if (0 <= r && r < alarmData.size())
	    return ((AlarmTableData)alarmData.get(r)).isWarning();
	else return false;
    }

    Vector alarmData = new Vector();
}
