/*
 * Holds the state of one motion axis as a column of a Swing table. Each of the fifteen row
 * wrappers in dataWrappers owns one cell's value, editability and display text, and a wrapper's
 * position in that list is its row, which lines up with the static labels array. Controller-side
 * setters update a wrapper and then call fireTableEvent so the table model repaints that cell.
 * Edits from the table go through setData, where command values are checked against constraints,
 * and changes reach AxisColumnDataListener objects as AxisColumnDataEvent codes. The control mode
 * is shared state: it decides which command cells are editable and which mode-based constraints
 * apply.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AxisColumnData
{
  /**
   * The add order below fixes each wrapper's row: alarm is row 0, clearAlarms row 1, and so on to
   * abort at row 14, matching the labels array. Reordering either one alone misaligns labels and
   * cells.
   */
  public AxisColumnData(AbstractTableModel tableModel_,int columnIndex_) {
    this.tableModel_ = tableModel_;
    this.columnIndex_ = columnIndex_;

    // disable clear alarms button as default.
    clearAlarms.editable = false;

    // add values to list.
    dataWrappers.add(alarm);
    dataWrappers.add(clearAlarms);
    dataWrappers.add(fbPos);
    dataWrappers.add(fbVel);
    dataWrappers.add(fbTorque);
    dataWrappers.add(group);
    dataWrappers.add(enable);
    dataWrappers.add(mode);
    dataWrappers.add(cmdPos);
    dataWrappers.add(cmdVel);
    dataWrappers.add(cmdAccel);
    dataWrappers.add(cmdDecel);
    dataWrappers.add(cmdTorque);
    dataWrappers.add(move);
    dataWrappers.add(abort);


    // configure command constraints.
    GreaterThanZero greaterThanZero = new GreaterThanZero();

    // cmdPos:
    cmdPos.editable = true;

    // cmdVel:
    cmdVel.editable = true;
    // Defaults are written straight to value, bypassing constraints and listeners; 1.0 passes the
    // greater-than-zero rules that the initial Position mode applies.
    cmdVel.value = 1.0;
    // Velocity must be positive in Position mode and non-negative in Torque mode; in Velocity mode
    // neither rule applies, because a ModeBasedConstraint accepts everything when the mode
    // differs.
    cmdVel.addConstraint(new ModeBasedConstraint("Position",greaterThanZero));
    cmdVel.addConstraint(new ModeBasedConstraint("Torque",new GreaterThanOrEqualToZero()));

    // cmdAccel:
    cmdAccel.editable = true;
    cmdAccel.value = 1.0;
    // Acceleration and deceleration share one GreaterThanZero instance and are checked in every
    // mode.
    cmdAccel.addConstraint(greaterThanZero);

    // cmdDecel:
    cmdDecel.editable = true;
    cmdDecel.value = 1.0;
    cmdDecel.addConstraint(greaterThanZero);

    // cmdTorque:
    cmdTorque.editable = false;
    // Torque starts non-editable because the initial mode is Position, matching what setModeImpl
    // would set; its non-negative rule applies only in Velocity mode.
    cmdTorque.value = 0.0;
    cmdTorque.addConstraint(new ModeBasedConstraint("Velocity",new GreaterThanOrEqualToZero()));
  }

  // set the axis name.
  public void setAxisName(String axisName) {
    this.axisName = axisName;
  }

  // get the axis name.
  public String getAxisName() {
    return this.axisName;
  }

  // display motion controller alarm code.
  public void setAlarm(int code) {
    // Shown in hex, so code 255 appears as ff; an active alarm makes the clear button usable, and
    // both cells are refreshed.
    alarm.text = Integer.toHexString(code);
    clearAlarms.editable = true;
    fireTableEvent(alarm);
    fireTableEvent(clearAlarms);
  }
  // clear alarm code.
  public void clearAlarm() {
    // Empty text marks no alarm, and the clear button is disabled again.
    alarm.text = "";
    clearAlarms.editable = false;
    fireTableEvent(alarm);
    fireTableEvent(clearAlarms);
  }

  /**
   * Toggle whether the abort button can be pressed and refresh its cell.
   */
  public void dimAbort() {abort.editable = false; fireTableEvent(abort);}
  public void lightAbort() {abort.editable = true; fireTableEvent(abort);}

  // get the value of the enable button.
  public boolean getEnable() {
    // Reflects the state last reported by the controller, not the last click; clicks only raise an
    // ENABLE event.
    return enable.enabled;
  }
  // set the value of the enable button.
  public void setEnable(boolean enabled) {
    // Goes through Enable.setData, which raises an ENABLE event only when the requested state
    // differs and leaves enabled unchanged; the row index 0 passed here is not used.
    enable.setData(new Boolean(enabled),0,this.columnIndex_);
  }
  // enable or disable this axis from the motion controller.
  public void setEnableFromController(boolean enabled) {
    // The only path that changes the stored enable state; the cell is refreshed only when the
    // state actually changes.
    enable.enableSetFromController(enabled);
  }
  // set the current axis feedback.
  public void setAxisFeedback(final double apos_, final double avel_, final double atq_) {
    // update feedback position. Entails new textfiled text.
    if(fbPos.update(apos_)) fireTableEvent(fbPos);
    // update feedback velocity.  Entails new textfiled text.
    if(fbVel.update(avel_)) fireTableEvent(fbVel);
    // update feedback torque.  Entails new textfiled text.
    if(fbTorque.update(atq_)) fireTableEvent(fbTorque);
  }

  /**
   * Sets the caption of the move button and refreshes its cell.
   */
  public void setMoveString(String actionName) {
    move.actionName = actionName;
    fireTableEvent(move);
  }

  public void setAbortString(String actionName) {
    abort.actionName = actionName;
    fireTableEvent(abort);
  }


  public void setGroupName(String name) {
    group.text = name;
    fireTableEvent(group);
  }
  /**
   * groupIndex_ stays -1 until this is called.
   */
  public void setGroupIndex(int groupIndex_) {this.groupIndex_ = groupIndex_;}
  public int getGroupIndex() {return groupIndex_;}
  public void setSingleAxisGroupName(String singleAxisGroupName_) {this.singleAxisGroupName_ = singleAxisGroupName_;}
  public String getSingleAxisGroupName() {return singleAxisGroupName_;}
  public String getGroupName() {return group.text;}

  // get the current control mode.
  public String getMode() {
    return mode.mode;
  }
  // set the current control mode.
  public void setMode(String modeName) {
    // Notification is off, so controller-driven mode changes raise no MODE event; the editable
    // flags of the command cells still follow the new mode.
    mode.setModeImpl(modeName,false);
    fireTableEvent(mode);
  }

  // get/set commanded axis position.  throws ConstraintException;
  public double getCmdPos() throws ConstraintException {
    // Checks the stored value against every constraint under the current mode and throws the
    // unchecked ConstraintException if one fails. For example, a velocity of 0.0 set in Velocity
    // mode fails here once the mode becomes Position.
    return cmdPos.getValidatedData();
  }
  public void setCmdPos(double value) {
    // Controller setters skip constraints and write the value directly; the cell is refreshed only
    // if the value changed.
    if(cmdPos.update(value)) fireTableEvent(cmdPos);
  }

  // get/set commanded axis velocity.  throws ConstraintException;
  public double getCmdVel() throws ConstraintException {
    return cmdVel.getValidatedData();
  }
  public void setCmdVel(double value) {
    if(cmdVel.update(value))  fireTableEvent(cmdVel);
  }

  // get/set commanded axis acceleration.  throws ConstraintException;
  public double getCmdAccel() throws ConstraintException {
    return cmdAccel.getValidatedData();
  }
  public void setCmdAccel(double value) {
    if(cmdAccel.update(value)) fireTableEvent(cmdAccel);
  }

  // get/set commanded axis deceleration.  throws ConstraintException;
  public double getCmdDecel() throws ConstraintException {
    return cmdDecel.getValidatedData();
  }
  public void setCmdDecel(double value) {
    if(cmdDecel.update(value)) fireTableEvent(cmdDecel);
  }

  // get/set commanded axis torque. throws ConstraintException;
  public double getCmdTorque() throws ConstraintException {
    return cmdTorque.getValidatedData();
  }
  public void setCmdTorque(double value) {
    if(cmdTorque.update(value)) fireTableEvent(cmdTorque);
  }


  // attach a listener:
  public void addAxisColumnDataListener(AxisColumnDataListener l_) {
    // Registers the listener on every wrapper, so it receives events of all types.
    Enumeration en = dataWrappers.elements();
    while(en.hasMoreElements()) ((DataWrapper)en.nextElement()).addAxisColumnDataListener(l_);
  }

  // detach a listener:
  public void removeAxisColumnDataListener(AxisColumnDataListener l_) {
    Enumeration en = dataWrappers.elements();
    while(en.hasMoreElements()) ((DataWrapper)en.nextElement()).removeAxisColumnDataListener(l_);
  }

  public void addAxisColumnDataListener(AxisColumnDataListener l_,int eventType) {
    Enumeration en = dataWrappers.elements();
    while(en.hasMoreElements()) {
      DataWrapper dw = (DataWrapper)en.nextElement();
      // Only wrappers reporting this code get the listener; alarm and group report 0, which
      // matches no listener constant, so they are never picked here.
      if(dw.getEventType()==eventType) dw.addAxisColumnDataListener(l_);
    }
  }
  public void removeAxisColumnDataListener(AxisColumnDataListener l_,int eventType) {
    Enumeration en = dataWrappers.elements();
    while(en.hasMoreElements()) {
      DataWrapper dw = (DataWrapper)en.nextElement();
      if(dw.getEventType()==eventType) dw.removeAxisColumnDataListener(l_);
    }
  }

  public Object getData(int rowIndex) {
    // Returns the wrapper itself rather than its value, so the table can read text, editability
    // and button state from it; an index outside 0 to 14 throws ArrayIndexOutOfBoundsException.
    return dataWrappers.elementAt(rowIndex);
  }

  public void setData(int rowIndex, int columnIndex, Object o) {
    DataWrapper dw = (DataWrapper)dataWrappers.elementAt(rowIndex);
    // The null check covers only a null element; the wrapper decides how to parse o.
    if(dw!=null) dw.setData(o,rowIndex,columnIndex);
  }

  public void storeState(HashMap c) {
    // Keys are prefixed with the axis name so several axes can share one map, and two axes with
    // the same name overwrite each other. Numbers are stored as their display text, e.g. 1.0 as
    // 1.000000.
    c.put(axisName+"_mode",mode.getData());
    c.put(axisName+"_cmdPos",cmdPos.getData());
    c.put(axisName+"_cmdVel",cmdVel.getData());
    c.put(axisName+"_cmdAccel",cmdAccel.getData());
    c.put(axisName+"_cmdDecel",cmdDecel.getData());
    c.put(axisName+"_cmdTorque",cmdTorque.getData());
  }

  public void restoreState(HashMap c) {
    // Mode is restored first, without a MODE event, so the command values that follow are checked
    // against the restored mode's constraints. A missing key yields null, which each setData
    // ignores, and a rejected value also keeps the current one; no table cell update is fired
    // here.
    mode.setData(c.get(axisName+"_mode"),0,0,false);
    cmdPos.setData(c.get(axisName+"_cmdPos"),0,0);
    cmdVel.setData(c.get(axisName+"_cmdVel"),0,0);
    cmdAccel.setData(c.get(axisName+"_cmdAccel"),0,0);
    cmdDecel.setData(c.get(axisName+"_cmdDecel"),0,0);
    cmdTorque.setData(c.get(axisName+"_cmdTorque"),0,0);
  }

  // tell the table model that the cell of a data wrapper changed.
  void fireTableEvent(Object o) {
    // The row is the wrapper's position in dataWrappers; an object not in the list gives -1.
    int index = dataWrappers.indexOf(o);
    tableModel_.fireTableCellUpdated(index,columnIndex_);
  }

  //=====================================
  //== axis column data wrapper classes
  //=====================================

  // encapsulate alarm code.
  class AlarmWrapper extends StringWrapper {}

  // encapsulate group assignment.
  class StringWrapper extends DataWrapper {
    public void setData(Object o, int rowIndex,int colIndex){
      // Null keeps the current text; anything else is stored through toString.
      if(o!=null) {text = o.toString();}
    }

    public Object getData(){return text;}
    public boolean isEditable() {return editable;}
    /**
     * 0 matches no AxisColumnDataListener code.
     */
    public int getEventType() {return 0;}


    String text="";
    boolean editable = false;
  }

  // encapsulate enabled/disabled status.
  class Enable extends DataWrapper {
    public void setData(Object o,int rowIndex,int colIndex){
      if(o instanceof Boolean)
        {
          boolean b = ((Boolean)o).booleanValue();

          // The requested state is only forwarded to listeners as an ENABLE event carrying the
          // Boolean; enabled itself changes only in enableSetFromController.
          if(enabled!=b) { // does enable state need updating?
            updateListeners(new AxisColumnDataEvent(AxisColumnData.this,AxisColumnDataListener.ENABLE,o));
          }
        }
    }
    public int getEventType() {return AxisColumnDataListener.ENABLE;}
    public void enableSetFromController(boolean enabled_) {
      if(enabled!=enabled_) {// does enable state need updating?
        enabled = enabled_;
        int index = dataWrappers.indexOf(this);
        tableModel_.fireTableCellUpdated(index,columnIndex_);
      }
    }
    public Object getData(){return new Boolean(enabled);}
    public boolean isEditable() {return true;}

    boolean enabled;
    int rowIndex_=-1,colIndex_=-1;
  }

  // abstract class for numeric axis values:
  abstract class DoubleWrapper extends DataWrapper {
    /**
     * One event object is built per wrapper and reused for every change it reports.
     */
    DoubleWrapper(int eventType) {evt_ = new AxisColumnDataEvent(AxisColumnData.this,eventType);}
    /**
     * Returns formatted text with six decimals, not a number.
     */
    public Object getData(){return df.format(value);}
    public int getEventType() {return evt_.getEventType();}

    protected double parseObject(Object o) throws NumberFormatException {
      // A Double is used as is; anything else is read from its text, which throws
      // NumberFormatException if it is not numeric.
      if (o instanceof Double) return ((Double)o).doubleValue();
      else return Double.parseDouble(o.toString());
    }

    protected boolean update(double val) {
      // Exact comparison: only a different value is stored and reported, and the return value
      // tells the caller whether to refresh the cell.
      if(value!=val) {value = val; updateListeners(evt_); return true;}
      else return false;
    }

    // A '.' in every locale, as parseObject and restoreState read the text with Double.parseDouble.
    DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
    double value;
    AxisColumnDataEvent evt_;
  }

  // axis feedback value.
  class FeedbackDouble extends DoubleWrapper {
    FeedbackDouble(int eventType) {super(eventType);}

    public void setData(Object o,int rowIndex,int colIndex){
      // Null is ignored and unparsable text is dropped silently, leaving the value unchanged;
      // feedback has no constraints.
      if(o==null) return;
      try {
        update(parseObject(o));
      }
      catch(NumberFormatException nfe) {}
    }

    public boolean isEditable() {return false;}
  }

  // axis feedback torque.
  class FeedbackPercent extends FeedbackDouble {
    FeedbackPercent(int eventType) {
      super(eventType);
      // The % pattern multiplies by 100, so getData divides first: a value of 45.0 becomes 0.45
      // and shows as 45%.
      df = new DecimalFormat("0%");
    }

    public Object getData(){return df.format(value/100.0);}
  }

  // command constraint
  abstract class CommandDoubleConstraint {
    /**
     * By default only the proposed value is checked; the current value is passed in for subclasses
     * that need it.
     */
    public boolean acceptChange(double currentValue,double proposedValue) {return validate(proposedValue);}
    public abstract boolean validate(double value);
  }

  // val > 0.0
  class GreaterThanZero extends CommandDoubleConstraint {
    public boolean validate(double val) {return val > 0.0;}
  }

  // val >= 0.0
  class GreaterThanOrEqualToZero extends CommandDoubleConstraint {
    public boolean validate(double val) {return val >= 0.0;}
  }

  // activate a second constraint if required by the mode.
  class ModeBasedConstraint extends CommandDoubleConstraint {
    public ModeBasedConstraint(String tgtMode,CommandDoubleConstraint c) {
      tgtMode_ = tgtMode;
      c_ = c;
    }

    /**
     * Reads the outer mode on every call, so the wrapped rule follows the current mode; in any
     * other mode the value is accepted.
     */
    public boolean acceptChange(double cv,double pv) {return mode.mode.equals(tgtMode_)?c_.acceptChange(cv,pv):true;}
    public boolean validate(double val) {return mode.mode.equals(tgtMode_)?c_.validate(val):true;}
    String tgtMode_;
    CommandDoubleConstraint c_;
  }

  // exception thrown during invalid get data request.
  class ConstraintException extends RuntimeException {}

  // axis command value.
  class CommandDouble extends DoubleWrapper {
    CommandDouble(int eventType) {super(eventType);}

    public void setData(Object o,int rowIndex,int colIndex){
      if(o==null) return;
      try {
        double val = parseObject(o);

        // Each constraint must accept the change; the first rejection returns, leaving the old
        // value and sending no event.
        for(Enumeration e = constraints.elements();e.hasMoreElements();)
          if(!((CommandDoubleConstraint)e.nextElement()).acceptChange(value,val)) return;

        update(val);
        // A value accepted here clears the out-of-range mark set by getValidatedData.
        b_outOfRange = false;
      }
      catch(NumberFormatException nfe) {}
    }

    /**
     * Unlike setData this calls validate on the stored value, so it catches values that were valid
     * when set but break the rules of a mode chosen later.
     */
    public double getValidatedData() throws ConstraintException {
      for(Enumeration e = constraints.elements();e.hasMoreElements();)
        if(!((CommandDoubleConstraint)e.nextElement()).validate(value)) {
          b_outOfRange = true;
          throw new ConstraintException();
        }

      return value;
    }

    public boolean isEditable() {return editable;}

    public void addConstraint(CommandDoubleConstraint c) {constraints.add(c);}
    public void removeConstraint(CommandDoubleConstraint c) {constraints.remove(c);}

    boolean editable = true,b_outOfRange = false;
    Vector constraints = new Vector();
  }

  // axis command torque.
  class CommandPercent extends CommandDouble {
    CommandPercent(int eventType) {
      super(eventType);
      // The percent sign is quoted, so it is a literal and the value is not scaled: 12.5 shows as
      // 12.50 %.
      df = new DecimalFormat("0.00 '%'");
    }

    public Object getData() {
      return df.format(value);
    }

    protected double parseObject(Object o) throws NumberFormatException {
      // try to parse with current formatting:
      try {
        // Doubles also pass through here as text. If the text cannot be parsed in this format, the
        // part before the error offset is handed to the base parser; an empty or non-numeric
        // prefix throws NumberFormatException, which setData ignores.
        return df.parse(o.toString()).doubleValue();
      }
      catch(ParseException pe) {
        // had some problems.  take our best guess and
        // delegate to base class.
        return super.parseObject(o.toString().substring(0,pe.getErrorOffset()));
      }
    }
  }

  // axis operating control mode.
  class Mode extends DataWrapper {
    public void setData(Object o,int rowIndex,int colIndex){
      if(o==null) return;
      // Edits from the table always notify listeners with a MODE event.
      setModeImpl(o.toString(),true);
    }

    public void setData(Object o,int rowIndex,int colIndex,boolean b_sendNotification){
      if(o==null) return;
      setModeImpl(o.toString(),b_sendNotification);
    }

    public Object getData(){return mode;}
    public boolean isEditable() {return true;}
    public int getEventType() {return AxisColumnDataListener.MODE;}

    public void setModeImpl(String newMode,boolean b_sendNotification) { // <- make SURE newMode is one of the valid mode strings.
      // Callers must pass one of the four names: the editable flags are updated before the name is
      // checked, while mode and the MODE event change only for a known name.
      boolean b_torque = newMode.equals(TORQUE);
      boolean b_pos = newMode.equals(POSITION);
      boolean b_vel = newMode.equals(VELOCITY);
      boolean b_hold = newMode.equals(HOLD);

      // enable/disable command fields:
      cmdPos.editable = b_pos;
      // Position allows all four motion fields, Velocity and Torque allow velocity and torque, and
      // Hold allows none.
      cmdVel.editable = b_pos || b_vel || b_torque;
      cmdAccel.editable = b_pos;
      cmdDecel.editable = b_pos;
      cmdTorque.editable = b_torque || b_vel;

      // new mode is valid:
      if((b_torque || b_pos || b_vel || b_hold)) {
        // update mode value:
        mode = newMode;

        // send notification?
        if(b_sendNotification)
          updateListeners(new AxisColumnDataEvent(AxisColumnData.this,AxisColumnDataListener.MODE,newMode));
      }
    }

    static final String TORQUE = "Torque";
    static final String POSITION = "Position";
    static final String VELOCITY = "Velocity";
    static final String HOLD = "Hold";

    /**
     * Starts in Position, which the constructor's editable flags assume.
     */
    String mode = POSITION;
  }

  // button action forwarded to the listeners:
  class ActionRedirect extends DataWrapper implements ActionListener {
    ActionRedirect(int eventType_) {this.eventType_ = eventType_;}

    /**
     * Input is ignored; button presses arrive through actionPerformed.
     */
    public void setData(Object o,int rowIndex,int colIndex){
    }

    // the wrapper itself serves as the action listener for button display.
    public Object getData(){return this;}
    public boolean isEditable() {return editable;}
    public int getEventType() {return eventType_;}

    /**
     * Each registered listener gets a fresh event with this wrapper's code and no data.
     */
    public void actionPerformed(ActionEvent e) {
      Enumeration en = listeners.elements();
      while(en.hasMoreElements()) ((AxisColumnDataListener)en.nextElement()).
                                      axisColumnDataChanged(new AxisColumnDataEvent(AxisColumnData.this,eventType_,null));
    }

    boolean editable = false;
    int eventType_ = 0;
    String actionName = null;
  }
  class ClearAlarms extends ActionRedirect {
    /**
     * Starts not editable; setAlarm and clearAlarm toggle it.
     */
    ClearAlarms() {super(AxisColumnDataListener.CLEAR_ALARM);}
  }
  class Move extends ActionRedirect {
    Move() {super(AxisColumnDataListener.MOVE); editable = true; actionName = "Move";}
  }
  class Abort extends ActionRedirect {
    Abort() {super(AxisColumnDataListener.ABORT); editable = true; actionName = "Abort";}
  }


  //==============
  //== data
  //==============

  String axisName = "A";
  AlarmWrapper alarm = new AlarmWrapper();
  ClearAlarms clearAlarms = new ClearAlarms();

  StringWrapper group = new StringWrapper();
  Enable enable = new Enable();

  FeedbackDouble fbPos = new FeedbackDouble(AxisColumnDataListener.FB_POS);
  FeedbackDouble fbVel = new FeedbackDouble(AxisColumnDataListener.FB_VEL);
  FeedbackPercent fbTorque = new FeedbackPercent(AxisColumnDataListener.FB_TORQUE);

  /**
   * Shared by setModeImpl, the editable flags and every ModeBasedConstraint.
   */
  Mode mode = new Mode();
  CommandDouble cmdPos = new CommandDouble(AxisColumnDataListener.CMD_POS);
  CommandDouble cmdVel = new CommandDouble(AxisColumnDataListener.CMD_VEL);
  CommandDouble cmdAccel = new CommandDouble(AxisColumnDataListener.CMD_ACCEL);
  CommandDouble cmdDecel = new CommandDouble(AxisColumnDataListener.CMD_DECEL);
  CommandPercent cmdTorque = new CommandPercent(AxisColumnDataListener.CMD_TORQUE);

  Move move = new Move();
  Abort abort = new Abort();

  String singleAxisGroupName_;
  AbstractTableModel tableModel_;
  /**
   * columnIndex_ is the column that every fireTableCellUpdated call refreshes.
   */
  int columnIndex_,groupIndex_ = -1;

  //==============
  //== static
  //==============

  // get the label for a specific table row.
  public static String getLabel(int i) {
    // Rows out of range give null rather than throwing.
    if(0<=i && i<labels.length) return labels[i];
    else return null;
  }

  // get the number of available table rows.
  public static int getNumItems() {
    return labels.length;
  }

  /**
   * One entry per wrapper in dataWrappers order; the empty labels belong to the clear-alarms,
   * enable, move and abort rows.
   */
  protected static String[] labels = {"Alarm",
                                      "",
                                      "Feedback Pos",
                                      "Feedback Vel",
                                      "Feedback Torque",
                                      "Group",
                                      "",
                                      "Control Mode",
                                      "Target Pos",
                                      "Target Vel",
                                      "Accel Limit",
                                      "Decel Limit",
                                      "Target Torque",
                                      "",
                                      ""};
  /**
   * Filled in the constructor; its order defines the row numbers.
   */
  protected Vector dataWrappers = new Vector();
}
