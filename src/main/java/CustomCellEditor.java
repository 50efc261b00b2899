/*
 * Adapts DefaultCellEditor to combo boxes, check boxes, text fields, buttons and a colour label.
 * For buttons and the colour label, the superclass is built around a spare check box and then
 * editorComponent and delegate are replaced, so the base class's editing logic runs through the
 * custom widget. A text field starts on a double click, selects all its text on focus and commits
 * when it loses focus. A button passes its action on to a cell value that is an ActionListener;
 * CommandTable uses this for its Clear Alarm, Move and Abort cells.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class CustomCellEditor extends DefaultCellEditor
{
	public CustomCellEditor(JComboBox combo) {
		super(combo);
		// One click starts editing, so the popup or check box reacts to the first click in the
		// cell.
		clickCountToStart = 1;
	}

	public CustomCellEditor(JCheckBox checkBox) {
		super(checkBox);
		clickCountToStart = 1;
	}

	public CustomCellEditor(JTextField textField) {
		super(textField);
		clickCountToStart = 2;
		textField.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
					// Selecting all on focus makes typing replace the old value instead of adding
					// to it.
					JTextField textField = (JTextField)editorComponent;
					textField.selectAll();
				}
				
				public void focusLost(FocusEvent e) {
					// Losing focus commits the typed text, so clicking elsewhere keeps it instead
					// of throwing it away.
					stopCellEditing();
				}
			});
		
		editorComponent = textField;
		// With this delegate the edited value is the raw text, so setValueAt in the model receives
		// a String.
		this.delegate = new EditorDelegate() {
				public void setValue(Object value) {
					JTextField textField = (JTextField)editorComponent;
					textField.setText((value != null) ? value.toString() : "");
				}

				public Object getCellEditorValue() {
					JTextField textField = (JTextField)editorComponent;
					return textField.getText();
				}
			};
		
		// Pressing Enter fires the delegate's action, which stops editing and commits the text.
		textField.addActionListener(delegate);
	}

	class StopEditingEvent extends AWTEvent {
		StopEditingEvent(Component c) {
			// An event of this class is posted so that the colour editor stops editing later, from
			// the event queue.
			super(c, 2032);
		}
	};

	public CustomCellEditor (JButton button) {
		// This check box only satisfies the superclass constructor; the component and delegate are
		// replaced below.
		super(new JCheckBox()); 
		editorComponent = button;
		clickCountToStart = 1;

		this.delegate = new EditorDelegate() {
				public void actionPerformed(ActionEvent e) {			
					// value is the cell value the base delegate stored when editing began; a value
					// that is not an ActionListener only ends the edit.
					if (value instanceof ActionListener) {
						((ActionListener)value).actionPerformed(e);
					}
					stopCellEditing();
				}
			};
		
		button.addActionListener(delegate);
	}


	public CustomCellEditor (final ColorLabel label, final Container root) {
		// The label's processEvent turns the posted StopEditingEvent into stopCellEditing and
		// passes every other event to the normal handling.
		super(new JCheckBox());
		editorComponent = new ColorLabel() {
				protected void processEvent(AWTEvent e) {
					if (e instanceof StopEditingEvent) {
						CustomCellEditor.this.stopCellEditing();
						return;
					}
					super.processEvent(e);
				}
		};
		
		clickCountToStart = 1;
		this.delegate = new EditorDelegate () {
			public void setValue(Object value) {
				if (value instanceof Color) {
					c = (Color)value;
					// The dialog opens as editing starts. Cancel returns null, which keeps the
					// cell's colour.
					Color chosen = JColorChooser.showDialog(root, "Choose Color", c);
					if (chosen != null) c = chosen;
				}
				
				Toolkit t = Toolkit.getDefaultToolkit();
				EventQueue q = t.getSystemEventQueue();
				StopEditingEvent evt = new StopEditingEvent(editorComponent);
				// Posting the event, rather than stopping here, ends the edit only after setValue
				// has returned to the base class's editing start.
				q.postEvent(evt);
			}
			
			public Object getCellEditorValue() {
				return c;
			}
			
			// Yellow until a Color cell value arrives; a cell value that is not a Color leaves the
			// last colour in place.
			Color c = Color.yellow;
		};
	}

	/**
	 * Selects the whole text when the editor is a text field.
	 */
	public Component getTableCellEditorComponent (JTable table,
												  Object value,
												  boolean selected,
												  int row, int col) {	
		// Selecting all here as well covers a text field that already had focus when editing
		// began, so focusGained does not fire.
		Component comp = super.getTableCellEditorComponent(table,value,selected,row,col);
		
		if (comp instanceof JTextField)
			((JTextField)comp).selectAll();
		
		return comp;		
	}
}
