import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays the name of the group and the axes in the group.
 */
public class GroupDisplay extends JPanel {
    public GroupDisplay(String groupName, String[] axesInGroup) {
        /* Initialize the display. */
        setLayout(null);

        /* Set the name of the group and identify the axes in the group. */
        groupName_ = groupName;
        // The array is kept by reference, so a caller changing it later changes what this display
        // reports.
        axes_ = axesInGroup;

        String axesString = "";
        // Joins the axis names with ", ", e.g. {"AXIS004","AXIS005"} gives "AXIS004, AXIS005"; an
        // empty array gives an empty label.
        for (int i = 0; i < axes_.length; i++) {
            if (i != 0) {
                axesString = axesString + ", ";
            }
            axesString = axesString + axes_[i];
        }

        /* Create the check box and the label. */
        checkBox_ = new JCheckBox(groupName_);
        JLabel axesLabel = new JLabel(axesString);

        /* Place the check box at the left of the panel. */
        int xFromLeft = BORDER_SPACING;
        int yFromTop = BORDER_SPACING;

        // With a null layout these bounds are the only placement the check box gets.
        checkBox_.setBounds(xFromLeft,
                yFromTop,
                CHECK_BOX_WIDTH,
                HEIGHT);

        /* Place the label to the right of the check box. */
        xFromLeft += (CHECK_BOX_WIDTH + LABEL_SPACING);

        axesLabel.setBounds(xFromLeft,
                yFromTop,
                AXIS_LABEL_WIDTH,
                HEIGHT);

        /* Add the check box and the label to the panel. */
        add(checkBox_);
        add(axesLabel);
    }

    /* The check box identifies if this group is currently selected.
     */
    JCheckBox checkBox_;

    /* The identification of this display.
     */
    String   groupName_;
    String[] axes_;

    /* The border spacing (top and bottom).
     */
    static final int BORDER_SPACING = 2;

    /* The width between the label and the button.
     */
    static final int LABEL_SPACING = 2;

    /* The height.
     */
    static final int HEIGHT = 20;

    /* The check box width.
     */
    static final int CHECK_BOX_WIDTH = 100;

    /* The axis label width.
     */
    static final int AXIS_LABEL_WIDTH = 300;

    /**
     * @return the height of this display.
     */
    public final static int height() {
        // Height is the row height plus a border above and below: 20 + 2 * 2 = 24.
        return HEIGHT + (2 * BORDER_SPACING);
    }

    /**
     * @return the width of this display.
     */
    public final static int width() {
        // Width is 2 + 100 + 2 + 300 + 2 = 406, matching where the label ends plus the right
        // border.
        return BORDER_SPACING +
                CHECK_BOX_WIDTH +
                LABEL_SPACING + AXIS_LABEL_WIDTH +
                BORDER_SPACING;
    }
}
