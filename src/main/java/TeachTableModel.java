import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model for simple storage of setpoint data.
 */
public class TeachTableModel extends AbstractTableModel
{
    /**
     * One teach point: an optional name and one position per axis, in the same order as
     * axisNames_.
     */
    class Data
    {
        Data(String name, int numAxes)
        {
            // Zero is rejected as well, even though the message text only mentions negative
            // values.
            if (numAxes <= 0)
            {
                throw new IllegalArgumentException("number of Axes can not be negative");
            }
            this.name = name;
            this.pos = new double[numAxes];
        }

        Data(int numAxes)
        {
            this("", numAxes);
        }

        String name;
        double pos[];
    }

    /**
     * Until setup runs, only the idx and name columns exist, numAxes_ is 0 and groupName_ is null.
     */
    public TeachTableModel()
    {
        headings_ = new String[2];
        headings_[0] = "idx";
        headings_[1] = "name";

        // We can't initialize the axis names until we get the data
    }


    /**
     * Sets the group and its axes, and rebuilds the column headings.
     */
    public void setup(String groupName, String[] axisNames)
    {
        groupName_ = groupName;
        axisNames_ = axisNames;
        // A null axisNames throws here, before any state is rebuilt.
        numAxes_ = axisNames_.length;

        // The two leading columns are idx and name, so axis i is shown in column i + 2.
        headings_ = new String[numAxes_ + 2];
        headings_[0] = "idx";
        headings_[1] = "name";

        for (int i = 2; i < headings_.length; i++)
        {
            headings_[i] = axisNames_[i - 2];
        }
        // Notify the model that the columns have changed
        this.fireTableStructureChanged();
    }

    /**
     * Returns the names of all the axes.
     * @see #setup(String, String[])
     */
    public String[] getAxisNames()
    {
        return axisNames_;
    }

    /**
     * Insert a blank point at the given row.
     */
    public void insert(int row)
    {
        // Without a setup, Data(0) would throw, so the insert is silently skipped.
        if (numAxes_ <= 0)  // It has not yet been setup
        {
            return;
        }
        b_changed_ = true;
        // row may equal size() to append; anything larger throws ArrayIndexOutOfBoundsException.
        data_.insertElementAt(new Data(numAxes_), row);
        fireTableRowsInserted(row, row);
    }

    /**
     * Insertion-sort the indices of rows to delete.
     * Delete the rows from bottom to top so you don't have to update all the other indices after each deletion.
     * @param rows a int[], containing the indices of which rows to delete
     */
    public void delete(int[] rows)
    {
        // Sorts the caller's array in place, ascending. For example, {5, 1, 3} becomes {1, 3, 5}.
        for (int j = 1, t, k; j < rows.length; j++)
        {
            t = rows[j];
            for (k = j; k > 0 && rows[k - 1] > t; k--)
            {
                rows[k] = rows[k - 1];
            }
            rows[k] = t;
        }

        // Removes from the highest index down so the lower indices still point at the same rows.
        // Out-of-range indices are skipped, and a duplicate index removes a second row.
        for (int i = rows.length - 1; 0 <= i; i--)
        {
            if (0 <= rows[i] && rows[i] < data_.size())
            {
                data_.removeElementAt(rows[i]);
            }
        }

        if (rows.length > 0)
        {
            b_changed_ = true;
            // The event covers the span from the smallest to the largest requested index, even if
            // some of those indices were skipped or were not requested.
            fireTableRowsDeleted(rows[0], rows[rows.length - 1]);
        }
    }

    /**
     * Sets the position data of a row.
     * @param row A int which designates the row to be selected
     * @param newData An array with length equal to the number of axes
     */
    public void setPosData(int row, double[] newData)
    {
        if (row >= 0 && data_.size() > row)
        {
            Data temp = (Data)data_.elementAt(row);
            // Throws NullPointerException if newData is null; a length that does not match the
            // axis count is silently ignored.
            if (temp != null && newData.length == temp.pos.length)
            {
                b_changed_ = true;
                for (int i = 0; i < newData.length; i++)
                {
                    temp.pos[i] = newData[i];
                }
                fireTableRowsUpdated(row, row);
            }
        }
    }

    /**
     * Gets the position data of a particular row.
     * @param row the row to extract the data from
     */
    public double[] getPosData(int row)
    {
        if (row >= 0 && data_.size() > row)
        {
            // Returns a copy, so the caller cannot change the stored row through the result.
            double[] temp = new double[((Data)data_.elementAt(row)).pos.length];
            for (int i = 0; i < temp.length; i++)
            {
                temp[i] = ((Data)data_.elementAt(row)).pos[i];
            }
            return temp;
        }
        throw new IllegalArgumentException("index of of range");
    }

    public double getVel()
    {
        return vel_;
    }

    public void setVel(double vel)
    {
        // These flags record that a value was set explicitly, so save writes it out. They do not
        // mark the table as changed.
        b_vel_ = true;
        vel_ = vel;
    }

