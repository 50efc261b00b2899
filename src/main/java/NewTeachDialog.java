/*
 * Builds a dialog that asks for a new teach file name and a teach group, and shows the chosen
 * group's axis count read-only. Callers pass groups to setTeachGroups, reset the fields with init,
 * show the dialog, and once it is disposed read isOK, getFileName and getSelectedGroup. OK
 * validates the name, and only a valid name sets b_ok_ and disposes; Cancel clears b_ok_, and the
 * window close button disposes without touching it. After init the OK button stays disabled until
 * a group is selected in the combo box.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class NewTeachDialog extends JDialog
{
    public NewTeachDialog(Frame owner)
    {
        super(owner);

        setTitle("New Teach File");
        // With a null layout each component is placed only by its setBounds call below, so a
        // component added without bounds has zero size.
        getContentPane().setLayout(null);
        int frameW = 400;
        int frameH = 140;
        int buttonW = 100;
        int buttonH = 30;
        int buttonGap = 20;
        int frameBot = 10;
        int titleHeight = 40;

        int textFieldH = 30;

        int labelLineSpacerH = 10;

        // Row pitch is 30 + 10 = 40, so the axes row sits at y = 10 + 40 = 50.
        int linePitch = textFieldH + labelLineSpacerH;
        int centerX = frameW / 2;
        // Total height is titleHeight + frameH = 40 + 140 = 180, but the button row below is
        // measured from frameH alone.
        setSize(frameW, titleHeight + frameH);

        JLabel nameLabel  = new JLabel("File name:");
        JLabel groupLabel = new JLabel("Group:");
        JLabel axesLabel  = new JLabel("# of Axes:");
        nameLabel.setHorizontalAlignment(JLabel.RIGHT);
        groupLabel.setHorizontalAlignment(JLabel.RIGHT);
        axesLabel.setHorizontalAlignment(JLabel.RIGHT);

        int labelTextFieldGap = 5;
        int columnGap = 10;


        int width = 100;
        // Left column: the name field ends columnGap left of center, x = 200 - 100 - 10 = 90,
        // spanning 90 to 190.
        int x = centerX - width - columnGap;
        int labelWidth = 60;
        // The name label sits left of its field: 90 - 5 - 60 = 25.
        int labelX    = x - labelTextFieldGap - labelWidth;
        int labelY    = 10;
        nameField_.setBounds(x, labelY, width, textFieldH);

        int textFieldWidth = 100;
        // Right column mirrors the left: the group label starts at 200 + 10 = 210 and the chooser
        // at 210 + 60 + 5 = 275, ending at 375 inside the 400 width.
        int groupLabelX = centerX + columnGap;
        int groupFieldX = groupLabelX + labelWidth + labelTextFieldGap;
        int groupFieldY = labelY;
        groupChooser_.setBounds(groupFieldX, groupFieldY, textFieldWidth, textFieldH);
        groupLabel.setBounds(groupLabelX, labelY, labelWidth, textFieldH);

        int axesFieldX = groupFieldX;
        int axesFieldY = labelY + linePitch;
        // The axis count box reuses the chooser's x (275) one row down at y = 50, and is only 40
        // wide.
        numAxesField_.setBounds(axesFieldX, axesFieldY, 40, textFieldH);
        axesLabel.setBounds(groupLabelX, axesFieldY, labelWidth, textFieldH);

        nameLabel.setBounds(labelX, labelY, labelWidth, textFieldH);

        // Read-only because the item listener fills it from the chosen group's axis array.
        numAxesField_.setEditable(false);
        getContentPane().add(nameLabel);
        getContentPane().add(nameField_);

        getContentPane().add(groupLabel);
        getContentPane().add(groupChooser_);

        getContentPane().add(axesLabel);
        getContentPane().add(numAxesField_);


        okButton_.setText("OK");
        cancelButton_.setText("Cancel");
        // Buttons straddle center with a 20 gap: OK at x = 200 - 100 - 10 = 90, Cancel at 200 + 10
        // = 210, both at y = 140 - 30 - 10 = 100.
        okButton_.setBounds(centerX - buttonW - buttonGap/2, frameH - buttonH - frameBot, buttonW, buttonH);
        cancelButton_.setBounds(centerX + buttonGap/2, frameH - buttonH - frameBot, buttonW, buttonH);
        getContentPane().add(okButton_);
        getContentPane().add(cancelButton_);

        // Closing the window disposes it without setting b_ok_, so after init a close reads as not
        // accepted.
        addWindowListener(new WindowDisposer());

        // Setup user input listeners
        okButton_.addActionListener(new ActionListener()
                                    {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                            // Reject names longer than 8 characters or containing slashes, a period or
                                            // any of these: "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "+", "=", "{", "}", "[", "]", "|", ":", ";", "<", ">", '"', "'", ",", "?"
                                            String name = nameField_.getText();
                                            // Length is checked before characters, so a
                                            // 9-character name such as "abcdefghi" is rejected
                                            // though each character is allowed; an empty name
                                            // passes this test and later makes getFileName return
                                            // null.
                                            if( name.length() > 8 ||
                                                    name.indexOf('.') != -1 ||
                                                    name.indexOf('/') != -1 ||
                                                    name.indexOf('\\') != -1 ||
                                                    name.indexOf('!') != -1 ||
                                                    name.indexOf('@') != -1 ||
                                                    name.indexOf('#') != -1 ||
                                                    name.indexOf('$') != -1 ||
                                                    name.indexOf('%') != -1 ||
                                                    name.indexOf('^') != -1 ||
                                                    name.indexOf('&') != -1 ||
                                                    name.indexOf('*') != -1 ||
                                                    name.indexOf('(') != -1 ||
                                                    name.indexOf(')') != -1 ||
                                                    name.indexOf('+') != -1 ||
                                                    name.indexOf('=') != -1 ||
                                                    name.indexOf('{') != -1 ||
                                                    name.indexOf('}') != -1 ||
                                                    name.indexOf('[') != -1 ||
                                                    name.indexOf(']') != -1 ||
                                                    name.indexOf('|') != -1 ||
                                                    name.indexOf(';') != -1 ||
                                                    name.indexOf(':') != -1 ||
                                                    name.indexOf('<') != -1 ||
                                                    name.indexOf('"') != -1 ||
                                                    name.indexOf('<') != -1 ||
                                                    name.indexOf('>') != -1 ||
                                                    name.indexOf('\'') != -1 ||
                                                    name.indexOf(',') != -1 ||
                                                    name.indexOf('?') != -1 )
                                            {
                                                // The dialog stays open and b_ok_ is unchanged, so
                                                // the user can correct the name.
                                                JOptionPane.showMessageDialog(NewTeachDialog.this, "File name must only have 8 alphanumeric characters", "Invalid File Name", JOptionPane.ERROR_MESSAGE);
                                            }
                                            else
                                            {
                                                // b_ok_ is set before dispose so that isOK and the
                                                // two getters, which all require it, report the
                                                // accepted input once the dialog is gone.
                                                b_ok_ = true;
                                                dispose();
                                            }
                                        }
                                    });
        cancelButton_.addActionListener(new ActionListener()
                                        {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                                // Forcing false makes getFileName and
                                                // getSelectedGroup return null even if a name and
                                                // group were filled in.
                                                b_ok_ = false;
                                                dispose();
                                            }
                                        });
        groupChooser_.addItemListener(new ItemListener()
                                      {
                                          // Only SELECTED events act, so the deselect fired when
                                          // the selection moves or is cleared by init never reads
                                          // groups_.
                                          public void itemStateChanged(ItemEvent e)
                                          {
                                              // Show the axis count of the chosen group and enable the OK button
                                              if( e.getStateChange() == ItemEvent.SELECTED )
                                              {
                                                  // The chooser index is also the index into groups_,
                                                  // because setTeachGroups adds the names in array
                                                  // order.
                                                  int selected = groupChooser_.getSelectedIndex();
                                                  // Shows the group's axis array length as text, e.g.
                                                  // a group with 6 axis entries shows "6".
                                                  numAxesField_.setText("" + groups_[selected].axis.length);
                                                  // OK is enabled only here, once a group is picked;
                                                  // init disables it again.
                                                  okButton_.setEnabled(true);
                                              }
                                          }
                                      });
    }
    /**
     * True only after OK was clicked with a valid name since the last init or Cancel.
     */
    boolean isOK()
    {
        return b_ok_;
    }
    /**
     * Replaces the choices; null is treated as an empty array, which leaves the chooser empty so
     * OK can never be enabled.
     */
    void setTeachGroups(TeachGroup[] groups)
    {
        if( groups == null )
            groups = new TeachGroup[0];
        groupChooser_.removeAllItems();
        // groups_ must be assigned before the items are added: adding the first item to an empty
        // default combo box model selects it and fires the item listener, which indexes groups_.
        // Calling init afterwards clears that automatic selection.
        groups_ = groups;
        for( int i = 0; i < groups_.length; i++ )
            groupChooser_.addItem(groups_[i].name);


    }
    /**
     * Resets for a new showing; the -1 selection fires no SELECTED event, so OK stays disabled
     * until the user picks a group.
     */
    void init()
    {
        b_ok_ = false;
        okButton_.setEnabled(false);
        groupChooser_.setSelectedIndex(-1);
        numAxesField_.setText("");
        nameField_.setText("");
    }
    /**
     * Adds nothing beyond JDialog's own addNotify.
     */
    public void addNotify()
    {
        super.addNotify();
    }
    /**
     * Returns the chosen group only when OK was accepted and a selection exists; otherwise null.
     */
    TeachGroup getSelectedGroup()
    {
        if( b_ok_ && groupChooser_.getSelectedIndex() >= 0 )
            return groups_[groupChooser_.getSelectedIndex()];
        return null;
    }
    String getFileName()
    {
        // An accepted but empty name yields null, since the OK check lets an empty string through.
        if( b_ok_ && nameField_.getText().length() > 0 )
            return nameField_.getText();
        return null;
    }
    /**
     * Close-button handler that disposes the dialog; b_ok_ keeps whatever value it had.
     */
    class WindowDisposer extends WindowAdapter
    {
        public void windowClosing(WindowEvent e)
        {
            dispose();
        }
    }
    /**
     * Components are created by field initializers, which run before the constructor body, so the
     * constructor can lay them out directly.
     */
    protected JButton okButton_       = new JButton();
    protected JButton cancelButton_   = new JButton();
    protected JTextField nameField_   = new JTextField();
    protected JComboBox groupChooser_ = new JComboBox();
    protected JTextField numAxesField_=new JTextField();
    /**
     * Set true only by a valid OK click; read by isOK, getFileName and getSelectedGroup.
     */
    protected boolean b_ok_;
    /**
     * Parallel to the chooser's items: entry i of the combo box is groups_[i].
     */
    protected TeachGroup[] groups_;
}
