/*
 * Lets a user read and write drive parameters of one axis through the Axis remote object, and
 * start absolute-encoder initialization or a multiturn-limit reset after a confirmation dialog.
 * The two text fields are parsed only on Enter or focus loss. updateLocation turns the hex address
 * into location_, and checkValue turns the data text into value_ after a range check set by the
 * size and format combo boxes. Read and Write send axisName_, location_, memSize_ and value_, so
 * the buttons act on the last accepted values, not the raw text. initialize must supply rmiAxis_
 * before any button or the encoder check can reach the drive.
 */
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * WBCComponent version of Drive Panel
 */

public class DriveMemPanel extends JPanel implements ItemListener,
		WBCComponent {

	public DriveMemPanel() {
		// Panel Dimensions
		int btnHeight = 30, txtHeight = 30, lblHeight = 30, selHeight = 30;
		int btnWidth = 120, txtWidth = 105, lblWidth = 50, incWidth = 15, incHeight = 15;
		int comboWidth = 105, comboHeight = 30;
		// The width works out to 330 and the height to 210, which is five 30-pixel rows with
		// 10-pixel gaps. The second column starts at x 70, which is 10 + a 50-pixel label + 10.
		int panelWidth = 10+lblWidth+10+txtWidth+0+incWidth+10+btnWidth+10+0;
		int panelHeight = 10+selHeight+10+txtHeight+10+txtHeight+10+txtHeight+10+txtHeight+10;

		// Generate layout
		this.setLayout(null);
		this.setSize(panelWidth, panelHeight);
		this.setPreferredSize(new Dimension(panelWidth, panelHeight));
		int curX = 10, curY = 10;


		JLabel lblAxis=new JLabel("Axis");
		lblAxis.setHorizontalAlignment(SwingConstants.RIGHT);
		lblAxis.setBounds(curX, curY, lblWidth, selHeight);
		this.add(lblAxis);

		int col2X = curX + lblWidth + 10, col2Y = curY;
		axisSelection.setBounds(col2X,col2Y,comboWidth,comboHeight);
		this.add(axisSelection);
		curX = 10;
		curY += selHeight + 10;

		lblPn.setHorizontalAlignment(SwingConstants.RIGHT);
		lblPn.setText("Pn (hex)");
		lblPn.setBounds(curX,curY,lblWidth,lblHeight);
		this.add(lblPn);
		col2X=curX+lblWidth+10;col2Y=curY;
		memLocTextField.setText("0x0");
		memLocTextField.setBounds(col2X,col2Y,txtWidth,txtHeight);
		this.add(memLocTextField);
		// The minus button sits at x 175, just right of the 105-wide field, in the lower 15 pixels
		// of the row. The plus button below takes the upper half at the same x.
		col2X = col2X+txtWidth+0;col2Y = curY+incHeight+0;
		decButton.setIcon(new PlusMinusIcon(10,10,PlusMinusIcon.MINUS));
		decButton.setBounds(col2X,col2Y,incWidth,incHeight);
		decButton.setFont(new Font("Dialog", Font.BOLD, 14));
		this.add(decButton);
		col2Y = curY;
		incButton.setIcon(new PlusMinusIcon(10,10,PlusMinusIcon.PLUS));
		incButton.setBounds(col2X,col2Y,incWidth,incHeight);
		this.add(incButton);
		col2X = col2X+incWidth+10;col2Y = curY;
		readButton.setText("Read");
		readButton.setActionCommand("Read");
		readButton.setBounds(col2X,col2Y,btnWidth,btnHeight);
		this.add(readButton);
		// A 15-pixel slot is skipped after the Read button, so Abs Encoder Init starts at 200 +
		// 120 + 15 + 10 = 345.
		col2X = col2X+btnWidth+incWidth+10;col2Y = curY;
		absEncInitButton.setText("Abs Encoder Init");
		absEncInitButton.setActionCommand("Abs Encoder Init");
		absEncInitButton.setBounds(col2X,col2Y,btnWidth+10,btnHeight);
		absEncInitButton.setVisible(true);
		this.add(absEncInitButton);
		curX = 10;
		curY = curY+txtHeight+10;

		lblData.setHorizontalAlignment(SwingConstants.RIGHT);
		lblData.setText("Data");
		lblData.setBounds(curX,curY,lblWidth,lblHeight);
		this.add(lblData);
		col2X = curX+lblWidth+10;col2Y = curY;
		memValTextField.setBounds(col2X,col2Y,txtWidth,txtHeight);
		this.add(memValTextField);
		col2X = col2X+txtWidth+0+incWidth+10;col2Y = curY;
		writeButton.setText("Write");
		writeButton.setActionCommand("Write");
		writeButton.setBounds(col2X,col2Y,btnWidth,btnHeight);
		this.add(writeButton);
		col2X = col2X+btnWidth+incWidth+10;col2Y=curY;
		resetMultiButton.setText("Multiturn Reset");
		resetMultiButton.setActionCommand("Multiturn Reset");
		resetMultiButton.setBounds(col2X,col2Y,btnWidth+10,btnHeight);
		resetMultiButton.setVisible(true);
		this.add(resetMultiButton);
		curX = 10;
		curY = curY+txtHeight+10;
		lblSize.setHorizontalAlignment(SwingConstants.RIGHT);
		lblSize.setText("Size");
		lblSize.setBounds(curX,curY,lblWidth,lblHeight);
		this.add(lblSize);
		col2X = curX+lblWidth+10;col2Y=curY;
		memSizeComboBox.setBounds(col2X,col2Y,txtWidth,txtHeight);
		this.add(memSizeComboBox);
		// The checkbox starts 4 pixels left of the button column, at x 196.
		col2X = col2X+txtWidth+0+incWidth+10-4;col2Y=curY;
		permCheckBox.setText("Permanent");
		permCheckBox.setSelected(true);
		permCheckBox.setBounds(col2X,col2Y,btnWidth,btnHeight);
		this.add(permCheckBox);
		curX = 10;
		curY = curY+txtHeight+10;
		lblFormat.setHorizontalAlignment(SwingConstants.RIGHT);
		lblFormat.setText("Format");
		lblFormat.setBounds(curX,curY,lblWidth,lblHeight);
		this.add(lblFormat);
		col2X = curX+lblWidth+10;col2Y=curY;
		memFormatComboBox.setBounds(col2X,col2Y,txtWidth,txtHeight);
		this.add(memFormatComboBox);

		// Enter and focus loss both commit the typed address, so leaving the field either way
		// updates location_.
		memLocTextField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DriveMemPanel.this.updateLocation();
			}
		});
		memLocTextField.addFocusListener(new java.awt.event.FocusListener() {
			public void focusGained(FocusEvent e) {
			}
			public void focusLost(FocusEvent e) {
				DriveMemPanel.this.updateLocation();
			}
		});
		// The data field works the same way: value_ changes only through checkValue or a Read.
		memValTextField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DriveMemPanel.this.checkValue();
			}
		});
		memValTextField.addFocusListener(new java.awt.event.FocusListener() {
			public void focusGained(FocusEvent e) {
			}
			public void focusLost(FocusEvent e) {
				DriveMemPanel.this.checkValue();
			}
		});
		readButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The reply replaces value_ and is redrawn in the current format. Any failure
					// is only printed, leaving value_ and the field as they were.
					value_=rmiAxis_.readDriveParam(axisName_,location_,memSize_);
					DriveMemPanel.this.updateValue();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		writeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The Permanent box picks the service: ticked uses writePermanentDriveParam,
					// unticked uses writeDriveParam. Both send value_, the last accepted data,
					// with the current address and bit size.
					if (permCheckBox.isSelected()) {
						rmiAxis_.writePermanentDriveParam(axisName_,location_,memSize_,value_);
					} else {
						rmiAxis_.writeDriveParam(axisName_,location_,memSize_,value_);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		absEncInitButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					int choice = JOptionPane.showConfirmDialog(WebControllerApplet.rootComponent_,
									"Initializing absolute encoders clears multiturn data\nand requires power cycling the servo drive to take effect.",
									"Initialize Absolute Encoder?",
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.WARNING_MESSAGE);
					// Any answer other than OK, including closing the dialog, returns before the
					// remote call.
					if (choice != JOptionPane.OK_OPTION)
						return;
					rmiAxis_.initializeAbsEncoder(axisName_);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		resetMultiButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					int choice = JOptionPane.showConfirmDialog(WebControllerApplet.rootComponent_,
									"Resetting the absolute encoder multiturn limit programs the encoder's\n"+
									"multiturn limit to the value stored in Pn205 on the drive and requires\n"+
									"a power cycle to take effect.",
									"Reset multiturn limit?",
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.WARNING_MESSAGE);
					// As with encoder init, only an explicit OK sends the reset for the selected
					// axis.
					if (choice != JOptionPane.OK_OPTION)
						return;
					rmiAxis_.resetMultiturnLimit(axisName_);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		saveEEPromParam.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		incButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String hexString;
				// Steps location_ within 0..maxUnsigned32 and rewrites the field directly, so 0xff
				// becomes 0x100. At the upper limit the click does nothing.
				if (location_ < maxUnsigned32) {
					location_ = location_+1;
					hexString = Long.toHexString(location_);
					memLocTextField.setText("0x"+hexString);
				}
			}
		});
		decButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String hexString;
				// Stops at 0, so the address never goes negative.
				if (location_ > 0) {
					location_ = location_-1;
					hexString = Long.toHexString(location_);
					memLocTextField.setText("0x"+hexString);
				}
			}
		});

		permCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if( !permCheckBox.isSelected()){
					Object[] options = { "OK", "CANCEL" };
					int n = JOptionPane.showOptionDialog(null,"Parameter changes will not persist after power cycling the drives. Proceed?", "Warning",
							JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,null,options,options[1]);
					// With an options array the dialog returns the chosen index. CANCEL is index
					// 1, the same value as NO_OPTION, so it re-ticks the box, while OK (index 0)
					// leaves it unticked.
					if(n==JOptionPane.NO_OPTION)  // choice "CANCEL"
						permCheckBox.setSelected(true);
				}
			}
		});

		//Axes Select
		axisSelection.addItemListener(this);

		// Memory sizes
		memSizeComboBox.addItem("16 bit");
		memSizeComboBox.addItem("32 bit");
		// Index 0 matches the default memSize_ of 16. The items are added before the listener, so
		// filling the box triggers no size change.
		memSizeComboBox.setSelectedIndex(0);
		memSizeComboBox.addItemListener(this);
		memFormatComboBox.addItem("hex");
		memFormatComboBox.addItem("signed int");
		memFormatComboBox.addItem("unsigned int");
		// Format indices 0, 1 and 2 equal HEX, SIGNED_INT and UNSIGNED_INT, which itemStateChanged
		// relies on when it stores the index directly.
		memFormatComboBox.setSelectedIndex(0);
		memFormatComboBox.addItemListener(this);
	}

	/**
	 * One listener serves three combo boxes, told apart by event source. Each branch reads the
	 * current selection rather than the event item, so the deselect and select events a JComboBox
	 * fires for one change give the same result.
	 */
	public void itemStateChanged(ItemEvent evt) {
		if (evt.getSource() == axisSelection) {
			if (axisSelection.getSelectedItem() == null) return;
			String temp = axisSelection.getSelectedItem().toString();
			// An empty or missing name keeps the previous axis, so this path never sets axisName_
			// blank.
			if( temp == null || temp.length() == 0 ) return;
			axisName_ = temp;
			checkEncoderType();
		}
		if (evt.getSource() == memSizeComboBox) {
			switch(memSizeComboBox.getSelectedIndex()) {
			case 0:
				memSize_ = 16;
				break;
			case 1:
				memSize_ = 32;
				break;
			}
		}
		if (evt.getSource() == memFormatComboBox) {
			int choice = memFormatComboBox.getSelectedIndex();
			if(0<=choice&&choice<=2) {
				memFormat_ = (short)choice;
				// Switching format re-clamps value_ into the new range before redrawing. For
				// example, a 16-bit value of 65535 becomes 32767 when moving from hex to signed
				// int.
				value_=applyRange(value_);
				updateValue();
			}
		}
	}

	public void initialize(WBCComponentManager componentManager)
	throws IOException, SerializationException, ReplyException {
		Object rmi = componentManager.getRMIObject("Axis");
		if (rmi != null)
			rmiAxis_ = (AxisAdapter)rmi;
		else
			throw new RuntimeException("Axis module is not supported");
		// checkEncoderType returns early while rmiAxis_ is null, so this call covers an axis
		// already chosen before the adapter existed.
		checkEncoderType();
	}

	public void initAxes(String[] axes) {
		// An empty list leaves axisName_ at its default "a" and the combo box empty.
		if( axes.length > 0 ) {
			axisName_ = axes[0];
			for ( int i = 0; i < axes.length; i++ ) {
				axisSelection.addItem( axes[i] );
			}
			axisSelection.setSelectedIndex(0);
		}
	}

	public void initIOConfig(IODescriptor[] iodesc) {
	}

	public void autoSubscribe() throws IOException, SerializationException,
	ReplyException {
	}

	public void autoUnsubscribe() throws IOException, SerializationException,
	ReplyException {
	}

	public void storeState(HashMap cache) {
	}

	public void restoreState(HashMap cache) {
	}

	public void connectionLost() {
		readButton.setEnabled(false);
		writeButton.setEnabled(false);
		absEncInitButton.setEnabled(false);
		saveEEPromParam.setEnabled(false);
	}

	/**
	 * Commits the address text: a bare value gets the 0x prefix shown, the hex digits are parsed,
	 * and anything unparsable or outside 0..maxUnsigned32 puts the previous location_ back into
	 * the field. For example, "1A" displays as 0x1A and sets location_ to 26, while "0x100000000"
	 * is rejected and the old address reappears.
	 */
	public void updateLocation() {
		try {
			String text=memLocTextField.getText();
			if(text.startsWith("0x"))
				text=text.substring(2,text.length());
			else
				memLocTextField.setText("0x"+text);
			long value=Long.parseLong(text,16);
			// Long.parseLong accepts a leading minus, so negative input is caught here along with
			// values above 32 bits.
			if(value<0 || maxUnsigned32<value)
				throw new NumberFormatException();
			location_=value;
		} catch(NumberFormatException ex) {
			String hexString=Long.toHexString(location_);
			memLocTextField.setText("0x"+hexString);
		}
	}

	/**
	 * Accepts the typed value only if applyRange would leave it unchanged, so out-of-range input
	 * is rejected rather than clamped. For example, 70000 as 16-bit unsigned would clamp to 65535
	 * and is therefore dropped. The field is always rewritten from value_, so a rejected or
	 * unparsable entry shows the previous value again.
	 */
	public void checkValue() {
		try {
			long value=parseValue();
			if (value==applyRange(value))
				value_=value;
		} catch(NumberFormatException ex) {
		}
		updateValue();
	}

	/**
	 * A 0x prefix means hex in every format. Without it, text is hex only in HEX format and
	 * decimal otherwise, so "10" reads as 16 in hex and as 10 in signed or unsigned int.
	 */
	private long parseValue() throws NumberFormatException {
		String text=memValTextField.getText();
		if(text.startsWith("0x"))
			return Long.parseLong(text.substring(2,text.length()),16);
		if (memFormat_==HEX)
			return Long.parseLong(text,16);
		return Long.parseLong(text);
	}

	/**
	 * Enables/disables the 'Abs Encoder Init' button based on the
	 * encoder type property.
	 * If the 'Encoder Type' property equals 1 for an axis, then that
	 * axis uses an absolute encoder, and the initAbsEncoder service
	 * can be used.
	 *
	 * This function should be called everytime the selected axis
	 * is changed.
	 */
	private void checkEncoderType() {
		// is rmiAxis_ set? if not return
		if (rmiAxis_ == null) return;

		try {
			// If the axis lists no "Encoder Type" property, the loop ends without touching the
			// button, which keeps its previous state.
			String[] props = getPropertyList(axisName_, "identification");
			for (int i = 0; i < props.length; ++i) {
				if ("Encoder Type".equals(props[i])) {
					// The value is parsed as an int, and a non-numeric value throws into the
					// catch, which disables the button.
					Property prop = rmiAxis_.getProperty(axisName_, "identification", "Encoder Type");
					// encoder type 1 is taken to mean an absolute encoder
					absEncInitButton.setEnabled( Integer.parseInt(prop.value) == 1 );
					return;
				}
			}
		} catch (Exception e) {
			// if anything goes wrong, just disable the button
			absEncInitButton.setEnabled(false);
		}
	}

	/**
	 * The remote call fills in[0] as an out-parameter. It starts as an empty array, and a null
	 * result is also turned into an empty array, so callers can loop without a null check.
	 */
	String[] getPropertyList(String axisName, String groupName) throws IOException, SerializationException, ReplyException {
		String[][] in = new String[1][0];
		rmiAxis_.getPropertyList(axisName,groupName,in);
		if( in[0] == null ){
			return (new String[0]);
		}
		else{
			return in[0];
		}
	}

	/**
	 * Clamps to the range of the current size and format, with HEX and UNSIGNED_INT sharing the
	 * unsigned range. For example, 32-bit signed turns -3000000000 into -2147483648. A size other
	 * than 16 or 32 returns the value unchanged.
	 */
	private long applyRange(long value) {
		if(memSize_==16) {
			if(memFormat_==SIGNED_INT)
				return Math.max(minSigned16,Math.min(value,maxSigned16));
			return Math.max(0,Math.min(value,maxUnsigned16));
		}
		if (memSize_==32) {
			if(memFormat_==SIGNED_INT)
				return Math.max(minSigned32,Math.min(value,maxSigned32));
			return Math.max(0,Math.min(value,maxUnsigned32));
		}
		return value;
	}

	private void updateValue() {
		if(memFormat_==HEX)
		{
			// The 0x prefix lets parseValue read the text back as hex whatever the format.
			String hexString=Long.toHexString(value_);
			memValTextField.setText("0x"+hexString);
		} else
		{
			memValTextField.setText(Long.toString(value_));
		}
	}

	JTextField memLocTextField	= new JTextField();
	JTextField memValTextField = new JTextField();
	JLabel lblPn = new JLabel();
	JLabel lblData = new JLabel();
	JButton readButton = new JButton();
	JButton writeButton = new JButton();
	JButton absEncInitButton = new JButton();
	JButton resetMultiButton = new JButton();
	JComboBox axisSelection = new JComboBox();
	JButton incButton	= new JButton();
	JButton decButton	= new JButton();
	JButton saveEEPromParam = new JButton();
	JComboBox memSizeComboBox = new JComboBox();
	JComboBox memFormatComboBox = new JComboBox();
	JLabel lblSize = new JLabel();
	JLabel lblFormat = new JLabel();
	JCheckBox permCheckBox = new JCheckBox();
	AxisAdapter rmiAxis_;
	/**
	 * Drive parameter address, kept within 0..maxUnsigned32 by updateLocation and the step
	 * buttons.
	 */
	long location_;
	/**
	 * Data sent by Write and set by Read. Typed input reaches it only through checkValue.
	 */
	long value_;
	String axisName_="a";
	String axisPrefix_="Axis: ";
	/**
	 * Bit width sent with reads and writes, 16 or 32, set from memSizeComboBox.
	 */
	short memSize_=16;
	short memFormat_=HEX;

	static final short HEX=0;
	static final short SIGNED_INT=1;
	static final short UNSIGNED_INT=2;
	static final private long maxSigned16=32767;
	static final private long maxSigned32=2147483647;
	static final private long minSigned16=-0x8000;
	/**
	 * 0x80000000 is an int literal already equal to Integer.MIN_VALUE, and negating it in int
	 * arithmetic leaves it unchanged, so this holds -2147483648.
	 */
	static final private long minSigned32=-0x80000000;
	static final private long maxUnsigned16=65535;
	/**
	 * Needs the L suffix because 4294967295 does not fit in an int.
	 */
	static final private long maxUnsigned32=4294967295L;

	class PlusMinusIcon implements Icon {
		private int width, height;
		private String symbol;
		public static final int PLUS  = 1;
		public static final int MINUS = 2;

		/**
		 * Defaults to a plus sign.
		 */
		PlusMinusIcon(int width, int height) {
			this(width, height, PLUS);
		}

		PlusMinusIcon(int width, int height, int direction) {
			this.width	= width;
			this.height = height;
			setDirection(direction);
		}

		/**
		 * Any value other than MINUS, including unknown ones, draws a plus.
		 */
		void setDirection(int direction) {
			switch (direction) {
				case MINUS: symbol = "-"; break;
				case PLUS:
				default:	symbol = "+"; break;
			}
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Saves the Graphics colour and font and restores them after drawing, so painting the
			// symbol in the component's colours does not carry over into later painting.
			Color color = g.getColor();
			g.setColor(c.getForeground());

			Font font = g.getFont();
			g.setFont(c.getFont());

			g.drawString(symbol, 4, 11); // fixed text offset within the icon
			g.setColor(color);
			g.setFont(font);
		}

		public int getIconWidth() {
			return width;
		}

		public int getIconHeight() {
			return height;
		}

	} //class PlusMinusIcon
}
