import java.text.DecimalFormat;

import javax.swing.table.AbstractTableModel;

// this is the model for the tableViews depicting frames.
class FrameTableModel extends AbstractTableModel {
  /**
   * Stored as [row][dataColumn]. Table column 0 holds the row name, so table column c maps to data
   * column c-1.
   */
  double data_[][];
  int dim_;
  /**
   * Rows are fixed for the model's lifetime, and rowNames_[i] pairs with editableRows_[i].
   */
  String rowNames_[],   // labels to show to the user
                        // elements shouldn't be null, and there must be a corresponding
                        // editableRows_ element as well so that it's known how to
                        // represent the item to the user
         columnNames_[];    // headers for the columns
  boolean editableRows_[];  // is the row indicated by this index editable?
                            // true means user can change, false means user *can't* change

  // RowNames doesn't change
  // editableRows can be changed on demand, these must correspond to the row names
  // they indicate whether each row is editable
  FrameTableModel(String rowNames[], boolean editableRows[]) {
    super();
    rowNames_ = rowNames;
    editableRows_ = editableRows;

    // validate the input
    for(int a = 0; a < rowNames_.length; a++)
      if(rowNames[a] == null)
        throw new RuntimeException("Invalid argument to FrameTableMode: one of the row names is null");

    if(rowNames_.length != editableRows_.length)
      throw new RuntimeException("rowNames and editableRows are different lengths");

    dim_ = 0;
    columnNames_ = new String[0];
    // Starts with zero data columns until setDimension is called.
    data_ = new double[rowNames_.length][dim_];
  }

  // this must be called to set the headers and dimensions for the table model
  // calling this erases all of the old data in the table.
  public void setDimension(int newDim, String newColumnNames[]) {
    dim_ = newDim;
    data_ = new double[rowNames_.length][dim_];

    // newColumnNames should have at least newDim entries, or getColumnName will throw.
    columnNames_ = newColumnNames;
    fireTableStructureChanged();
  }

  // return the dimension of the table
  public int getDimension() {
    return dim_;
  }

  // modify what rows the user can edit
  // there should be a row in here for each row there was in the constructor arg
  public void setEditableRows( boolean editableRows[] ) {
    // The length is not checked here. A shorter array makes isCellEditable throw for later rows.
    editableRows_ = editableRows;
    fireTableStructureChanged();
  }

  // attempt to set some data, if you're out of range, it'll throw
  // exceptions
  public void setData( int row, int col, double value ) {
    if ( row < 0 || rowNames_.length <= row || col < 0 || dim_ <= col )
      throw new RuntimeException("index arguments are out of range");
    data_[row][col] = value;
    // +1 converts the data column to the table column, skipping the name column.
    fireTableCellUpdated(row, col+1);
  }

  // attempt to get some data, if out of range, throws
  public double getData( int row, int col ) {
    if ( row < 0 || rowNames_.length <= row || col < 0 || dim_ <= col )
      throw new RuntimeException("index arguments are out of range");

    return data_[row][col];
  }


  // TableModel interface
  public int getColumnCount() {
    return 1+dim_;
  }

  public int getRowCount() {
    return rowNames_.length;
  }

  public Object getValueAt(int row, int col) {
    // These bounds are inclusive at the top, so row == length reaches the array and throws. Valid
    // col is 0..dim_.
    if( row < 0 || rowNames_.length < row
        || col < 0 || dim_ < col ) {
      return null;
    } else {
      if ( col == 0 ) {
        return rowNames_[row];
      } else {
        return df.format(data_[row][col-1]);
      }
    }
  }

  public void setValueAt(Object value, int row, int col) {
    // col 0 reaches index -1 and throws. Parse failures are printed and otherwise ignored; a
    // parsed value fires a change event for its cell.
    if( row >= 0 && rowNames_.length >= row
        && col >= 0 && dim_ >= col ) {

      try {
        data_[row][col-1] = Double.parseDouble(value.toString());
        fireTableCellUpdated(row, col);
      } catch (NumberFormatException e) {
        System.out.println("Number format exception");
      }
    }
  }

  public String getColumnName(int column) {
    // Column 0, the name column, has an empty header.
    if( 0 < column && column <= dim_ ) {
      return columnNames_[column-1];
    } else {
      return "";
    }
  }

  public boolean isCellEditable(int row, int col) {
    // col 0 is the name column
    if ( col == 0 ) return false;

    // all other ones indicate data, and whether they're editable
    // depends on the properties of the row for that data
    return editableRows_[row];
  }

  // formats the data
  DecimalFormat df = new DecimalFormat("0.000000");
}
