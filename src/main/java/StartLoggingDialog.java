/*
 * Presents a dialog where the user picks axis, digital-input and group properties to record, sets
 * a sampling period and record count, and chooses start and stop triggers. Each table shows rows
 * held by a LogInfoTableModel, and each column gets a renderer and editor built from a combo box
 * over a name list or from a text field. Callers may replace the default ID lists through
 * initAxes, initDI and initGroup, then show the dialog. After it closes, b_cancel tells whether
 * Start was pressed, and the getters return the chosen rows and trigger indices. storeState and
 * restoreState copy the settings to and from a HashMap under fixed keys.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/*
Dialog for choosing the data items to log.  It has three tables
(axis table, digital I/O table and group table), the logging period,
the number of records and the start and stop triggers.
*/
public class StartLoggingDialog extends JDialog {
  /**
   * Start-trigger codes equal the combo box indices set in the constructor: "Now" is added first
   * (0) and "Move Start" second (1), so getStartTrigger can be compared with these constants
   * directly.
   */
  public final static int NOW_TRIGGER = 0;
  public final static int MOVE_START_TRIGGER = 1;

  /**
   * Stop-trigger codes follow the addItem order "Buffer full", "End of Move", "Manual"; reordering
   * those calls changes which constant a selection returns.
   */
  public final static int BUFFER_FULL_TRIGGER = 0;
  public final static int MOVE_STOP_TRIGGER = 1;
  public final static int MANUAL_TRIGGER = 2;