    public double getAccel()
    {
        return accel_;
    }

    public void setAccel(double accel)
    {
        b_accel_ = true;
        accel_ = accel;
    }

    public double getDecel()
    {
        return decel_;
    }

    public void setDecel(double decel)
    {
        b_decel_ = true;
        decel_ = decel;
    }

    public String getGroupName()
    {
        return groupName_;
    }

    /**
     * Clear all the teach points.
     */
    public void clearPosData()
    {
        b_changed_ = true;
        // No table event is fired here, so the caller has to refresh the view.
        data_ = new Vector();   //All the rows.
    }

    /**
     * Loads the teachfile from serialized data in a string.
     */
    public void load(String body) throws Exception, IOException
    {
        // Expected format: header "group,numAxes[,vel[,accel[,decel]]]", then one line per point,
        // "name,p1,...,pn". A line starting with a comma has no name.
        String[] axes;
        int numAxes;

        try
        {
            StringTokenizer lines = new StringTokenizer(body, "\n");
            String params = lines.nextToken();
            StringTokenizer paramList = new StringTokenizer(params, ",");
            String groupName = paramList.nextToken().trim();
            numAxes = Integer.parseInt(paramList.nextToken().trim());
            boolean b_decel = false, b_accel = false, b_vel = false;
            double vel = 1.0, accel = 1.0, decel = 1.0;
            // The optional values are positional: accel can only be given if vel is, and decel
            // only if both are.
            if (paramList.hasMoreTokens())
            {
                b_vel = true;
                vel = Double.parseDouble(paramList.nextToken().trim());
            }
            if (paramList.hasMoreTokens())
            {
                b_accel = true;
                accel = Double.parseDouble(paramList.nextToken().trim());
            }
            if (paramList.hasMoreTokens())
            {
                b_decel = true;
                decel = Double.parseDouble(paramList.nextToken().trim());
            }

            // In offline mode, the file must have exactly 3 axes, which are named x, y and z.
            if (WebControllerApplet.b_offlineMode)
            {
                axes = new String[3];
                axes[0] = "x";
                axes[1] = "y";
                axes[2] = "z";
            }
            else
            {
                String[][] groupAxes = new String[1][];
                // When not offline, initialize must have been called first, or axisGroup_ is null.
                axisGroup_.getAxesInGroup(groupName, groupAxes);
                axes = groupAxes[0];
            }
            if (axes.length != numAxes)
            {
                throw new Exception("Number of axes does not match the number of axes in the group");
            }
            // Points are parsed into a separate vector so that a bad file leaves the current model
            // unchanged.
            Vector newData = new Vector();
            while (lines.hasMoreTokens())
            {
                String line = lines.nextToken().trim();
                if (line.length() == 0)
                {
                    continue;
                }
                StringTokenizer tokens = new StringTokenizer(line, ",");
                Data point = new Data(numAxes);
                // StringTokenizer skips empty tokens. Without this check, the first coordinate of
                // ",1,2,3" would be taken as the name.
                if (line.charAt(0) != ',')
                {
                    point.name = tokens.nextToken();
                }
                // Extra values after numAxes are ignored; too few values throw
                // NoSuchElementException, which is reported as a format error.
                for (int i = 0; i < numAxes; i++)
                {
                    point.pos[i] = Double.parseDouble(tokens.nextToken().trim());
                }
                newData.add(point);
            }

            //If we got this far, everything should be set.
            b_vel_ = b_vel;
            b_accel_ = b_accel;
            b_decel_ = b_decel;

            if (b_vel)
            {
                vel_ = vel;
            }
            if (b_accel)
            {
                accel_ = accel;
            }
            if (b_decel)
            {
                decel_ = decel;
            }

            // data_ must be replaced before setup, because setup fires a structure change that
            // reads the rows.
            data_ = newData;

            setup(groupName, axes);

            // Cleared last, because setup alone does not mark the table as changed.
            b_changed_ = false;

        }
        catch (NoSuchElementException e)
        {
            e.printStackTrace();
            throw new Exception("Invalid teach file format-- no such element");
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            throw new Exception("Invalid teach file format-- number format");
        }
    }

    /**
     * Save the teach data to a string.
     */
    public String save()
    {
        // The changed flag is cleared even when nothing is written.
        b_changed_ = false;

        // A model that was never set up has a null groupName_, which throws here; clearData sets
        // "" so the early return applies.
        if (groupName_.length() == 0 || numAxes_ == 0)
        {
            return "";
        }
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);
        // Writes the header the way load reads it. For example, "arm,3,0.5" means vel was set but
        // accel and decel were not.
        pWriter.print(groupName_);
        pWriter.print(',');
        pWriter.print(numAxes_);

        // A value set later writes the earlier ones too, as load reads them by position.
        if (b_vel_ || b_accel_ || b_decel_)
        {
            pWriter.print(',');
            pWriter.print(vel_);
        }
        if (b_accel_ || b_decel_)
        {
            pWriter.print(',');
            pWriter.print(accel_);
        }
        if (b_decel_)
        {
            pWriter.print(',');
            pWriter.print(decel_);
        }
        pWriter.println();

