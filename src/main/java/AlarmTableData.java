/**
 * Holds one alarm row as five strings indexed by the SEVERITY, ALARM_NUMBER, SOURCE, DESCRIPTION
 * and CLASS constants, plus a warning flag. getData and setData ignore an index outside the array,
 * returning null or doing nothing, and setData stores the toString of any non-null value. Two rows
 * are equal when their alarm number and source match, whatever the other fields hold. The static
 * labels name only the first four indexes, so they define the visible columns; CLASS is stored but
 * has no label.
 */
class AlarmTableData
{
    AlarmTableData()
    {
	this("","","","","",false);
    }

    AlarmTableData(String src,String clas,String description,String alarmnum,String severity,boolean bWarning)
    {
	data[SOURCE] = src;
	data[CLASS] = clas;
	data[DESCRIPTION] = description;
	data[ALARM_NUMBER] = alarmnum;
	data[SEVERITY] = severity;
	this.b_warning_ = bWarning;
    }

    public String getData(int i)
    {
	if (0 <= i && i < data.length)
	    return data[i];
	else return null;
    }

    public void setData(int i,Object obj)
    {
	if (obj != null && 0 <= i && i < data.length)
	    data[i] = obj.toString();
    }

    public boolean isWarning(){
	return b_warning_;
    }

    public boolean equals(Object obj)
    {
	if (obj instanceof AlarmTableData)
	    {
		AlarmTableData tr = (AlarmTableData)obj;
		return data[ALARM_NUMBER].equals(tr.data[ALARM_NUMBER]) && data[SOURCE].equals(tr.data[SOURCE]);
	    }
	return false;
    }

    static String getLabel(int i)
    {
	if (0 <= i && i < labels.length)
	    return labels[i];
	else return null;
    }

    static int getNumLables()
    {
	return labels.length;
    }

    String[] data = new String[5];
    boolean b_warning_;

    static String[] labels = { "", "Alarm", "Source", "Description" };

    public static final int SEVERITY = 0;
    public static final int ALARM_NUMBER = 1;
    public static final int SOURCE = 2;
    public static final int DESCRIPTION =3;
    public static final int CLASS = 4;
}
