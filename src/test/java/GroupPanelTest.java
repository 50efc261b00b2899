/*
 * Exercises the Groups tab of WebControllerApplet, where clicking a GroupDisplay's check box
 * writes the group's name into the command table's Group row for its axes and disables other
 * groups that share an axis. withPair adds a second, overlapping group before start, and display
 * finds a display by name. The tests read the Group row through Online.column, restore saved state
 * with restoreState, and start a move from a grouped column. Swing calls run on the event thread
 * through Ui.run, and device reads take the device lock.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Groups tab selects axis groups for the command table. */
class GroupPanelTest {
  /** The stand-in with a second group, Pair (Ax3, Ax4), which shares Ax3 with Gantry. */
  static Online withPair() throws Exception {
    // The setup consumer runs before the applet starts, so the applet sees both groups when it
    // reads the controller.
    return new Online(d -> d.groups.put("Pair", new String[] {"Ax3", "Ax4"}));
  }

  /**
   * Searches by groupName_; an unknown name fails the test with AssertionError instead of
   * returning null.
   */
  static GroupDisplay display(GroupPanel p, String name) {
    for (GroupDisplay d : p.groupDisplays_)
      if (d.groupName_.equals(name)) return d;
    throw new AssertionError("no group " + name);
  }

  @Test
  void selectingAGroupFillsTheGroupRowAndDisablesOverlappingGroups() throws Exception {
    try (Online o = withPair()) {
      GroupPanel p = o.applet.groupPanel_;
      Ui.run(() -> {
        // Index 7 is the Groups tab; the assertions follow each click with no wait, so they rely
        // on each click's effects being applied within the click.
        o.applet.jtp_.setSelectedIndex(7);
        assertEquals(2, p.groupDisplays_.length);
        display(p, "Gantry").checkBox_.doClick();
        // Axis indexes count from 0: Gantry is Ax1 to Ax3, so indexes 0 and 2 carry its name and
        // index 3, Ax4, stays empty.
        assertEquals("Gantry", o.column(0).getGroupName());
        assertEquals("Gantry", o.column(2).getGroupName());
        assertEquals("", o.column(3).getGroupName());
        // Pair shares Ax3 with Gantry, so its box is disabled while Gantry is selected and enabled
        // again once Gantry is cleared.
        assertFalse(display(p, "Pair").checkBox_.isEnabled());
        display(p, "Gantry").checkBox_.doClick();
        assertEquals("", o.column(2).getGroupName());
        assertTrue(display(p, "Pair").checkBox_.isEnabled());
      });
    }
  }

  @Test
  void aRestoredGroupNoLongerLinksModesOnceUnselected() throws Exception {
    try (Online o = new Online()) {
      GroupPanel p = o.applet.groupPanel_;
      java.util.HashMap<String, Object> state = new java.util.HashMap<>();
      // The key is "group selected-" followed by the group name, which marks Gantry as selected in
      // the saved state.
      state.put("group selected-Gantry", Boolean.TRUE);
      Ui.run(() -> {
        p.restoreState(state);
        // After the restore Gantry shows as selected, so this click unselects it.
        display(p, "Gantry").checkBox_.doClick();
      });
      // Table column 1 is Ax1; setting it to Velocity must leave Ax2 (axis index 1) in Position
      // once Gantry is no longer selected.
      CommandTableTest.set(o, "Velocity", CommandTableTest.MODE, 1);
      assertEquals("Position", Ui.edt(o.column(1)::getMode));
    }
  }

  @Test
  void aMoveFromAGroupedColumnMovesTheGroup() throws Exception {
    try (Online o = withPair()) {
      GroupPanel p = o.applet.groupPanel_;
      // Pair's axes are enabled through the remote Axis object before the group is selected.
      for (String a : new String[] {"Ax3", "Ax4"}) ((AxisAdapter) o.rmi("Axis")).enable(a);
      Ui.run(() -> display(p, "Pair").checkBox_.doClick());
      // Table columns for axes count from 1, so columns 3 and 4 are Ax3 and Ax4, which are axis
      // indexes 2 and 3 in o.column.
      CommandTableTest.set(o, "33", CommandTableTest.POS, 3);
      CommandTableTest.set(o, "44", CommandTableTest.POS, 4);
      CommandTableTest.set(o, "100", CommandTableTest.VEL, 3);
      CommandTableTest.set(o, "100", CommandTableTest.VEL, 4);
      // Only the Move cell of Ax4's column is clicked; because Pair is selected, this becomes a
      // single move for the whole group.
      Ui.clickCell(o.applet.cmdTable_, CommandTableTest.MOVE, 4);
      Ui.waitFor("the pair at its targets", () -> o.column(2).fbPos.value == 33 && o.column(3).fbPos.value == 44);
      synchronized (o.device()) {
        // one move, to the group, moved both axes
        assertEquals(1, o.device().segCount);
      }
    }
  }
}
