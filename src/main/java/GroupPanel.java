import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;

public class GroupPanel extends JPanel implements WBCComponent {
    /* The axis manager.
     */
    AxisManager axisManager_;

    /* The axis group
     */
    AxisGroupAdapter axisGroup_;

    /* The command table.
     */
    CommandTable commandTable_;

    /**
     * Create a select axes panel.  This panel does not fully initialize itself.
     * That is only done upon initialize.
     */
    public GroupPanel(CommandTable commandTable) {
        commandTable_ = commandTable;
        // With a null layout each group display is placed by explicit bounds below.
        setLayout(null);

        /* In offline mode, populate the panel with sample groups. */
        if (WebControllerApplet.b_offlineMode) {
            // Offline sample groups share axes on purpose, so selecting one group disables those
            // that overlap it.
            String[] groupNames =        { "xy",         "yz",         "xyz",      "theta" };
            String[] axesInGroupXY =     { "Ax4",        "Ax5" };
            String[] axesInGroupYZ =     { "Ax5",        "Ax6" };
            String[] axesInGroupXYZ =    { "Ax4",        "Ax5",        "Ax6" };
            String[] axesInGroupTheta =  { "Ax6" };
            String[][] axesInGroups = { axesInGroupXY, axesInGroupYZ, axesInGroupXYZ, axesInGroupTheta };

            /* Initialize the locations for the group displays. */
            int xFromLeft = BORDER_SPACING;
            int yFromTop  = BORDER_SPACING;

            // The array is sized before the loop so each display can be stored at its index.
            groupDisplays_ = new GroupDisplay[groupNames.length];
            for (int i = 0; i < groupNames.length; i++) {
                groupDisplays_[i] = new GroupDisplay(groupNames[i], axesInGroups[i]);
                groupDisplays_[i].setBounds(xFromLeft,
                                            yFromTop,
                                            GroupDisplay.width(),
                                            GroupDisplay.height());
                add(groupDisplays_[i]);

                /* Initialize the locations of the next group display. */
                yFromTop += (GroupDisplay.height() + GROUP_SPACING);

                /* Create an action listener for each group check boxes. */
                new GroupListener(groupDisplays_[i]);
            }
        }
    }

    /**
     * @return the preferred size of the widget.
     *
     */
    public Dimension getPreferredSize() {
        // Preferred and minimum size both follow the number of displays, not the current bounds.
        return getSize();
    }

    /**
     * @return the minimum size of the widget.
     */
    public Dimension getMinimumSize() {
        return getSize();
    }

    /**
     * @return the size of the widget.
     */
    public Dimension getSize() {
        // With no displays the formula gives 2 + 2 - 2 = 2 high, since the spacing term becomes
        // negative.
        int numDisplays = groupDisplays_.length;
        int width  = BORDER_SPACING +
                        BORDER_SPACING + GroupDisplay.width();
        // For four groups: 2 + 2 + 4 * 24 + 3 * 2 = 106 pixels high.
        int height = BORDER_SPACING +
                        BORDER_SPACING + (numDisplays * GroupDisplay.height()) +
                        ((numDisplays - 1) * GROUP_SPACING);

        return new Dimension(width, height);
    }

    /* Selects the group for command table control.
     */
    synchronized void setGroupSelected(GroupDisplay display, boolean isSelected) {

        /* Update the selection of the axes which are part of the given group. */
        for (int i = 0; i < display.axes_.length; i++) {
            // Deselecting removes the group's axes; selecting adds each axis once, keeping the
            // vector free of duplicates.
            if (!isSelected)
                selectedAxes_.removeElement(display.axes_[i]);

            else if (! selectedAxes_.contains(display.axes_[i]))
                selectedAxes_.addElement(display.axes_[i]);
        }

        /* Update the availability of the other groups.
         * Only available if none of their axes have been selected.
         */
        for (int i = 0; i < groupDisplays_.length; i++) {
            // Selected groups are skipped, so their own check box stays enabled to allow
            // deselecting.
            if (! isSelected(groupDisplays_[i])) {
                groupDisplays_[i].checkBox_.setEnabled(true);
                for (int j = 0; j < groupDisplays_[i].axes_.length; j++) {
                    // A group is disabled once any of its axes belongs to a selected group, so no
                    // axis sits in two selected groups.
                    if (selectedAxes_.contains(groupDisplays_[i].axes_[j])) {
                        groupDisplays_[i].checkBox_.setEnabled(false);
                        break;
                    }
                }
            }
        }

        /* Update the command table (the model). */
        if (isSelected) {
            // The command table is updated after the check boxes, so the display state is settled
            // first.
            commandTable_.setGroup(display.groupName_, display.axes_);
        }
        else {
            commandTable_.unsetGroup(display.groupName_, display.axes_);
        }


        /* Print the selected axes. */
        Enumeration total = selectedAxes_.elements();
        System.out.print("Selected Axes: ");
        while (total.hasMoreElements())
            System.out.print(total.nextElement().toString() + " ");
        System.out.println();
    }

    boolean isSelected(GroupDisplay display) {
        return display.checkBox_.getModel().isSelected();
    }

