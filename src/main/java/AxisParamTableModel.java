/*
 * Backs a Swing table whose rows are remote axis parameters and whose columns are axes, with
 * column 0 holding each parameter's name. configure builds the rows by asking the AxisAdapter for
 * every axis's property list under three features, and it records which axes list each parameter.
 * refresh then reads every supported cell remotely into a ParamWrapper. setValueAt checks edited
 * text in the wrapper before writing it back to the remote axis. configure must run with at least
 * one axis before refresh or any axis-column access, because params_ is built only there.
 */
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class AxisParamTableModel extends AbstractTableModel {

    /**
     * Before configure, the model shows three placeholder rows and no axis columns, and the
     * support table has zero columns to match the empty axis list.
     */
    public AxisParamTableModel() {
        parameterNames_ = new String[NUM_PARAMS];

        parameterNames_[0] = "p";
        parameterNames_[1] = "i";
        parameterNames_[2] = "d";

        b_propSupported_ = new boolean[NUM_PARAMS][0];
    }

    /**
     * A null axis list is treated as empty. With no axes the method returns before touching the
     * rows, so the constructor's placeholder rows or an earlier configuration stay in place.
     */
    public void configure(AxisAdapter rmiAxis, String[] axisNames) {
        axisNames_ = (axisNames == null) ? new String[0] : axisNames;
        rmiAxis_ = rmiAxis;

        // If there are no axes, then we don't bother refreshing
        if (axisNames_ == null || axisNames_.length == 0)
            return;

        // The row arrays are reset to empty so that each addFeature call appends to them; the
        // support table starts with zero rows but one column per axis.
        parameterNames_ = new String[0];
        featureNames_ = new String[0];
        b_propSupported_ = new boolean[0][axisNames_.length];

        String positionFeature = "directPositionControl";
        String velocityFeature = "velocityControl";
        String torqueFeature = "torqueControl";

        // Add these features in the order we want them to appear in the table
        addFeature(positionFeature);
        addFeature(velocityFeature);
        addFeature(torqueFeature);

        // params_ is indexed [row][axis], so here i walks axes and j walks rows. Every cell starts
        // as a "Reading..." string that is editable only if the axis supports that row, until
        // refresh replaces it.
        params_ = new ParamWrapper[parameterNames_.length][axisNames_.length];
        for (int i = 0; i < axisNames_.length; i++) {
            for (int j = 0; j < parameterNames_.length; j++) {
                Property p = new Property();
                p.value = "Reading...";
                p.type = ParamWrapper.STRING_TYPE;
                params_[j][i] = new ParamWrapper(p, b_propSupported_[j][i]);
            }
        }

        // Give the table model structure a chance to change
        fireTableStructureChanged();
    }

    /**
     * Reads each axis column from top to bottom. Unsupported cells share one disabled N/A wrapper.
     * After the first failed remote read on an axis, that cell and every later row of the same
     * axis share one disabled error wrapper, while other axes are still read. Example: with rows 0
     * to 4 and a failure at row 2 of axis 1, rows 2, 3 and 4 of that column show the error.
     */
    public void refresh() {
        Property p = new Property();
        p.value = "N/A";
        p.type = ParamWrapper.STRING_TYPE;
        ParamWrapper na = new ParamWrapper(p, false);
        na.disable();

        p = new Property();
        p.value = "<comm error>";
        p.type = ParamWrapper.STRING_TYPE;
        ParamWrapper err = new ParamWrapper(p, false);
        err.disable();

        for (int i = 0; i < axisNames_.length; i++) {
            int j = 0;
            try {
                for (j = 0; j < parameterNames_.length; j++) {
                    if (b_propSupported_[j][i]) {
                        p = rmiAxis_.getProperty(axisNames_[i], featureNames_[j],
                                parameterNames_[j]);
                        // Only supported cells reach this branch, so the flag passed here is true
                        // and a successfully read cell is editable.
                        params_[j][i] = new ParamWrapper(p,
                                b_propSupported_[j][i]);
                    } else {
                        params_[j][i] = na;
                    }
                }
            } catch (Exception e1) {
                // If we get an exception refreshing the data for an axis, set
                // the remaining parameters for that axis to <comm error> (which are not
                // editable)
                for (; j < parameterNames_.length; j++) {
                    params_[j][i] = err;
                }
            }
        }

        // refresh runs off the event thread; the table is told on it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireTableDataChanged();
            }
        });
    }

    /**
     * The adapter returns its list through the first slot of a one-element array. A null result
     * becomes an empty array so callers can loop without a check.
     */
    String[] getPropertyList(String axis, String feature)
            throws IOException, SerializationException, ReplyException {
        String[][] ret = new String[1][0];

        rmiAxis_.getPropertyList(axis, feature, ret);

        return (ret[0] == null) ? new String[0] : ret[0];
    }

    //
    // TableModel API
    //
    public int getColumnCount() {
        // One column per axis plus the leading parameter-name column, so the count is 1 before
        // configure.
        return axisNames_.length + 1;
    }

    public int getRowCount() {
        return parameterNames_.length;
    }

    /**
     * Column c from 1 upward maps to axis c-1, and the value is the wrapper's stored property
     * value.
     */
    public Object getValueAt(int row, int column) {
        if (column == 0)
            return parameterNames_[row];
        else if (column >= 1 && column <= axisNames_.length)
            return params_[row][column - 1].getData();
        else
            return null;
    }

    /**
     * Only axis columns are written. The remote write happens only when the wrapper accepts the
     * text, and the wrapper already holds the new text even if that write throws, since the
     * exception is only printed.
     */
    public void setValueAt(Object obj, int row, int column) {
        if (column >= 1 && column <= axisNames_.length) {
            if (params_[row][column - 1].setData(obj)) {
                try {
                    rmiAxis_.setProperty(axisNames_[column - 1],
                            featureNames_[row], parameterNames_[row],
                            params_[row][column - 1].getProperty(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getColumnName(int column) {
        if (column >= 1 && column <= axisNames_.length)
            return axisNames_[column - 1];
        else
            return "Parameter Name";
    }

    public boolean isCellEditable(int row, int column) {
        if (column >= 1 && column <= axisNames_.length) {
            // A supported cell that failed to read holds the disabled error wrapper.
            return params_[row][column - 1].isEditable();
        } else {
            return false;
        }
    }

    //
    // helper methods
    //
    protected void addFeature(String feature) {
        // union gathers every parameter name any axis reports for this feature, and sets[i] holds
        // the names axis i reports. TreeSet sorts them and drops duplicates, so one feature's rows
        // appear in alphabetical order.
        TreeSet union = new TreeSet();
        TreeSet[] sets = new TreeSet[axisNames_.length];
        for (int i = 0; i < sets.length; i++) {
            sets[i] = new TreeSet();
        }

        // If any property-list request throws, the whole feature is skipped: the row arrays are
        // replaced only after every axis has answered, so no partial rows are added.
        try {
            for (int i = 0; i < axisNames_.length; i++) {
                String[] props = getPropertyList(axisNames_[i], feature);
                for (int j = 0; j < props.length; j++) {
                    union.add(props[j]);
                    sets[i].add(props[j]);
                }
            }

            // New rows go after the existing ones. Example: 2 existing rows and a union of {a, b,
            // c} give newSize 5, and a, b and c land at rows 2, 3 and 4.
            int curIndex = parameterNames_.length;
            int newSize = parameterNames_.length + union.size();

            String[] newParameterNames = new String[newSize];
            String[] newFeatureNames = new String[newSize];
            boolean[][] newPropSupported = new boolean[newSize][axisNames_.length];

            // Existing rows are copied over so that earlier features keep their order and support
            // flags.
            for (int i = 0; i < parameterNames_.length; i++) {
                newParameterNames[i] = parameterNames_[i];
                newFeatureNames[i] = featureNames_[i];
                for (int j = 0; j < axisNames_.length; j++) {
                    newPropSupported[i][j] = b_propSupported_[i][j];
                }
            }
            parameterNames_ = newParameterNames;
            featureNames_ = newFeatureNames;
            b_propSupported_ = newPropSupported;

            // Append the parameters of the union, marking which axes support each
            Iterator iter = union.iterator();
            while (iter.hasNext()) {
                String param = (String) iter.next();
                parameterNames_[curIndex] = param;
                featureNames_[curIndex] = feature;
                for (int j = 0; j < axisNames_.length; j++) {
                    // A cell is supported only if that axis itself listed the parameter; other
                    // axes are marked unsupported and show N/A after refresh.
                    b_propSupported_[curIndex][j] = sets[j].contains(param);
                }

                curIndex++;
            }

        } catch (Exception e) {
            System.out.println("Could not get axis parameter labels");
            e.printStackTrace();
        }
    }

    // static final variables
    static final int NUM_PARAMS = 3;

    // The values of the cell table are stored in the parameter wrappers
    // and accessed row-by-row
    AxisAdapter rmiAxis_;
    /**
     * Row labels, kept parallel to featureNames_, which holds the feature each row's parameter
     * belongs to; addFeature grows both.
     */
    String[] parameterNames_;
    String[] featureNames_;
    /**
     * b_propSupported_[row][axis] is true when that axis listed the row's parameter.
     */
    boolean[][] b_propSupported_;
    String[] axisNames_ = new String[0];
    /**
     * params_[row][axis] holds each cell's wrapper and stays null until configure runs with axes.
     */
    ParamWrapper[][] params_;

    /**
     * Holds one cell's Property and whether the table may edit it.
     */
    class ParamWrapper extends DataWrapper {

        ParamWrapper(Property p, boolean supported) {
            p_ = p;
            editable_ = supported;
        }

        /**
         * Ignores the row, the column and the accept/reject result, and simply delegates to the
         * one-argument form.
         */
        public void setData(Object o, int row, int col) {
            setData(o);
        }

        /**
         * Rejects null. Numeric types must parse as a long or a double, and unsigned types must
         * also not be negative; string and unknown types accept any text. Only accepted text
         * replaces the value. Example: "-5" on UINT16_TYPE throws, returns false and keeps the old
         * value.
         */
        public boolean setData(Object o) {
            if (o == null)
                return false;
            try {
                String s = o.toString();
                switch (p_.type) {
                case UINT8_TYPE:
                case UINT16_TYPE:
                case UINT32_TYPE:
                    if (Long.parseLong(s) < 0)
                        throw new NumberFormatException();
                    break;
                case SINT8_TYPE:
                case SINT16_TYPE:
                case SINT32_TYPE:
                    Long.parseLong(s);
                    break;
                case DOUBLE_TYPE:
                    Double.parseDouble(s);
                    break;
                default:
                    break;
                }

                p_.value = s;

            } catch (NumberFormatException e) {
                System.out.println("Number format exception");
                return false;
            }

            return true;
        }

        public Object getData() {
            return p_.value;
        }

        public boolean isEditable() {
            return editable_;
        }

        public void enable() {
            editable_ = true;
        }

        public void disable() {
            editable_ = false;
        }

        public int getEventType() {
            return 0;
        }

        public Property getProperty() {
            return p_;
        }

        Property p_;

        boolean editable_ = true;

        /**
         * Type codes compared against Property.type in setData.
         */
        static final int UINT8_TYPE = 0;
        static final int UINT16_TYPE = 1;
        static final int UINT32_TYPE = 2;
        static final int SINT8_TYPE = 3;
        static final int SINT16_TYPE = 4;
        static final int SINT32_TYPE = 5;
        static final int DOUBLE_TYPE = 6;
        static final int STRING_TYPE = 7;

    }
}
