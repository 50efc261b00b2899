/*
 * Shows one analog channel as an ID label and a value field with four decimals, placed at fixed
 * pixel positions. Values arrive through setValue, which updates the field and the stored value
 * without notifying anyone. For an output channel the field is editable: pressing Enter or leaving
 * the field parses the text, stores and reformats it, then tells each registered
 * AnalogIOPanelListener. Text that is not a number is replaced by the last good value. For an
 * input channel the field is disabled and no edit listeners are attached.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AnalogIOPanel extends JPanel
{
    public AnalogIOPanel(long id, boolean b_input)
    {
        this.id_ = id;
        this.b_input_ = b_input;
        // With a null layout every child is placed by setBounds from the constants below. With the
        // defaults, the ID column sits at x=2 and the value column at x=2+30+4=36, and the two
        // rows start at y=2 and y=2+16+4=22.
        setLayout(null);
        setSize(480, 70);
        int x = BORDER_SPACING;
        int y = BORDER_SPACING;

        idTitleLabel.setText("ID");
        // Setup ID title //
        idTitleLabel.setBounds(x, y, ID_WIDTH, TEXT_HEIGHT);
        y += TEXT_HEIGHT + COMPONENT_SPACING;
        idValueLabel.setText("" + this.id_);
        idValueLabel.setBounds(x, y, ID_WIDTH, FIELD_HEIGHT);
        idValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Setup value labels //
        x += ID_WIDTH + COMPONENT_SPACING;
        y = BORDER_SPACING;
        valueLabel.setText("Value");
        valueLabel.setBounds(x, y, FIELD_WIDTH, TEXT_HEIGHT);
        textField.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
        y += TEXT_HEIGHT + COMPONENT_SPACING;
        textField.setBounds(x, y, FIELD_WIDTH, FIELD_HEIGHT);
        textField.enable(!this.b_input_); // Disable for inputs

        add(idTitleLabel);
        add(idValueLabel);
        add(textField);
        add(valueLabel);

        // Only outputs accept edits, and both Enter and focus loss commit, so a value typed in and
        // then tabbed away from is still sent.
        if (!b_input)
        {
            textField.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    updateIOFromTextField();
                }
            });

            textField.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                }

                public void focusLost(FocusEvent e)
                {
                    updateIOFromTextField();
                }
            });
        }
    }

    long getID()
    {
        return id_;
    }

    boolean isInput()
    {
        return b_input_;
    }

    /**
     * Updates the display and val_ without notifying listeners, so a value pushed in from outside
     * is not sent back out as an output change.
     */
    void setValue(double val)
    {
        updateTextFieldImpl(textField, val);
        val_ = val;
    }

    void setTitleName(String title)
    {
        idValueLabel.setText(title);
    }

    void addListener(AnalogIOPanelListener lst)
    {
        listeners_.add(lst);
    }


    void removeListener(AnalogIOPanelListener lst)
    {
        listeners_.remove(lst);
    }

    /**
     * A valid entry is stored in full but shown rounded, so 2.123456 displays as 2.1235. On a
     * parse failure val_ is unchanged and the field is reset to it; for example, typing abc over
     * 1.5000 restores 1.5000 and notifies no one.
     */
    void updateIOFromTextField()
    {
        try
        {
            val_ = Double.parseDouble(textField.getText());
            updateTextFieldImpl(textField, val_);
            notifyListeners();
        }
        catch (NumberFormatException ex)
        {
            updateTextFieldImpl(textField, val_);
        }
    }

    void updateTextFieldImpl(JTextField field, double val)
    {
        field.setText(df.format(val));
    }


    void notifyListeners()
    {
// Loops over a copy, so a listener may add or remove listeners during its callback without
// disturbing the loop.
Vector copyVec = (Vector) listeners_.clone();

        for (Enumeration it = copyVec.elements(); it.hasMoreElements();)
        {
            AnalogIOPanelListener lst = (AnalogIOPanelListener) (it.nextElement());
            lst.outputValueChanged(val_);
        }
    }

    JTextField textField = new JTextField();
    JLabel valueLabel = new JLabel(), idValueLabel = new JLabel(), idTitleLabel = new JLabel();
    /**
     * The pattern 0.0000 gives at least one integer digit and exactly four decimals; for example,
     * 0.5 shows as 0.5000.
     */
    DecimalFormat df = new DecimalFormat("0.0000");
    boolean b_input_ = false;
    long id_;
    double val_;
Vector listeners_ = new Vector();

    public static final int BORDER_SPACING = 2;
    public static final int COMPONENT_SPACING = 4;
    public static final int FIELD_HEIGHT = 24;
    public static final int FIELD_WIDTH = 60;
    public static final int TEXT_HEIGHT = 16;
    public static final int ID_WIDTH = 30;
    public static final int HEIGHT = 44;
}