    /* Initializes the widget from the axis manager and axis group
     * provided by the component manager.
     * @param componentManager the manager supplying the remote objects.
     */
    public void initialize(WBCComponentManager componentManager)
                                                       throws IOException,
                                           SerializationException,
                                                 ReplyException {

        /* Acquire the axis manager and axis group. */
        Object object;
        object = componentManager.getRMIObject("AxisManager");
        Object objectGroup         = componentManager.getRMIObject("AxisGroup");
        // Both remote objects are needed; if either is missing the panel is left as it was.
        if (object == null || objectGroup == null) {
            throw new RuntimeException("Managers not supported");
        }
        axisManager_ = (AxisManager)object;
        axisGroup_   = (AxisGroupAdapter)objectGroup;

        /* Clear any displays which might be set. */
        this.removeAll();

        /* Acquire the set of axis groups in the system. */
        String[][] axesGroups = new String[1][];
        // The result comes back through a one-element array out-parameter.
        axisManager_.getAxisGroups(axesGroups);
        String[] groups = axesGroups[0];

        /* Create the array of group displays. */
        if (groups == null) {
            // No groups leaves an empty array, so later loops and getSize still work.
            groupDisplays_ = new GroupDisplay[0];
            return;
        }

        GroupDisplay[] displays = new GroupDisplay[groups.length];

        int xFromLeft = BORDER_SPACING;
        int yFromTop  = BORDER_SPACING;
        int numDisplays = 0;

        for (int i = 0; groups != null && i < groups.length; i++) {
            String[][] axesInGroups = new String[1][];
            axisGroup_.getAxesInGroup(groups[i], axesInGroups);
            String[] axes = axesInGroups[0];

            // Groups with no axes get no display, so numDisplays can be less than groups.length.
            if (axes == null || axes.length <= 0) {
                continue;
            }

            displays[numDisplays] = new GroupDisplay(groups[i], axes);
            displays[numDisplays].setBounds(xFromLeft,
                                       yFromTop,
                                       GroupDisplay.width(),
                                       GroupDisplay.height());
            add(displays[numDisplays]);

            /* Initialize the locations of the next group display. */
            yFromTop += (GroupDisplay.height() + GROUP_SPACING);

            /* Create an action listener for each group check boxes. */
            new GroupListener(displays[numDisplays]);

            numDisplays++;
        }

        /* Assign the group displays. */
        groupDisplays_ = new GroupDisplay[numDisplays];
        for (int i = 0; i < numDisplays; i++) {
            groupDisplays_[i] = displays[i];
        }
    }

    /* Initializes the axes.
     */
    public void initAxes(String[] axes) {
    }

    /* Initializes all of the IO configuration for this entry.
     */
    public void initIOConfig(IODescriptor[] ioDescriptors) {
    }

    /* Automatically subscribes the implementation's subscribable objects.  */
    public void autoSubscribe() throws IOException, SerializationException, ReplyException {
	}

    /* Automatically unsubscribes all of the subscribable objects.  */
    public void autoUnsubscribe()  throws IOException,
                                          SerializationException,
                                          ReplyException
	{
	}

    /* Stores the current state to a hash map.
     */
    public void storeState(HashMap state) {

        /* Store the group selection data. */
        for (int i = 0; i < groupDisplays_.length; i++) {
            // Only selected groups are stored; missing keys mean not selected on restore.
            if (isSelected(groupDisplays_[i])) {
                state.put("group selected-" + groupDisplays_[i].groupName_,
                          new Boolean(true));
            }
        }
    }

    /* Restores the current state from a hash map.
     */
    public void restoreState(HashMap state) {

        /* Check each group to see if should be selected. */
        for (int i = 0; i < groupDisplays_.length; i++) {
            // Keys are "group selected-" plus the group name, so groups match by name across
            // sessions.
            Object stored = state.get("group selected-" +
                                      groupDisplays_[i].groupName_);
            if (stored != null &&
                stored instanceof Boolean &&
                ((Boolean)stored).booleanValue()) {
                /* The previous state shows the group is selected. */
                commandTable_.setGroup(groupDisplays_[i].groupName_,
                                       groupDisplays_[i].axes_);
                groupDisplays_[i].checkBox_.getModel().setSelected(true);
                // Marks the box before calling setGroupSelected, which calls setGroup again on the
                // command table.
                setGroupSelected(groupDisplays_[i], true);
            }
        }
    }

     /* Indicates the connection has been lost.
       */
      public void connectionLost() {
      }

    /**
     * Creates an action listener for the group check boxes.
     */
    class GroupListener implements ActionListener {
        GroupDisplay groupDisplay_ = null;

        GroupListener(GroupDisplay groupDisplay) {
            /* Assign the group display. */
            groupDisplay_ = groupDisplay;

            /* Add this action listener. */
            groupDisplay_.checkBox_.addActionListener(this);
        }

        public void actionPerformed(ActionEvent ae) {
            /* Select the group. */
             setGroupSelected(groupDisplay_, isSelected(groupDisplay_));
        }
    }

    /* The array of groups and their displays.
     */
    GroupDisplay[] groupDisplays_ = new GroupDisplay[0];

    /* Keep a running vector (list) of all of the selected axes.
     */
    Vector selectedAxes_ = new Vector();

    /* The spacing width/height between the border and the first label.
     */
    static final int BORDER_SPACING = 2;

    /* The spacing width/height between groups.
     */
    static final int GROUP_SPACING = 2;

    /* The height of each label.
     */
    static final int LABEL_HEIGHT = 20;

    /* The width of each label.
     */
    static final int LABEL_WIDTH  = 50;
}