        Enumeration rows = data_.elements();
        while (rows.hasMoreElements())
        {
            Data tempData = (Data)rows.nextElement();
            // A null name is printed as "null", which load reads back as a name.
            pWriter.print(tempData.name);
            for (int i = 0; i < tempData.pos.length; i++)
            {
                pWriter.print(',');
                pWriter.print(tempData.pos[i]);
            }
            pWriter.println();
        }

        pWriter.flush();
        sWriter.flush();

        return sWriter.getBuffer().toString();
    }

    /**
     * Reset the model. It stays empty until setup is called again.
     */
    void clearData()
    {
        // Leaves numAxes_ at 0, so getRowCount reports 0 and insert does nothing.
        data_ = new Vector();
        setup("", new String[0]);
        b_changed_ = true;
    }

    /**
     * Set up the managers we'll be operating with.
     * @param manager the component manager supplying the AxisGroup and TeachManager objects
     */
    public void initialize(WBCComponentManager manager) throws IOException, SerializationException, ReplyException
    {
        Object axisGroup = manager.getRMIObject("AxisGroup");
        Object teachManager = manager.getRMIObject("TeachManager");

        // Both managers are required; if either is missing, neither field is assigned.
        if (axisGroup == null || teachManager == null)
        {
            throw new RuntimeException("Managers not supported");
        }

        // Throws ClassCastException if the component manager returns objects of any other type.
        axisGroup_ = (AxisGroupAdapter)axisGroup;
        teachManager_ = (TeachManagerAdapter)teachManager;
    }//initialize(WBCComponentManager)

    /**
     * Has the data changed since the last save or load?
     */
    public boolean hasChanged()
    {
        return b_changed_;
    }

    /**
     * How many points?
     */
    public int numTeachPoints()
    {
        return data_.size();
    }

    /**
     * How many columns?
     */
    public int getColumnCount()
    {
        return headings_.length;
    }

    /**
     * How many rows? Add in the blank point to be filled out.
     */
    public int getRowCount()
    {
        // Zero rows are reported before setup, so the extra blank row only appears once axes
        // exist.
        if (numAxes_ <= 0)
        {
            return 0;
        }

        // The extra row is a blank entry line; editing it appends a new point.
        return data_.size() + 1;
    }

    public Object getValueAt(int row, int column)
    {
        // The blank entry line is drawn empty in every column.
        if (row == data_.size())
        {
            return "";
        }

        if (column == 0)
        {
            // The index shown to the user starts at 1, so row 0 is shown as 1.
            return new Integer(row + 1);
        }

        if (column == 1)
        {
            return ((Data)data_.elementAt(row)).name;
        }

        int axis = column - 2;
        if (0 <= axis && axis < numAxes_)
        {
            return new Double(((Data)data_.elementAt(row)).pos[axis]);
        }

        return null;
    }

    public void setValueAt(Object obj, int row, int column)
    {
        // Empty input is ignored, so editing the blank row with no text does not create a point.
        String val = obj.toString().trim();
        if (val.length() == 0)
        {
            return;
        }

        // Typing into the blank last row first appends a real point at that index.
        if (row == data_.size())
        {
            insert(row);
        }

        if (column == 1)
        {
            // The name is stored untrimmed, although emptiness was tested on the trimmed text.
            b_changed_ = true;
            ((Data)data_.elementAt(row)).name = obj.toString();
        }

        int axis = column - 2;
        if (0 <= axis && axis < numAxes_)
        {
            try
            {
                // On invalid number text the coordinate keeps its old value, but a point appended
                // just above for the blank row remains.
                ((Data)data_.elementAt(row)).pos[axis] = Double.parseDouble(val);
                b_changed_ = true;
            }
            catch (NumberFormatException nfe)
            {
                //Do nothing-- the row remains the same
            }
        }
    }

    public String getColumnName(int column)
    {
        if (0 <= column && column < headings_.length)
        {
            return headings_[column];
        }

        return "";
    }

    public boolean isCellEditable(int row, int column)
    {
        // The idx column is read-only; the name and all axis columns can be edited.
        return 1 <= column && column < headings_.length;
    }

    //Holds the teach point info
    protected Vector data_ = new Vector();
    protected int numAxes_ = 0;
    protected String headings_[];
    protected String axisNames_[];
    protected String groupName_;

    //Motion Control Parameters
    protected double vel_ = 1.0;
    protected double accel_ = 1.0;
    protected double decel_ = 1.0;
    protected boolean b_changed_ = false;

    // Has it ever been set?
    protected boolean b_vel_ = false;
    protected boolean b_accel_ = false;
    protected boolean b_decel_ = false;

    //Subsystem Managers
    protected AxisGroupAdapter axisGroup_;
    protected TeachManagerAdapter teachManager_;
} //class TeachTableModel