  /**
   * Order matters here: every renderer and editor field must be assigned before the matching
   * update...TableDisplay call, because those calls only copy the current field values onto the
   * columns.
   */
  public StartLoggingDialog(Frame parent) {
    super(parent);
    // With no layout manager, size and position come only from the setBounds calls below, so
    // moving a control means editing its pixel coordinates by hand.
    getContentPane().setLayout(null);
    setSize(769,553);
    setVisible(false);
    axisPropScrollPane.setOpaque(true);
    getContentPane().add(axisPropScrollPane);
    axisPropScrollPane.setBounds(12, 12, 644, 96);
    axisPropScrollPane.getViewport().add(axisPropTable);
    axisPropTable.setBounds(0, 0, 641, 0);
    ioPropScrollPane.setOpaque(true);
    getContentPane().add(ioPropScrollPane);
    ioPropScrollPane.setBounds(12, 120, 644, 96);
    ioPropScrollPane.getViewport().add(ioPropTable);
    ioPropTable.setBounds(0, 0, 641, 0);
    groupPropScrollPane.setOpaque(true);
    getContentPane().add(groupPropScrollPane);
    groupPropScrollPane.setBounds(12, 228, 644, 96);
    groupPropScrollPane.getViewport().add(groupPropTable);
    groupPropTable.setBounds(0, 0, 641, 0);
    periodTextField.setText("0.001");
    getContentPane().add(periodTextField);
    periodTextField.setBounds(96, 336, 120, 30);
    bufferSizeTextField.setText("5000");
    getContentPane().add(bufferSizeTextField);
    bufferSizeTextField.setBounds(96, 372, 120, 30);
    getContentPane().add(startTriggerComboBox);
    startTriggerComboBox.setBackground(Color.white);
    startTriggerComboBox.setBounds(96, 408, 120, 30);
    getContentPane().add(stopTriggerComboBox);
    stopTriggerComboBox.setBackground(Color.white);
    stopTriggerComboBox.setBounds(324, 408, 120, 30);
    circularCheckBox.setText("Circular");
    circularCheckBox.setActionCommand("Circular");
    getContentPane().add(circularCheckBox);
    circularCheckBox.setBounds(252, 372, 120, 30);
    periodLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    periodLabel.setText("Period (sec)");
    getContentPane().add(periodLabel);
    periodLabel.setBounds(12, 336, 80, 30);
    recordsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    recordsLabel.setText("Records");
    getContentPane().add(recordsLabel);
    recordsLabel.setBounds(12, 372, 80, 30);
    startTriggerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    startTriggerLabel.setText("Start Trigger");
    getContentPane().add(startTriggerLabel);
    startTriggerLabel.setBounds(12, 408, 80, 30);
    endTriggerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    endTriggerLabel.setText("End Trigger");
    getContentPane().add(endTriggerLabel);
    endTriggerLabel.setBounds(240, 408, 80, 30);
    addAxisPropButton.setText("Add");
    addAxisPropButton.setActionCommand("Add");
    getContentPane().add(addAxisPropButton);
    addAxisPropButton.setBounds(668, 12, 84, 30);
    removeAxisPropButton.setText("Remove");
    removeAxisPropButton.setActionCommand("Remove");
    removeAxisPropButton.setEnabled(false);
    getContentPane().add(removeAxisPropButton);
    removeAxisPropButton.setBounds(668, 48, 84, 30);
    addIOPropButton.setText("Add");
    addIOPropButton.setActionCommand("Add");
    getContentPane().add(addIOPropButton);
    addIOPropButton.setBounds(668, 120, 84, 30);
    removeIOPropButton.setText("Remove");
    removeIOPropButton.setActionCommand("Remove");
    removeIOPropButton.setEnabled(false);
    getContentPane().add(removeIOPropButton);
    removeIOPropButton.setBounds(668, 156, 84, 30);
    addGroupPropButton.setText("Add");
    addGroupPropButton.setActionCommand("Add");
    getContentPane().add(addGroupPropButton);
    addGroupPropButton.setBounds(668, 228, 84, 30);
    removeGroupPropButton.setText("Remove");
    removeGroupPropButton.setActionCommand("Remove");
    removeGroupPropButton.setEnabled(false);
    getContentPane().add(removeGroupPropButton);
    removeGroupPropButton.setBounds(668, 264, 84, 30);
    okButton.setText("Start");
    okButton.setActionCommand("Start");
    getContentPane().add(okButton);
    okButton.setBounds(84, 456, 132, 40);
    cancelButton.setText("Cancel");
    cancelButton.setActionCommand("Cancel");
    getContentPane().add(cancelButton);
    cancelButton.setBounds(252, 456, 132, 40);

    // Routes the close box through WindowDisposer so that closing the window is treated like
    // Cancel.
    this.addWindowListener(new WindowDisposer());

    // Setting the model first lets the table create its columns from the model, which
    // setColumnRendererEditor then looks up by index.
    axisPropTable.setModel(axisLogInfoTM);
    axisPropTable.setRowHeight(25);
    // Set the renderer and editor for each of the
    // column categories: axis, prop, scale, offset, color
    String[] axisIDs = {"AXIS001","AXIS002","AXIS003"}; // default, replace with GUI initAxes()
    // Builds the column 0 combo renderer and editor from placeholder IDs so the table has a
    // working first column before any initAxes call.
    initAxesImpl(axisIDs);
    axisPropRenderer = newListRenderer(AxisLogInfo.appletPropNames_);
    axisPropEditor = newListEditor(AxisLogInfo.appletPropNames_);
    // Scale and offset renderers and editors
    JTextField scaleTextField = new JTextField("1.0");
    JTextField offsetTextField = new JTextField("0.0");
    scaleTextField.setHorizontalAlignment(JTextField.RIGHT);
    offsetTextField.setHorizontalAlignment(JTextField.RIGHT);
    scalePropRenderer = new DefaultTableCellRenderer();
    // Only one scale editor and one offset editor exist; the update methods install these same
    // objects on the matching columns of all three tables.
    scalePropEditor = new CustomCellEditor(scaleTextField);
    offsetPropRenderer = new DefaultTableCellRenderer();
    offsetPropEditor = new CustomCellEditor(offsetTextField);
    scalePropRenderer.setHorizontalAlignment(JTextField.RIGHT);
    scalePropEditor.setClickCountToStart(1);
    offsetPropRenderer.setHorizontalAlignment(JTextField.RIGHT);
    offsetPropEditor.setClickCountToStart(1);
    // Color renderer and editor each get their own ColorLabel.
    ColorLabel cr = new ColorLabel();
    ColorLabel ce = new ColorLabel();
    // The color renderer and editor are likewise shared by the color column of every table.
    colorPropRenderer = new CustomTableCellRenderer(cr);
    colorPropEditor = new CustomCellEditor(ce, this);
    // getColumn throws if the table has fewer columns than the indices used, so the model's column
    // count must cover indices 0 to 4 here.
    updateAxisTableDisplay();

    ioPropTable.setModel(ioLogInfoTM);
    ioPropTable.setRowHeight(25);
    // For the IO (digital input) table
    String[] diIDs = {"DI0"};  // default, these are really replaced by the GUI
    initDIImpl(diIDs);
    ioPropRenderer = newListRenderer(DILogInfo.appletPropNames_);
    ioPropEditor = newListEditor(DILogInfo.appletPropNames_);
    updateIOTableDisplay();

    groupPropTable.setModel(groupLogInfoTM);
    groupPropTable.setRowHeight(25);
    String[] groupIDs = {"Scara"};  // default, replace with GUI initGroup()
    initGroupImpl(groupIDs);

    groupPropRenderer = newListRenderer(GroupLogInfo.appletPropNames_);
    groupPropEditor = newListEditor(GroupLogInfo.appletPropNames_);
    groupFrameRenderer = newListRenderer(GroupLogInfo.appletFrameNames_);
    groupFrameEditor = newListEditor(GroupLogInfo.appletFrameNames_);
    groupIndexRenderer = newListRenderer(GroupLogInfo.appletIndexNames_);
    groupIndexEditor = newListEditor(GroupLogInfo.appletIndexNames_);
    updateGroupTableDisplay();

    // The position of each item is the trigger code returned later, so the NOW_TRIGGER and
    // MOVE_START_TRIGGER constants depend on this order.
    startTriggerComboBox.addItem("Now");
    startTriggerComboBox.addItem("Move Start");

    // The first addItem on an empty combo box also selects that item, so both boxes start at index
    // 0.
    stopTriggerComboBox.addItem("Buffer full");
    stopTriggerComboBox.addItem("End of Move");
    stopTriggerComboBox.addItem("Manual");

    // Disable the three remove buttons - no data initially
    removeIOPropButton.setEnabled(false);
    removeAxisPropButton.setEnabled(false);
    removeGroupPropButton.setEnabled(false);

    addAxisPropButton.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        // The remove button stays disabled until a row exists. Adding to an empty table gives N =
        // 1 and reinstalls the column renderers and editors; a second add gives N = 2 and skips
        // that step.
        axisLogInfoTM.addRow();
        int N = axisLogInfoTM.getRowCount();
        removeAxisPropButton.setEnabled(N != 0);
        if (N == 1) {
          // This is 1st time a row has been added to the table.
          // Need to update all connections.
          updateAxisTableDisplay();
        }
        // Focus goes back to the table so the new row can be edited from the keyboard right away.
        axisPropTable.requestFocus();
      }
    });

    removeAxisPropButton.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        // Every selected row is passed at once; with no selection getSelectedRows returns an empty
        // array.
        axisLogInfoTM.deleteRowAt(axisPropTable.getSelectedRows());
        // Recomputing from the row count disables Remove again as soon as the last row is deleted.
        removeAxisPropButton.setEnabled(
          axisLogInfoTM.getRowCount() != 0);
        axisPropTable.requestFocus();
      }
    });

    addIOPropButton.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        ioLogInfoTM.addRow();
        int N = ioLogInfoTM.getRowCount();
        removeIOPropButton.setEnabled(N != 0);
        if (N == 1) {
          // This is 1st time a row has been added to the table.
          // Need to update all connections.
          updateIOTableDisplay();
        }
        ioPropTable.requestFocus();
      }
    });

    removeIOPropButton.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        ioLogInfoTM.deleteRowAt(ioPropTable.getSelectedRows());
        removeIOPropButton.setEnabled(
          ioLogInfoTM.getRowCount() != 0);
        ioPropTable.requestFocus();
      }
    });

    addGroupPropButton.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        groupLogInfoTM.addRow();
        int N = groupLogInfoTM.getRowCount();
        removeGroupPropButton.setEnabled(N != 0);
        if (N == 1) {
          // This is 1st time a row has been added to the table.
          // Need to update all connections.
          updateGroupTableDisplay();
        }
        groupPropTable.requestFocus();
      }
    });

    removeGroupPropButton.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        groupLogInfoTM.deleteRowAt(groupPropTable.getSelectedRows());
        removeGroupPropButton.setEnabled(
          groupLogInfoTM.getRowCount() != 0);
      }
    });

    /*Add an event listener to the start button */
    okButton.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        // Commits a value still being typed, so it reaches the model before the caller reads the
        // lists.
        stopCellEditing();
        // Closing with the window's close box sets b_cancel back to true, so it counts as a
        // cancel. Only Start sets it to false.
        b_cancel = false;
        dispose();
      }
    });

    cancelButton.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        // Discard any cell edit still in progress, e.g. data
        // typed into a cell without hitting <Enter>.
        cancelCellEditing();
        b_cancel = true;
        dispose();
      }
    });

    // Listeners for the period and buffer (nRecords) text fields
    periodTextField.addActionListener(new ActionListener() {
      // Pressing Enter in the period field parses it at once instead of waiting for focus to move.
      public void actionPerformed(ActionEvent e) {
        updatePeriod();
      }
    });

    periodTextField.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
      }
      public void focusLost(FocusEvent e) {
        // Parsing on focus loss too catches a value left in the field without Enter, for example
        // when the user clicks Start next.
        updatePeriod();
      }
    });

    // Same pair of triggers for the record count field: Enter or focus loss parses it into
    // nRecords_.
    bufferSizeTextField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateNRecords();
      }
    });

    bufferSizeTextField.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
      }
      public void focusLost(FocusEvent e) {
        updateNRecords();
      }
    });
  }

  public StartLoggingDialog(Frame parent, String title) {
    this(parent);
    setTitle(title);
  }

  public StartLoggingDialog() {
    this((Frame) null);
  }

  public void addNotify() {
    super.addNotify();
  }

  /**
   * The index is a position in the table's column model, so it names the column currently shown at
   * that place.
   */
  protected void setColumnRendererEditor(JTable table,
                                         int column,
                                         TableCellRenderer renderer,
                                         TableCellEditor editor) {
    TableColumn tableColumn = table.getColumnModel().getColumn(column);
    tableColumn.setCellRenderer(renderer);
    tableColumn.setCellEditor(editor);
  }

  // Set the correct renderer and editor in the table
  public void updateAxisTableDisplay() {
    // Axis table columns are, in order: axis ID list, property list, scale text, offset text,
    // color.
    setColumnRendererEditor(axisPropTable, 0, axisRenderer, axisEditor);
    setColumnRendererEditor(axisPropTable, 1, axisPropRenderer, axisPropEditor);
    setColumnRendererEditor(axisPropTable, 2, scalePropRenderer, scalePropEditor);
    setColumnRendererEditor(axisPropTable, 3, offsetPropRenderer, offsetPropEditor);
    setColumnRendererEditor(axisPropTable, 4, colorPropRenderer, colorPropEditor);
  }

  // Set the correct renderer and editor in the table
  public void updateIOTableDisplay() {
    // The IO table uses the same layout as the axis table, with the DI ID and property lists in
    // columns 0 and 1.
    setColumnRendererEditor(ioPropTable, 0, ioRenderer, ioEditor);
    setColumnRendererEditor(ioPropTable, 1, ioPropRenderer, ioPropEditor);
    setColumnRendererEditor(ioPropTable, 2, scalePropRenderer, scalePropEditor);
    setColumnRendererEditor(ioPropTable, 3, offsetPropRenderer, offsetPropEditor);
    setColumnRendererEditor(ioPropTable, 4, colorPropRenderer, colorPropEditor);
  }

  public void updateGroupTableDisplay() {
    // The group table has seven columns: group ID, property, frame and index lists, then scale,
    // offset and color.
    setColumnRendererEditor(groupPropTable, 0, groupRenderer, groupEditor);
    setColumnRendererEditor(groupPropTable, 1, groupPropRenderer, groupPropEditor);
    setColumnRendererEditor(groupPropTable, 2, groupFrameRenderer, groupFrameEditor);
    setColumnRendererEditor(groupPropTable, 3, groupIndexRenderer, groupIndexEditor);
    setColumnRendererEditor(groupPropTable, 4, scalePropRenderer, scalePropEditor);
    setColumnRendererEditor(groupPropTable, 5, offsetPropRenderer, offsetPropEditor);
    setColumnRendererEditor(groupPropTable, 6, colorPropRenderer, colorPropEditor);
  }

  /**
   * Stores the IDs in the static AxisLogInfo.axisNames_, which restoreState later hands to the
   * model, rebuilds the column 0 combo renderer and editor, then reinstalls all five columns;
   * without that reinstall the table would keep the old ID lists.
   */
  public void initAxes(String[] axisIDs) {
    AxisLogInfo.axisNames_ = axisIDs;
    initAxesImpl(axisIDs);
    updateAxisTableDisplay();
  }

  /**
   * Same sequence for digital inputs, using DILogInfo.diNames_ and the IO table.
   */
  public void initDI(String[] diIDs) {
    DILogInfo.diNames_ = diIDs;
    initDIImpl(diIDs);
    updateIOTableDisplay();
  }

  /**
   * Same sequence for groups, using GroupLogInfo.groupNames_ and all seven group columns.
   */
  public void initGroup(String[] groupIDs) {
    GroupLogInfo.groupNames_ = groupIDs;
    initGroupImpl(groupIDs);
    updateGroupTableDisplay();
  }

  /**
   * Each show clears the change flags of all three models and puts the dialog at screen position
   * (50, 50); hiding does neither.
   */
  public void setVisible(boolean show) {
    if (show) {
      // Reset the changed flag each time this Dialog is made able
      // to be seen.
      axisLogInfoTM.resetChanged();
      ioLogInfoTM.resetChanged();
      groupLogInfoTM.resetChanged();
      setLocation(50, 50);
    }
    super.setVisible(show);
  }

  /**
   * true disables the period, record, trigger and circular controls and all six add and remove
   * buttons; false enables all eleven again, the remove buttons included, whatever the row counts
   * are.
   */
  public void setRecalcMode(boolean set) {
    axisLogInfoTM.setRecalcMode(set);
    ioLogInfoTM.setRecalcMode(set);
    groupLogInfoTM.setRecalcMode(set);
    // Give GUI enabled or disabled state
    periodTextField.setEnabled(!set);
    bufferSizeTextField.setEnabled(!set);
    startTriggerComboBox.setEnabled(!set);
    stopTriggerComboBox.setEnabled(!set);
    circularCheckBox.setEnabled(!set);
    addAxisPropButton.setEnabled(!set);
    removeAxisPropButton.setEnabled(!set);
    addIOPropButton.setEnabled(!set);
    removeIOPropButton.setEnabled(!set);
    addGroupPropButton.setEnabled(!set);
    removeGroupPropButton.setEnabled(!set);
  }

  // Closes the dialog on the "X" close operation
  class WindowDisposer extends WindowAdapter {
    /**
     * Sets the same flag as Cancel, but leaves any cell edit in progress untouched.
     */
    public void windowClosing(WindowEvent event) {
      b_cancel = true;
      dispose();
    }
  }

  /**
   * Reads straight from the table model, so only committed cell edits appear; Start commits the
   * current edit before the dialog closes.
   */
  public Vector getAxisLogInfoList() {
    return axisLogInfoTM.getLogInfoList();
  }

  public Vector getDILogInfoList() {
    return ioLogInfoTM.getLogInfoList();
  }

  public Vector getGroupLogInfoList() {
    return groupLogInfoTM.getLogInfoList();
  }

  /**
   * Returns the selected index, 0 by default; JComboBox returns -1 only if nothing is selected.
   */
  public int getStartTrigger() {
    return startTriggerComboBox.getSelectedIndex();
  }

  /**
   * Returns 0, 1 or 2, matching BUFFER_FULL_TRIGGER, MOVE_STOP_TRIGGER and MANUAL_TRIGGER.
   */
  public int getStopTrigger() {
    return stopTriggerComboBox.getSelectedIndex();
  }

  /**
   * Each model writes under its own key prefix. The text fields are stored as raw text, so a value
   * that was never parsed is saved as typed; the triggers are stored as boxed Integer indices.
   */
  public void storeState(HashMap map) {
    axisLogInfoTM.storeState(map, "axisLogInfoTM");
    ioLogInfoTM.storeState(map, "ioLogInfoTM");
    groupLogInfoTM.storeState(map, "groupLogInfoTM");
    // String-type info for the period and bufferSize text fields
    map.put("logInfoPeriod", periodTextField.getText());
    map.put("logInfoBufferSize", bufferSizeTextField.getText());
    // The combo box values set the trigger conditions for data logging
    map.put("logInfoStartTrigger", new Integer(startTriggerComboBox.getSelectedIndex()));
    map.put("logInfoStopTrigger", new Integer(stopTriggerComboBox.getSelectedIndex()));
  }

  /**
   * The models receive the static name arrays that only initAxes, initDI and initGroup assign, so
   * those should run first if restored rows are to see current IDs. A missing key leaves the
   * matching control unchanged.
   */
  public void restoreState(HashMap map) {
    axisLogInfoTM.restoreState(map, "axisLogInfoTM", AxisLogInfo.axisNames_);
    ioLogInfoTM.restoreState(map, "ioLogInfoTM", DILogInfo.diNames_);
    groupLogInfoTM.restoreState(map, "groupLogInfoTM", GroupLogInfo.groupNames_);
    // String-type info for the period and bufferSize text fields
    if (map.containsKey("logInfoPeriod")) {
      // Only the field text is restored; period_ changes when the field is next parsed on Enter or
      // focus loss.
      periodTextField.setText(map.get("logInfoPeriod").toString());
    }
    if (map.containsKey("logInfoBufferSize")) {
      bufferSizeTextField.setText(map.get("logInfoBufferSize").toString());
    }
    // The combo box values set the trigger conditions for data logging
    if (map.containsKey("logInfoStartTrigger")) {
      // The cast expects the Integer that storeState writes; an index below -1 or at least the
      // item count makes setSelectedIndex throw IllegalArgumentException.
      startTriggerComboBox.setSelectedIndex
        (((Integer) map.get("logInfoStartTrigger")).intValue());
    }
    if (map.containsKey("logInfoStopTrigger")) {
      stopTriggerComboBox.setSelectedIndex
        (((Integer) map.get("logInfoStopTrigger")).intValue());
    }
  }

  public void connectionLost() {
  }

