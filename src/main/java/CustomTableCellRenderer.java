import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 *	Table cell renderer with custom scheme-- colors, border
 *	Uses a delegate to determine how to respond based on the type of component
 *	used to render cells (i.e. buttons, checkboxes, labels)
 **/
public class CustomTableCellRenderer implements TableCellRenderer {

	/**
	 *	Base constructor
	 **/
	protected CustomTableCellRenderer() {}
	
	/**
	 *	Renderer constructor for buttons
	 **/
	public CustomTableCellRenderer(final JButton button) {
		// The component is shared by every cell this renderer draws, so each call must set both
		// value and scheme again or values from the previous cell carry over.
		rendererComponent = button;
		// Colors and border captured here come from the component's current look; a null
		// background or foreground later falls back to the table's colors.
		getDefaultScheme(button);
		
		//Disable selected and hasFocus variables for buttons
		b_ignoreSelected_ = true;
		// Selection and focus are ignored so the component keeps its own scheme instead of the
		// table's highlight colors.
		b_ignoreHasFocus_ = true;
		
		//Set delegate
		delegate = new RendererDelegate() {
			//Update component scheme
			public void setScheme(Color foreground, Color background, Border border) {
				button.setBorder(border);
				button.setForeground(foreground);
				button.setBackground(background);
			}
			
			//If value is a string or action redirect, label the button with it
			public void setValue(Object value) {
				// Any other value type leaves the label from the previously rendered cell in
				// place.
				if (value instanceof String) {
					button.setLabel(value.toString());
				}
				if (value instanceof AxisColumnData.ActionRedirect) {
					// An action redirect with a null name also keeps the previous label.
					if (((AxisColumnData.ActionRedirect)value).actionName != null) {
						button.setLabel(((AxisColumnData.ActionRedirect)value).actionName);
					}
				}
			}
		};
	}
	
	/**
	 *	Renderer constructor for checkboxes
	 **/
	public CustomTableCellRenderer(final JCheckBox checkBox) {
		rendererComponent = checkBox;
		getDefaultScheme(checkBox);

		//Disable selected (so cell has no color) and hasFocus variables for checkboxes
		b_ignoreSelected_ = true;
		b_ignoreHasFocus_ = true;
		
		//Set delegate
		delegate = new RendererDelegate() {
			//Update component scheme
			public void setScheme(Color foreground, Color background, Border border) {
				checkBox.setBorder(border);
				checkBox.setForeground(foreground);
				checkBox.setBackground(background);
			}
			
			//Set state of checkbox to either checked or not checked based on value
			public void setValue(Object value) {
				// Values that are neither Boolean nor String leave the checkbox state from the
				// previous cell.
				if (value instanceof Boolean) {
					checkBox.setSelected(((Boolean)value).booleanValue());
				}
				if (value instanceof String) {
					// Only the exact lowercase string "true" checks the box; "True" or "TRUE"
					// leave it unchecked.
					checkBox.setSelected(value.equals("true"));
				}
			}
		};
	}
	
	/**
	 *	Renderer constructor for combo boxes
	 **/
	public CustomTableCellRenderer(final JComboBox comboBox) {
		rendererComponent = comboBox;
		getDefaultScheme(comboBox);
		
		//Disable selected and hasFocus variables for combo boxes
		b_ignoreSelected_ = true;
		b_ignoreHasFocus_ = true;
		
		//Set delegate
		delegate = new RendererDelegate() {
			//Update component scheme
			public void setScheme(Color foreground, Color background, Border border) {
				comboBox.setBorder(border);
				comboBox.setForeground(foreground);
				comboBox.setBackground(background);
			}
			
			//Set chosen option
			public void setValue(Object value) {
				// Passes the value straight through, so a value not among the combo's items is
				// handled by the combo box itself.
				comboBox.setSelectedItem(value);
			}
		};
	}
	
