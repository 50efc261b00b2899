/*
 * Shows a Swing table with a row-label column followed by one column per axis, and picks each
 * cell's widget from the class of the cell's value. The constructor registers one renderer and
 * editor per value class of a template AxisColumnData, and updateColumnRenderersAndEditors
 * installs them on every axis column. initAxes rebuilds the columns and installs them again;
 * initialize must follow it, because it sizes the per-axis managers that autoSubscribe and
 * autoUnsubscribe walk from the column count at call time. setGroup and unsetGroup keep one
 * CommandMirror per group name in mirrorMap_, so a mode change on one grouped axis is copied to
 * the others.
 */
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CommandTable extends JTable implements MouseListener, WBCComponent
{

	public CommandTable() {

		// Without auto-resize the fixed 120-pixel widths set below hold, instead of the columns
		// being shrunk to fit the table's width.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// The listener is on the header, not on the table, so mouseClicked only ever sees clicks
		// on column headers.
		getTableHeader().addMouseListener(this);
		rr_ = new RedirectTableCellRenderer();
		re_ = new RedirectTableCellEditor(this);

		// This template column data is used here only for the runtime classes of its fields and
		// for the mode constants; the redirecting renderer and editor pick a widget by the class
		// of each cell value.
		AxisColumnData cd = new AxisColumnData(null, 0);

		// for Alarms
		DefaultTableCellRenderer dlr = new DefaultTableCellRenderer();
		dlr.setForeground(Color.red);
		dlr.setHorizontalAlignment(SwingConstants.CENTER);
		rr_.addRendererForClass(cd.alarm.getClass(), dlr);

		// for Groups
		dlr = new DefaultTableCellRenderer();
		dlr.setHorizontalAlignment(SwingConstants.CENTER);
		rr_.addRendererForClass(cd.group.getClass(), dlr);


		// for Clear Alarms
		JButton jb = new JButton("Clear Alarm");  // renderer
		// The renderer and the editor each get their own button, because the editor's component is
		// placed in the table while the renderer's is used to paint the other cells.
		JButton editorButton = new JButton("Clear Alarm"); // editor
		editorButton.setBackground(Color.lightGray);
		initTableButtonProperties(jb);
		initTableButtonProperties(editorButton);
		
		CustomTableCellRenderer tr = new CustomTableCellRenderer(jb);
		CustomCellEditor ce = new CustomCellEditor(editorButton);
		rr_.addRendererForClass(cd.clearAlarms.getClass(), tr);
		re_.addEditorForClass(cd.clearAlarms.getClass(), ce);

		// for Enabling
		JCheckBox jcb = new JCheckBox("Enable");
		jcb.setBackground(Color.white);
		JCheckBox editorJCB = new JCheckBox("Enable");
		editorJCB.setBackground(Color.white);
		tr = new CustomTableCellRenderer(jcb);
		ce = new CustomCellEditor(editorJCB);
		re_.addEditorForClass(cd.enable.getClass(), ce);
		rr_.addRendererForClass(cd.enable.getClass(), tr);

		// for mode
		JComboBox jcc = new JComboBox();
		jcc.addItem(cd.mode.POSITION);
		jcc.addItem(cd.mode.VELOCITY);
		jcc.addItem(cd.mode.TORQUE);
		jcc.addItem(cd.mode.HOLD);
		// A heavyweight popup makes the list open as its own window rather than being drawn inside
		// the table.
		jcc.setLightWeightPopupEnabled(false);
		jcc.setBackground(Color.white);
		
		JComboBox editorjcc = new JComboBox();
		editorjcc.addItem(cd.mode.POSITION);
		editorjcc.addItem(cd.mode.VELOCITY);
		editorjcc.addItem(cd.mode.TORQUE);
		editorjcc.addItem(cd.mode.HOLD);
		editorjcc.setLightWeightPopupEnabled(false);
		editorjcc.setBackground(Color.white);
		
		tr = new CustomTableCellRenderer(jcc);
		ce = new CustomCellEditor(editorjcc);
		rr_.addRendererForClass(cd.mode.getClass(), tr);
		re_.addEditorForClass(cd.mode.getClass(), ce);

		
		// for Move
		jb = new JButton("Move");
		editorButton = new JButton("Move");
		tr = new CustomTableCellRenderer(jb);
		ce = new CustomCellEditor(editorButton);
		rr_.addRendererForClass(cd.move.getClass(), tr);
		re_.addEditorForClass(cd.move.getClass(), ce);
		
		// for Abort
		jb = new JButton("Abort");
		editorButton = new JButton("Abort");
		tr = new CustomTableCellRenderer(jb);
		ce = new CustomCellEditor(editorButton);
		rr_.addRendererForClass(cd.abort.getClass(), tr);
		re_.addEditorForClass(cd.abort.getClass(), ce);


		// for Command datas
		cmdRenderer_ = new CommandDataCellRenderer();
		cmdRenderer_.setHorizontalAlignment(SwingConstants.RIGHT);
		// One renderer instance serves both position and torque command cells; initAxes also
		// registers it as a mode listener on every axis.
		rr_.addRendererForClass(cd.cmdPos.getClass(), cmdRenderer_);
		rr_.addRendererForClass(cd.cmdTorque.getClass(), cmdRenderer_);
		
		// for default renderer and editor
		dlr = new DefaultTableCellRenderer();
		dlr.setHorizontalAlignment(SwingConstants.RIGHT);
		rr_.setDefaultRenderer(dlr);
		JTextField tf = new JTextField();
		tf.setHorizontalAlignment(JTextField.RIGHT);
		// This text-field editor needs a double click to start, while the other cell editors start
		// on one click.
		re_.setDefaultEditor(new CustomCellEditor(tf));

		// The new model has no axes yet, so it reports one column, and the getColumn(0) below
		// depends on that label column existing.
		tm_ = new CommandTableModel();
		setModel(tm_);

		// for default
		setRowHeight(25);
		
		// for cell editing
		setColumnSelectionAllowed(true);
		
		// for refresh
		setDoubleBuffered(true);

		// fixed width for the label column
		// get the first column
		TableColumnModel tcm = getColumnModel();
		TableColumn tc = tcm.getColumn(0);
		tc.setWidth(120);
		tc.setMinWidth(120);
		tc.setPreferredWidth(120);


		// With no axes yet, this only sizes the label column.
		updateColumnRenderersAndEditors();
	}
	
	/**
	 * Each named axis is tagged with the group name, its index in axisNames and a "Move <group>"
	 * label. If any name is not found, the mirror's listeners added so far are removed and an
	 * error dialog is shown; axes tagged earlier in the loop keep their new group settings.
	 */
	void setGroup(String groupName, String[] axisNames) {
		CommandMirror cm = new CommandMirror();
		for (int i = 0; i < axisNames.length; i++) {
			AxisColumnData acd = tm_.getAxisColumnDataWithName(axisNames[i]);
			if (acd == null) {
				cm.clear();
				JOptionPane.showMessageDialog
					(this,
					 "Can not find axis named '" + axisNames[i] + "'",
					 "Set Group Error",
					 JOptionPane.ERROR_MESSAGE);
				return;
			}				
			cm.add(acd);
			acd.setGroupName(groupName);
			acd.setGroupIndex(i);
			acd.setMoveString("Move "+groupName);
		}
		// init copies the first axis's mode to the rest, so with axisNames {"X","Y"} axis Y starts
		// in X's mode.
		cm.init();
		// A mirror already set under this name is cleared, or its listeners stay on the axes.
		CommandMirror old = (CommandMirror)mirrorMap_.put(groupName, cm);
		if (old != null) {
			old.clear();
		}
	}
		
	/**
	 * axisNames is not read; every axis whose group name equals groupName is reset to group ""
	 * with index -1 and plain "Move"/"Abort" labels.
	 */
	void unsetGroup(String groupName, String[] axisNames) {
		CommandMirror mirror = (CommandMirror)mirrorMap_.remove(groupName);
		if (mirror != null) {
			mirror.clear();
		}
		java.util.Vector acds = tm_.getAxisColumnDatasForGroup(groupName);
		for (Enumeration i = acds.elements(); i.hasMoreElements();) {
			AxisColumnData acd = (AxisColumnData)i.nextElement();
			acd.setGroupName("");
			acd.setGroupIndex(-1);
			acd.setMoveString("Move");
			acd.setAbortString("Abort");
		} 
	}

	 /*! 
		* @implements WBCComponent
		*/
		public void initialize(WBCComponentManager wcm)
		   throws IOException, SerializationException, ReplyException {

			// Any object other than an AxisManager, including null, ends initialization with an
			// unchecked RuntimeException rather than one of the declared exceptions.
			Object obj = wcm.getRMIObject("AxisManager");
			if (obj != null && obj instanceof AxisManager) {
				axisManager_ = (AxisManager)obj;
			} else {
				throw new RuntimeException("Axis Manager is not supported!!!");
			}

			// One manager per axis column, leaving out the label column; before initAxes the count
			// is 1, so the array is empty.
			manager_ = new AxisColumnDataManager[tm_.getColumnCount()-1];
			for (int i = 0; i < manager_.length; i++) {

				// getAxisColumnData takes the zero-based axis index, so manager i serves table
				// column i+1.
				AxisColumnData acd = tm_.getAxisColumnData(i);
				manager_[i] = new AxisColumnDataManager(wcm, acd, tm_);
			}
		}

	 /*! 
		* Initialize all the axis information. 
		*/
	public void initAxes(String[] axNames) {
		// The model replaces its axis data and fires a structure change, which makes the table
		// recreate its columns; the widths, renderers and editors are therefore applied again
		// right after.
		tm_.initAxes(axNames);
		updateColumnRenderersAndEditors();
		for (int i = 0; i < tm_.getColumnCount()-1; i++) {
			// The command renderer listens to each axis's mode, so a mode change repaints the
			// command cells.
			tm_.getAxisColumnData(i).mode.addAxisColumnDataListener(cmdRenderer_);
		}
		getColumnModel().getSelectionModel().setSelectionInterval(0, 2);
	}

	public void initIOConfig(IODescriptor[] iod) {
	}


	/*!
	 * Subscribes every axis column data manager.
	 */
	public void autoSubscribe()
		throws IOException, SerializationException, ReplyException {
		// Called before initialize, this prints a message and returns without subscribing
		// anything.
		if (manager_ == null) {
			System.out.println("Hey Dumbass, you need to initialzie first");
			return;
		}
		for (int i = 0; i < manager_.length; i++) {
			manager_[i].autoSubscribe();
		}
	}
	/*!
	 * Unsubscribes every axis column data manager.
	 */
	public void autoUnsubscribe()
		throws IOException, SerializationException, ReplyException {

		System.out.println("CommandTable-- autoUnsubscribe()");
		if (manager_ == null){
			System.out.println("Hey Dumbass, you need to initialzie first");
			return;
		}
		for (int i = 0; i < manager_.length; i++){
			manager_[i].autoUnsubscribe();
		}
		System.out.println("CommandTable-- autoUnsubscribe() : done");
	}

	/**
	 * Every axis column data writes into the same map, in column order; restoreState passes that
	 * same map back to the axes in the same order.
	 */
	public void storeState(HashMap state) {

		for (int i = 0; i < tm_.getColumnCount()-1; i++) {
			AxisColumnData acd = tm_.getAxisColumnData(i);
			acd.storeState(state);
		}
	}
	
	public void restoreState(HashMap state) {

		for (int i = 0; i < tm_.getColumnCount()-1; i++) {
			AxisColumnData acd = tm_.getAxisColumnData(i);
			acd.restoreState(state);
		}
	}


	 /*! 
		* Called when the connection to the server is lost. The component should disable itself.
		*/
		public void connectionLost() {
			// Disabling the whole table is the only reaction to a lost connection.
			setEnabled(false);
		}

	/**
	 * A plain click selects the clicked column alone, a Ctrl-click toggles that column and a
	 * Shift-click selects colMin to colMax; every case then selects all rows. For example, a click
	 * on column 2 followed by a Shift-click on 5 selects columns 2 to 5; a further Shift-click on
	 * 3 keeps 2 to 5, because the range only widens.
	 */
	public void mouseClicked(MouseEvent e) {
		JTableHeader header = getTableHeader();
		int pointedColumn = header.columnAtPoint(e.getPoint());
		// Clicks with the meta modifier are ignored. Column 0 is labels and is never selected from
		// the header, nor is -1, right of the last column.
		if ((e.getModifiers() & InputEvent.META_MASK) == 0) {
			if (pointedColumn <= 0) {
				return;
			}
			if (getSelectedRowCount() != getRowCount()) { // not all are selected
				// After a click on a cell, not every row is selected, so the range restarts at the
				// clicked column and Ctrl toggles against an empty selection.
				getColumnModel().getSelectionModel().clearSelection();
				colMax = pointedColumn;
				colMin = pointedColumn;
			} else {
				if (pointedColumn < colMin) {
					colMin = pointedColumn;
				}
				if (pointedColumn > colMax) {
					colMax = pointedColumn;
				}
			}

			if (e.isControlDown()) {
				if (isColumnSelected(pointedColumn)) {
					removeColumnSelectionInterval(pointedColumn, pointedColumn);
				} else {
					addColumnSelectionInterval(pointedColumn, pointedColumn);
				}
				// Selecting every row keeps the all-rows test above true for the next header
				// click, so the range continues from there.
				setRowSelectionInterval(0, getRowCount()-1);
				return;
			}


			if (e.isShiftDown()) {
				setColumnSelectionInterval(colMin, colMax);
				setRowSelectionInterval(0, getRowCount()-1);
				return;
			}

			// A plain click also resets both range anchors to this column.
			colMin = colMax = pointedColumn;
			setColumnSelectionInterval(pointedColumn, pointedColumn);
			setRowSelectionInterval(0, getRowCount()-1);
		}
	}

	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Every column is set to 120 pixels; only the axis columns get the redirecting renderer and
	 * editor, so the label column keeps the table's default ones.
	 */
	protected void updateColumnRenderersAndEditors() {
		// fixed width for the label column
		// get the first column
		TableColumnModel tcm = getColumnModel();
		TableColumn tc = tcm.getColumn(0);
		tc.setWidth(120);
		tc.setMinWidth(120);
		tc.setPreferredWidth(120);

		tcm = getColumnModel();
		for (int i = 1; i < tm_.getColumnCount(); i++) {
			tc = tcm.getColumn(i);
			tc.setWidth(120);
			tc.setMinWidth(120);
			tc.setPreferredWidth(120);
			tc.setCellRenderer(rr_);
			tc.setCellEditor(re_);
		}
	}
	
	/**
	 * Only the two Clear Alarm buttons pass through here; the Move and Abort buttons keep their
	 * own minimum size.
	 */
	protected void initTableButtonProperties(JButton button) {
		button.setMinimumSize(new Dimension(60,30));
	}


	/**
	 * Holds the axes of one group and copies a mode change from any member to all the others.
	 */
	class CommandMirror implements AxisColumnDataListener {

		public void axisColumnDataChanged(AxisColumnDataEvent e) {
			if (e.getEventType() == MODE) {
				AxisColumnData origin = e.getAxisColumnData();

				for (Enumeration i = acds.elements(); i.hasMoreElements();) {
					AxisColumnData acd = (AxisColumnData)i.nextElement();
					// The axis that raised the event is skipped by identity; it already has the
					// new mode.
					if (acd != origin) {
						acd.setMode(origin.getMode());
					}
				}
			}
		}

		public void add(AxisColumnData acd) {
			// Listens only for mode changes.
			acd.addAxisColumnDataListener(this, MODE);
			acds.add(acd);
		}

		/**
		 * Removing the listener from each member before emptying the list lets the mirror be
		 * dropped without its listeners staying on the axes.
		 */
		public void clear() {
			for (Enumeration i = acds.elements(); i.hasMoreElements();) {
				AxisColumnData acd = (AxisColumnData)i.nextElement();
				acd.removeAxisColumnDataListener(this, MODE);
			}
			acds.removeAllElements();
		}

		/**
		 * The first member is the mode source. With an empty list the origin stays null and the
		 * loop does not run; with one member nothing changes.
		 */
		public void init() {
			Enumeration i = acds.elements();
			AxisColumnData origin = null;
			if (i.hasMoreElements()) {
				origin = (AxisColumnData)i.nextElement();
			}
			while (i.hasMoreElements()) {
				AxisColumnData acd = (AxisColumnData)i.nextElement();
				acd.setMode(origin.getMode());
			}
		}
		
		/**
		 * Members are kept in the order they were added, which is the order of axisNames in
		 * setGroup.
		 */
		java.util.Vector acds = new java.util.Vector();
	}

	
	/**
	 * Paints command values and recolours them: a cell that is not editable is grey, then a
	 * selected cell takes the selection or focus colours, and otherwise a CommandDouble out of
	 * range is red.
	 */
	class CommandDataCellRenderer extends DefaultTableCellRenderer implements AxisColumnDataListener
	{
		/**
		 * updateUI on the whole table makes every cell go through getTableCellRendererComponent
		 * again, so colours that depend on editability follow the new mode.
		 */
		public void axisColumnDataChanged(AxisColumnDataEvent e) {
			if (e.getEventType() == MODE) {
				CommandTable.this.updateUI();
			}
		}
		
		public Component getTableCellRendererComponent(JTable jTable, Object obj,
													   boolean isSelected, boolean isFocused, 
													   int row, int column) {
			
			// The superclass sets the text, the border and its own colours; the colours are worked
			// out again below and set last, so they override it.
			Component cellComp = super.getTableCellRendererComponent(jTable, obj, isSelected, isFocused,
																	 row, column);
			
			Color fg = jTable.getForeground();
			Color bg = jTable.getBackground();
			
			// Editability comes from the model, so a non-editable cell is grey even when it is
			// selected or out of range.
			boolean enabled = jTable.isCellEditable(row, column);
			
			// !enabled
			if (!enabled) {
				fg = disabledForeground;
			} //selection
			else if (isSelected) {
				if (isFocused) {
					setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
					fg = UIManager.getColor("Table.focusCellForeground");
					bg = UIManager.getColor("Table.focusCellBackground");
				} else {
					fg = jTable.getSelectionForeground();
					bg = jTable.getSelectionBackground();
				}
			}
			
			// out of range
			else {
				// This branch is reached only for an editable, unselected cell, so a selected
				// out-of-range value shows selection colours, not red.
				Object value = jTable.getValueAt(row, column);
				if (value instanceof AxisColumnData.CommandDouble) {
					AxisColumnData.CommandDouble cd = (AxisColumnData.CommandDouble)value;
					if (cd.b_outOfRange)  fg = Color.red;
				}
			}
			
			setForeground(fg);
			setBackground(bg);
			return cellComp;
		}
		
		/**
		 * Public, so the grey used for non-editable cells can be changed per renderer.
		 */
		public Color disabledForeground = Color.gray;
	}
	
	/**
	 * Range anchors for Shift-clicks on the header; they start at the first axis column.
	 */
	int colMin = 1;
	int colMax = 1;
	int clickedCol = 1;

	CommandTableModel tm_;
	/**
	 * Stays null until initialize runs; autoSubscribe and autoUnsubscribe check for that.
	 */
	protected AxisColumnDataManager[] manager_;
	
	/**
	 * These two are shared by all axis columns and are built once in the constructor.
	 */
	RedirectTableCellRenderer rr_;
	RedirectTableCellEditor re_;
	
	/**
	 * Kept as a field so initAxes can register it as a mode listener on each new axis.
	 */
	CommandDataCellRenderer cmdRenderer_;

	JPopupMenu popupMenu_ = new JPopupMenu();
	JMenuItem itemGroup_;
	JMenuItem itemUngroup_;

	AxisManager axisManager_;
	
	/**
	 * Maps a group name to its CommandMirror; setGroup replaces and clears any earlier mirror
	 * under the same name, so each name has at most one live mirror.
	 */
	HashMap mirrorMap_ = new HashMap();
}