//----------------------------------------------------------------------
// Private Methods
//----------------------------------------------------------------------
  private JComboBox newComboBox(String[] names) {
    // Create the combo box for specifying parameters
    JComboBox comboBox = new JComboBox(names);
    // Use a heavyweight popup
    comboBox.setLightWeightPopupEnabled(false);
    comboBox.setBackground(Color.white);
    return comboBox;
  }

  /**
   * The renderer and the editor each get their own combo box built from the same names, so the
   * component that paints cells is never the one being edited.
   */
  private CustomTableCellRenderer newListRenderer(String[] names) {
    JComboBox comboBox = newComboBox(names);
    return new CustomTableCellRenderer(comboBox);
  }

  private CustomCellEditor newListEditor(String[] names) {
    JComboBox comboBox = newComboBox(names);
    return new CustomCellEditor(comboBox);
  }

  /**
   * Runs on all three tables because the user may have left an edit open in any of them.
   */
  private void cancelCellEditing() {
    cancelCellEditing(axisPropTable);
    cancelCellEditing(ioPropTable);
    cancelCellEditing(groupPropTable);
  }

  private void cancelCellEditing(JTable table) {
    // Only the selected cell's editor is reached; getSelectedRow and getSelectedColumn return -1
    // with no selection, and the guard below skips that case.
    int row = table.getSelectedRow();
    int col = table.getSelectedColumn();
    if (row >= 0 && col >= 0 &&
      table.getCellEditor(row, col) != null) {
      table.getCellEditor(row, col).cancelCellEditing();
    }
  }

  /**
   * Commits pending edits in all three tables, in the same way cancelCellEditing discards them.
   */
  private void stopCellEditing() {
    stopCellEditing(axisPropTable);
    stopCellEditing(ioPropTable);
    stopCellEditing(groupPropTable);
  }

  private void stopCellEditing(JTable table) {
    int row = table.getSelectedRow();
    int col = table.getSelectedColumn();
    if (row >= 0 && col >= 0 &&
      table.getCellEditor(row, col) != null) {
      try {
        // stopCellEditing may still refuse if the editor rejects the value; its boolean result is
        // not checked here.
        table.getCellEditor(row, col).stopCellEditing();
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Only replaces the fields; nothing changes on screen until updateAxisTableDisplay installs them
   * on column 0.
   */
  private void initAxesImpl(String[] axisIDs) {
    axisRenderer = newListRenderer(axisIDs);
    axisEditor = newListEditor(axisIDs);
  }

  /**
   * Replaces the IO column 0 renderer and editor fields; updateIOTableDisplay installs them.
   */
  private void initDIImpl(String[] diIDs) {
    ioRenderer = newListRenderer(diIDs);
    ioEditor = newListEditor(diIDs);
  }

  /**
   * Replaces the group column 0 renderer and editor fields; updateGroupTableDisplay installs them.
   */
  private void initGroupImpl(String[] groupIDs) {
    groupRenderer = newListRenderer(groupIDs);
    groupEditor = newListEditor(groupIDs);
  }

  private void updatePeriod(){
    try{
      // Any text Double.parseDouble accepts is kept, including 0 or a negative number. If the
      // field still shows "0.001" and the user types "x", parsing fails and the field shows
      // "0.01", since period_ has not changed from its starting value.
      period_ = Double.parseDouble(periodTextField.getText());
    }
    catch(NumberFormatException fe){
      // Reset to the pre-existing value
      periodTextField.setText(Double.toString(period_));
    }
  }

  private void updateNRecords(){
    try{
      // Works like updatePeriod: "abc" fails to parse and the field shows "2000" until a valid
      // count has been parsed; any int, including 0, is accepted.
      nRecords_ = Integer.parseInt(bufferSizeTextField.getText());
    }
    catch(NumberFormatException fe){
      // Reset to the pre-existing value
      bufferSizeTextField.setText(Integer.toString(nRecords_));
    }
  }

//----------------------------------------------------------------------
// Data
//----------------------------------------------------------------------

  // GUI components
  JScrollPane axisPropScrollPane = new JScrollPane();
  /**
   * Each table lives in its own scroll pane, laid out in three bands of 96 pixels height.
   */
  JTable axisPropTable = new JTable();
  JScrollPane ioPropScrollPane = new JScrollPane();
  JTable ioPropTable = new JTable();
  JScrollPane groupPropScrollPane = new JScrollPane();
  JTable groupPropTable = new JTable();
  JTextField periodTextField = new JTextField();
  JTextField bufferSizeTextField = new JTextField();
  JComboBox startTriggerComboBox = new JComboBox();
  JComboBox stopTriggerComboBox = new JComboBox();
  JCheckBox circularCheckBox = new JCheckBox();
  JLabel periodLabel = new JLabel();
  JLabel recordsLabel = new JLabel();
  JLabel startTriggerLabel = new JLabel();
  JLabel endTriggerLabel = new JLabel();
  JButton addAxisPropButton = new JButton();
  JButton removeAxisPropButton = new JButton();
  JButton addIOPropButton = new JButton();
  JButton removeIOPropButton = new JButton();
  JButton addGroupPropButton = new JButton();
  JButton removeGroupPropButton = new JButton();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();

  int period;
  int bufferSize;
  boolean circular;
  /**
   * Stays true unless Start is pressed; Cancel and the close box set it back to true, so a caller
   * reads it after the dialog closes.
   */
  boolean b_cancel = true;
  String startTrigger;
  String endTrigger;
  String[] ioID;
  /**
   * These headings go to the model together with a factory that creates the row objects for the
   * axis table.
   */
  String[] axisHeadings = {"Axis", "Prop", "Offset", "Scale", "Color"};
  LogInfoTableModel axisLogInfoTM = new LogInfoTableModel(axisHeadings, new AxisLogInfoFactory());
  String[] diHeadings = {"IO", "Prop", "Offset", "Scale", "Color"};
  LogInfoTableModel ioLogInfoTM = new LogInfoTableModel(diHeadings, new DILogInfoFactory());
  String[] groupHeadings = {"Group", "Prop", "Frame", "Index",
    "Offset", "Scale", "Color"};
  /**
   * The group table uses a GroupLogInfoTableModel, fed the seven group headings and its own
   * factory.
   */
  LogInfoTableModel groupLogInfoTM = new GroupLogInfoTableModel(groupHeadings, new GroupLogInfoFactory());

  // Cell renderers and editors for the logging tables
  CustomTableCellRenderer axisRenderer;
  CustomCellEditor axisEditor;
  CustomTableCellRenderer axisPropRenderer;
  CustomCellEditor axisPropEditor;
  DefaultTableCellRenderer scalePropRenderer;
  CustomCellEditor scalePropEditor;
  DefaultTableCellRenderer offsetPropRenderer;
  CustomCellEditor offsetPropEditor;
  CustomTableCellRenderer colorPropRenderer;
  CustomCellEditor colorPropEditor;
  CustomTableCellRenderer ioRenderer;
  CustomCellEditor ioEditor;
  CustomTableCellRenderer ioPropRenderer;
  CustomCellEditor ioPropEditor;
  CustomTableCellRenderer groupRenderer;
  CustomCellEditor groupEditor;
  CustomTableCellRenderer groupPropRenderer;
  CustomCellEditor groupPropEditor;
  CustomTableCellRenderer groupFrameRenderer;
  CustomCellEditor groupFrameEditor;
  CustomTableCellRenderer groupIndexRenderer;
  CustomCellEditor groupIndexEditor;

  // local copies of the grid lines, period and record count
  int nXGridLines_ = 5;
  int nYGridLines_ = 5;
  /**
   * Last successfully parsed period and record count, used to refill a field whose text fails to
   * parse; they start at 0.01 and 2000.
   */
  double period_ = 0.01;
  int nRecords_ = 2000;
}
