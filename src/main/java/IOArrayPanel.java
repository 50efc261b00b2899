import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class IOArrayPanel extends JPanel implements OutputWordBridge {
    /* Create the IO array panel.
     * @param id The ID of this panel.
     * @param isInput whether this panel represents an input array.
     */
    public IOArrayPanel(long id, boolean isInput) {

        /* Assign the members. */
        id_ = id;
        b_input_ = isInput;

        /* Initialize this panel. */
        setLayout(null);
		// With a null layout the fixed size and the bounds below place every component.
		setSize(480, 70);

        /* Place the title of the ID and the ID. */
        int x = BORDER_SPACING, y = BORDER_SPACING;

        idTitleLabel.setText("ID");
        idTitleLabel.setBounds(x, y, ID_WIDTH, TEXT_HEIGHT);
        y += TEXT_HEIGHT + COMPONENT_SPACING;

        idValueLabel.setText("" + id_);
        idValueLabel.setBounds(x, y, ID_WIDTH, FIELD_HEIGHT);
        idValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        x += ID_WIDTH + COMPONENT_SPACING;

        /* Place the title of the value and the value component.
         * The value component is an editable text field.
         */
        y = BORDER_SPACING;

        valueLabel.setText("Value");
        valueLabel.setBounds(x, y, FIELD_WIDTH, TEXT_HEIGHT);
        y += TEXT_HEIGHT + COMPONENT_SPACING;

        textField.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
        textField.setBounds(x, y, FIELD_WIDTH, FIELD_HEIGHT);
        // Input panels cannot be edited; only output panels get the listeners below.
        textField.enable(!b_input_);

        if (!b_input_)
        {
            textField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae){
                    /* Update the word and bit. */
                    updateWordFromTextField();
                }
            });
            textField.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent fe) {

                }
                // Leaving the field commits the entry the same way Enter does.
                public void focusLost(FocusEvent fe){
                    /* Update the word and bit. */
                    updateWordFromTextField();
                }
            });
		}
    }

    /* @return the ID of this panel.
     */
    long getID() {
        return id_;
    }

    /* @return if this panel represents an input array.
     */
    boolean isInput() {
        return b_input_;
    }

    /* Sets the mask for this panel and re-lays out the panel.
     */
    void setMask(long mask) {
	    // Determine the max position of bit that active either in input or output
		int bit;
		// Finds the highest set bit among bits 0 to 31; a zero mask leaves bit at -1, so width is
		// unchanged.
		for (bit = 31; bit >= 0; bit--)
		{
			// The shift is done in int, so only the low 32 mask bits are tested.
			if ((1 << bit & mask) != 0)
			{
				break;
			}
		}
		// Width only grows, so a later narrower mask still keeps the earlier bit slots.
		width_ = Math.max(width_, bit+1);

        /* Assign the mask for this entry. */
        mask_ = mask;

        /* Remove the visible components in this panel. */
        this.removeAll();

        /* Add the visible components to this panel. */
        if (mask_ != 0)
        {
            // With a zero mask the ID, value field and label are not shown.
            add(idTitleLabel);
            add(idValueLabel);
            add(textField);
            add(valueLabel);
        }

        /* Add the visible bits of this panel. */
        bitArray_ = new IOBit[width_];
        for (int i = 0; i < bitArray_.length; i++) {
            // Bits outside the mask get a slot but are not added, leaving a gap at their position.
            boolean visible = (mask_ & (1 << i)) != 0;
            bitArray_[i] = new IOBit(b_input_, visible);
			// Bit i starts at 2 + 30 + 4 + 90 + 4 + 22 * i, so bit 0 is at 130 and bit 1 at 152.
			bitArray_[i].setBounds(BORDER_SPACING + ID_WIDTH + COMPONENT_SPACING + FIELD_WIDTH + COMPONENT_SPACING + (i * BIT_WIDTH),
                                    BORDER_SPACING,
                                    BIT_WIDTH,
                                    BIT_HEIGHT);
            bitArray_[i].setBitLabel("" + i);
			if (visible) {
				if (!b_input_) {
					bitArray_[i].addActionListener(new OutputBitActionListener(i, bitArray_[i], this));
				}
				add(bitArray_[i]);
			}
		}
    }

    /* @return the width of the IO array.
     */
    int getBitWidth() {
        return width_;
    }

    /* @return the mask for this panel.
     */
    long getMask() {
        return mask_;
    }

    /* Set the Word for this panel.
     */
    void setWord(long word) {
		// Bits outside the mask are dropped before display.
		word_ = mask_ & word;

        /* Update the bits and the text field with the new word. */
        updateBitImpl();
		updateTextFieldImpl(textField, word_);
    }

    void setTitleName( String name )
    {
        idValueLabel.setText(name);
    }

    /* Add a listener.
     */
    void addListener(IOArrayPanelListener listener) {
        listeners_.add(listener);
    }

    /* Remove a listener.
     */
    void removeListener(IOArrayPanelListener listener) {
        listeners_.remove(listener);
    }

    public void updateOutputWord(int bitPosition , boolean state) {
        // The int shift limits positions to 0 to 31; only masked bits change.
        long currentBit = (1 << bitPosition);
        if(state){
            word_ = (word_ | (currentBit & mask_));
        }
        else {
            word_ = (word_ & (~(currentBit & mask_)));
        }

        updateTextFieldImpl(textField, word_);
		// A bit click sends the new word at once, while text edits wait for Enter or focus loss.
		notifyListeners();
    }

    void updateWordFromTextField() {
        try {
            /* Convert the textual word to a numeric value. */
            String wordString = textField.getText();

            /* Remove the preceding 0x if it exists. */
            if (wordString.startsWith("0x")) {
                // Only a lowercase "0x" prefix is removed; the rest must be hex.
                wordString = wordString.substring(2, wordString.length());
            }
            long word = Long.parseLong(wordString, 16);


		   /* If the word conversion succeeded, the string encodes.
            * a hex value, but idealy we should restrict it
            * to only respect the ON/OFF value of each bit.
            * Thus, and the conversion returned value with
            * the mask.  Is it changes, the input value uses
            * bits outside of the mask encoding scheme.
            * This constitutes a invalid entry.
            */
            if ((word & ~mask_) != 0) {
                // Rejects entries that set bits outside the mask, e.g. mask 0x0F with entry 0x10.
                throw new NumberFormatException();
            }

			word_ = word & mask_;

            /* The word is now guaranteed to be valid.
             * Update the text field and the bits, then alert listeners.
             */
			updateTextFieldImpl(textField, word_);

			updateBitImpl();

			notifyListeners();

        }
		catch (NumberFormatException nfx) {
		    /* Invalid entry: restore the text of the current word. */
        	updateTextFieldImpl(textField, word_);
		}
    }

    /* Updates the textfield with a given word.
     * Assumes the word is valid.
     */
    void updateTextFieldImpl(JTextField textField, long word) {
        // Written in lowercase hex with no padding, e.g. 10 shows as "0xa".
        String hex = Long.toHexString(word);

        /* Add the preceding 0x. */
        hex = "0x" + hex;
        textField.setText(hex);
    }

    /* Updates the bit positions with a given word.
     * Assumes the word is valid.
     */
    void updateBitImpl() {
        /* Iterate through the bits and set each as at it should be. */
        for (int i = 0; i < bitArray_.length; i++) {
            /* If the current bit is in the word, set it ON. */
            bitArray_[i].setState((word_ & (1 << i)) != 0);
        }
    }

    /* Notify listeners of any change.
     */
    void notifyListeners() {
        /* Alert listeners. */
        Vector listeners = (Vector)listeners_.clone();
        for (Enumeration all = listeners.elements(); all.hasMoreElements();) {
            ((IOArrayPanelListener)all.nextElement()).outputWordChanged(word_);
        }
    }

    /* The ctor member data.
     */
    long id_ = 0;
	long mask_ = 0;
    int width_ = 0;
    boolean b_input_ = false;

    /* The display components.
     */
    JTextField textField = new JTextField();

    JLabel valueLabel = new JLabel();

    JLabel idValueLabel = new JLabel();

    JLabel idTitleLabel = new JLabel();

    IOBit[] bitArray_ = new IOBit[0];

    /* The output Word for this panel.
	 * This contains the real output that will actually be output by an output event.
	 */
    long word_;

    /* The listeners in the panel.
     */
    Vector listeners_ = new Vector();

	public static final int BORDER_SPACING = 2;
	public static final int COMPONENT_SPACING = 4;
	public static final int FIELD_HEIGHT = 24;
	public static final int FIELD_WIDTH = 90;
	public static final int TEXT_HEIGHT = 16;
	public static final int BIT_WIDTH = 22;
    public static final int BIT_HEIGHT = 40;
	public static final int ID_WIDTH = 30;
}
