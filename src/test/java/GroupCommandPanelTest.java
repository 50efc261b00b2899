/*
 * Drives the group command tab of WebControllerApplet against ControllerStandIn through Online,
 * clicking its Swing controls on the event thread with Ui.run and polling with Ui.waitFor until
 * the device or the tab's tables catch up. openEnabled is the shared precondition: it selects the
 * second command tab, waits for the panel's axis status, clicks Enable Axes and waits until both
 * the device and the panel agree. target writes command-table cells and feedbackAt compares device
 * positions, read under the device lock as Online asks. The tests cover disabling, a scalar move,
 * a per-axis constrained move, and abort followed by clone.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The group command tab against the controller stand-in. */
class GroupCommandPanelTest {
  /** Opens the Gantry tab and enables its axes with Enable Axes. */
  static GroupCommandPanel openEnabled(Online o) throws Exception {
    // Entry 1 of the command component list is cast to GroupCommandPanel to match command tab 1,
    // which is selected next and which OnlineStartTest finds titled Gantry.
    GroupCommandPanel g = (GroupCommandPanel) o.applet.wbcCommandComponentList_.get(1);
    Ui.run(() -> o.applet.jtpCmd_.setSelectedIndex(1));
    // Three entries, one for each Gantry axis Ax1 to Ax3, show that the panel has the group's
    // status before the check box is clicked.
    Ui.waitFor("the group's axis status", () -> g.enabledMap_.size() == 3);
    Ui.run(g.enableCheckBox_::doClick);
    // The device side is checked first: every Gantry axis must really be enabled, read under the
    // device lock.
    Ui.waitFor("every axis enabled", () -> {
      synchronized (o.device()) {
        for (String a : new String[] {"Ax1", "Ax2", "Ax3"})
          if (!o.device().axes.get(a).enabled) return false;
      }
      return true;
    });
    // Then the panel side: the box must be selected and no axis in enabledMap_ may still be FALSE,
    // so each test starts from a state both sides agree on.
    Ui.waitFor("the Enable Axes check box", () -> g.enableCheckBox_.isSelected()
        && !g.enabledMap_.containsValue(Boolean.FALSE));
    return g;
  }

  /**
   * Fills one row from column 1 on, so values[0] lands in column 1; for example, target(m, row,
   * 11, 22, 33) writes "11.0", "22.0" and "33.0" into columns 1 to 3.
   */
  static void target(FrameTableModel m, int row, double... values) throws Exception {
    Ui.run(() -> {
      for (int i = 0; i < values.length; i++) m.setValueAt(String.valueOf(values[i]), row, i + 1);
    });
  }

  /**
   * Compares with != and no tolerance, so moves must land exactly on their targets; pos[0] is
   * checked against Ax1, pos[1] against Ax2, and so on.
   */
  static boolean feedbackAt(Online o, double... pos) {
    synchronized (o.device()) {
      for (int i = 0; i < pos.length; i++)
        if (o.device().axes.get("Ax" + (i + 1)).pos != pos[i]) return false;
    }
    return true;
  }

  @Test
  void enableAxesEnablesTheGroupAndTheCheckBoxFollows() throws Exception {
    try (Online o = new Online()) {
      GroupCommandPanel g = openEnabled(o);
      // openEnabled left the box selected, so a second click turns Enable Axes off.
      Ui.run(g.enableCheckBox_::doClick);
      Ui.waitFor("the check box to clear", () -> !g.enableCheckBox_.isSelected());
      // No wait comes before this check: the box clearing is taken as the sign that the disable
      // has reached the device.
      synchronized (o.device()) {
        assertTrue(!o.device().axes.get("Ax2").enabled);
      }
    }
  }

  @Test
  void scalarMoveBringsTheGroupToItsTargets() throws Exception {
    try (Online o = new Online()) {
      GroupCommandPanel g = openEnabled(o);
      // World-frame command positions 11, 22 and 33 go to the three Gantry axes.
      target(g.worldTableModel_, GroupCommandPanel.WORLD_CMD_POS_ROW, 11, 22, 33);
      // This test leaves scalarCheckBox_ alone and sets a single velocity, while the constraint
      // test clicks the box and sets velocities per axis.
      Ui.run(() -> g.velText_.setText("40"));
      Ui.run(g.moveButton_::doClick);
      Ui.waitFor("the group at its targets", () -> feedbackAt(o, 11, 22, 33));
      // Column 2, the third axis, must also reach 33 in the world feedback row, so feedback flows
      // back into the table as well as to the device.
      Ui.waitFor("the world feedback row", () -> g.worldTableModel_.getData(GroupCommandPanel.WORLD_FB_POS_ROW, 2) == 33);
    }
  }

  @Test
  void constraintMoveInTheJointFrameUsesPerAxisVelocities() throws Exception {
    try (Online o = new Online()) {
      GroupCommandPanel g = openEnabled(o);
      Ui.run(() -> {
        // Both steps run in one event-thread task, so the frame switch has happened before
        // currentFrame_ is asserted.
        g.scalarCheckBox_.doClick();
        g.frameSelection_.setSelectedItem("Joint");
      });
      assertEquals(GroupCommandPanel.JOINT_FRAME, g.currentFrame_);
      target(g.jointTableModel_, GroupCommandPanel.JOINT_CMD_POS_ROW, 5, 25, 35);
      // Per-axis velocities go into the joint velocity row in place of velText_.
      target(g.jointTableModel_, GroupCommandPanel.JOINT_CMD_VEL_ROW, 100, 100, 100);
      Ui.run(g.moveButton_::doClick);
      Ui.waitFor("the group at its targets", () -> feedbackAt(o, 5, 25, 35));
    }
  }

  @Test
  void abortStopsTheMoveAndCloneCopiesTheFeedback() throws Exception {
    try (Online o = new Online()) {
      GroupCommandPanel g = openEnabled(o);
      // Targets of 500 are far enough away that the move is still running when abort is clicked.
      target(g.worldTableModel_, GroupCommandPanel.WORLD_CMD_POS_ROW, 500, 500, 500);
      Ui.run(g.moveButton_::doClick);
      // A nonzero value in column 0 of the world feedback velocity row shows that the move has
      // started.
      Ui.waitFor("the group moving", () -> g.worldTableModel_.getData(GroupCommandPanel.WORLD_FB_VEL_ROW, 0) != 0);
      Ui.run(g.abortButton_::doClick);
      Ui.waitFor("the group stopped", () -> g.worldTableModel_.getData(GroupCommandPanel.WORLD_FB_VEL_ROW, 0) == 0);
      double stopped;
      synchronized (o.device()) {
        stopped = o.device().axes.get("Ax1").pos;
      }
      // The stop must lie past the start and short of the target; 10 is Ax1's starting position,
      // the one a reboot restores in RemoteObjectsTest.
      assertTrue(stopped > 10 && stopped < 500, "stopped at " + stopped);
      // Clone copies feedback into the command row, so Ax1's world command position must equal
      // exactly where the device stopped; it is read on the event thread through Ui.edt.
      Ui.run(g.cloneButton_::doClick);
      assertEquals(stopped, Ui.edt(() -> g.worldTableModel_.getData(GroupCommandPanel.WORLD_CMD_POS_ROW, 0)));
    }
  }
}
