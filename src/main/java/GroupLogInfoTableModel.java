/*
 * Exposes GroupLogInfo rows as seven columns: name, property, frame, index, offset, scale and line
 * color. Reads and writes share this column numbering; rows out of range read as null and are
 * ignored on write.
 */
import java.awt.Color;

class GroupLogInfoTableModel extends LogInfoTableModel {
    GroupLogInfoTableModel(String[] columnNames, LogInfoFactory factory) {
        super(columnNames, factory);
    }

    // Methods overridden to customize logtable behavior.
    public int getColumnCount(){
        // Fixed at seven to match the cases handled in getValueAt and setValueAt, whatever column
        // names were passed in.
        return 7;
    }

    public Object getValueAt(int row, int col){
        if(0 <= row && row < logInfoList_.size()) {
            GroupLogInfo logInfo = (GroupLogInfo)logInfoList_.get(row);
            switch(col) {
                case 0:
                    return logInfo.name_;
                case 1:
                    return logInfo.prop_;
                case 2:
                    return logInfo.frame_;
                case 3:
                    // The index is shown as text; setValueAt parses it back with Integer.parseInt.
                    return(Integer.toString(logInfo.idx_));
                case 4:
                    return new Double(logInfo.offset_);
                case 5:
                    return new Double(logInfo.scale_);
                case 6:
                    return logInfo.lineColor_;
            }
        }
        return null;
    }

    public void setValueAt(Object value, int row, int col){
        // A null edit is dropped without touching the row or the changed flag.
        if(value == null) {
           return;
        }
        if(0 <= row && row < logInfoList_.size()) {
            try {
                GroupLogInfo logInfo = (GroupLogInfo)logInfoList_.get(row);
                // Set before the value is parsed, so a rejected entry still marks the table
                // changed.
                b_changed_ = true;
                switch( col ){
                    case 0:
                        logInfo.name_ = value.toString();
                        break;
                    case 1:
                        logInfo.prop_ = value.toString();
                        break;
                    case 2:
                        logInfo.frame_ = value.toString();
                        break;
                    case 3:
                        // Text such as 3x throws NumberFormatException, caught below, so the old
                        // index stays.
                        logInfo.idx_ = Integer.parseInt(value.toString());
                        break;
                    case 4:
                        logInfo.offset_ = Double.parseDouble(value.toString());
                        break;
                    case 5:
                        logInfo.scale_ = Double.parseDouble(value.toString());
                        break;
                    case 6:
                        logInfo.releaseColor();
                        logInfo.lineColor_ = (Color)value;
                        break;
                }

            }
            catch (Exception e) {e.printStackTrace();}
        }
    }

    public boolean isCellEditable(int row, int col) {
        // In recalculation mode name, property, frame and index (columns 0 to 3) are locked, while
        // offset, scale and color stay editable.
        return !(b_recalcMode_ && col<4);
    }
}