	/**
	 *	Renderer constructor for colored labels
	 **/
	public CustomTableCellRenderer(final ColorLabel colorLabel) {
		rendererComponent = colorLabel;
		getDefaultScheme(colorLabel);
		
		//Disable selected and hasFocus variables for colored labels
		b_ignoreSelected_ = true;
		b_ignoreHasFocus_ = true;
		
		//Set delegate
		delegate = new RendererDelegate() {
			//Scheme is left unchanged; the value itself sets the label color
			public void setScheme(Color foreground, Color background, Border border) {}
			public void setValue(Object value) {
				if (value instanceof Color) {
					// Non-Color values leave the color from the previous cell.
					colorLabel.forceBackground((Color)value);
				}
			}
		};
	}
	
	/**
	 *	Default implementation for getting the component that is used to render the cell
	 **/
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean selected, boolean hasFocus, 
			int row, int column) {
		// The delegate is always assigned by the public constructors; an instance built with the
		// protected constructor has a null delegate until a subclass sets one.
		return delegate.getTableCellRendererComponent(table, value,
				selected, hasFocus, row, column);
	}
	
	/**
	 *	Set default scheme for various states of cells
	 **/
	public void setBackgroundColor(Color c) {defaultBackground = c;}
	/**
	 * These setters override the values captured from the component; null makes rendering fall
	 * back to the table's colors.
	 */
	public void setForegroundColor(Color c) {defaultForeground = c;}
	public void setDisabledForegroundColor(Color c) {disabledForeground = c;}
	public void setDefaultBorder(Border b) {defaultBorder = b;}
	
	/**
	 *	Set scheme values from component scheme
	 **/
	protected void getDefaultScheme(JComponent c) {
		// Called from every public constructor, so the initial border of EmptyBorder(1,1,1,1) is
		// replaced by the component's own border, which may be null.
		defaultBackground = c.getBackground();
		defaultForeground = c.getForeground();
		defaultBorder = c.getBorder();
	}

	protected JComponent rendererComponent;
	protected Color disabledForeground = Color.gray;
	protected Color defaultBackground;
	protected Color defaultForeground;
	protected Border defaultBorder = new EmptyBorder(1,1,1,1);
	protected boolean b_ignoreSelected_ = false;
	protected boolean b_ignoreHasFocus_ = false;
	
	protected RendererDelegate delegate;
	
	/**
	 *	Delegate that updates the component based on the type of component found
	 **/
	protected class RendererDelegate {
	
		/**
		 *	Set default scheme-- override for particulars of component
		 **/
		public void setScheme(Color foreground, Color background, Border border) {}
		
		/**
		 *	Set value in component-- override for particulars of component
		 **/
		public void setValue(Object value) {}
	
		/**
		 *	Determines how to set all of the information on the component that
		 *	is used to render the cell, based on if the cell is selected, currently
		 *	being modified, or not editable
		 **/
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean selected, boolean hasFocus, 
				int row, int column) {			
			// Precedence, lowest to highest: defaults, disabled foreground, selection colors,
			// focus border and colors.
			Color foreground,background;
			Border border;
			
			border= defaultBorder;
			
			if (defaultForeground != null)
				foreground = defaultForeground;
			else
				foreground = table.getForeground();
				
			//If cell isn't editable, set disabled color
			if (!table.isCellEditable(row,column) && (disabledForeground != null)) {
                    // A non-editable cell gets the disabled foreground even if a default
                    // foreground is set; selection or focus may still override it below.
                    foreground = disabledForeground;
			}
			
			if (defaultBackground != null)
				background = defaultBackground;
			else
				background = table.getBackground();
			
			//set color outline for implemented schemes
			if (selected && !b_ignoreSelected_) {
				foreground = table.getSelectionForeground();
				background = table.getSelectionBackground();
			}
			
			if (hasFocus && !b_ignoreHasFocus_) {
				border = UIManager.getBorder("Table.focusCellHighlightBorder");
				// Focus only recolors editable cells; read-only cells get the highlight border but
				// keep their colors.
				if (table.isCellEditable(row,column)) {
					foreground = UIManager.getColor("Table.focusCellForeground");
					background = UIManager.getColor("Table.focusCellBackground");
				}
			}

			// The value is set before the scheme so the scheme is applied last to the component.
			setValue(value);
			setScheme(foreground,background,border);
			return rendererComponent;
		}
	}
}
