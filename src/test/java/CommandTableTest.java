/*
 * Tests the All Axes command table against a live Online session. Rows are command fields, named
 * by the constants below, and table column n is axis n, whose AxisColumnData is o.column(n - 1).
 * Cells are set on the event thread as a user edit would set them, and the tests then poll until
 * either the column's feedback values or the device's own state, read while synchronized on it,
 * follow the command.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The All Axes table against the controller stand-in. */
class CommandTableTest {
  /**
   * These are row indices of the table; axis columns start at 1.
   */
  static final int ALARM = 0, CLEAR_ALARM = 1, ENABLE = 6, MODE = 7, POS = 8, VEL = 9, MOVE = 13, ABORT = 14;

  static void set(Online o, Object value, int row, int col) throws Exception {
    Ui.run(() -> o.applet.cmdTable_.setValueAt(value, row, col));
  }

  static double pos(Online o, String axis) {
    synchronized (o.device()) {
      // The device's own position is read, independent of what the table shows.
      return o.device().axes.get(axis).pos;
    }
  }

  static void enable(Online o, int col) throws Exception {
    set(o, Boolean.TRUE, ENABLE, col);
    // Table column col belongs to the zero-based column col - 1.
    Ui.waitFor("the enable cell", () -> o.column(col - 1).getEnable());
  }

  @Test
  void enableCheckboxEnablesTheAxisAndFollowsTheController() throws Exception {
    try (Online o = new Online()) {
      enable(o, 2);
      synchronized (o.device()) {
        assertTrue(o.device().axes.get("Ax2").enabled);
      }
      set(o, Boolean.FALSE, ENABLE, 2);
      Ui.waitFor("the enable cell to clear", () -> !o.column(1).getEnable());
    }
  }

  @Test
  void aSecondStatusListenerIsPrimedWithTheCurrentStatus() throws Exception {
    try (Online o = new Online()) {
      AxisAdapter axis = (AxisAdapter) o.rmi("Axis");
      enable(o, 1);
      Ui.waitFor("the table's listener to see Ax1 enabled",
          () -> ((AxisAdapter.AxisStatusDispatcher) axis.axisStatusMap.get("Ax1")).oldStatus.enabled);
      AxisStatus mask = new AxisStatus();
      mask.enabled = true;
      java.util.List<AxisStatusEvent> got = new java.util.ArrayList<>();
      // The new listener is primed during the add call itself: exactly one event arrives at once,
      // carrying enabled = true.
      axis.addAxisStatusEventListener(got::add, "Ax1", mask);
      assertEquals(1, got.size());
      assertTrue(got.get(0).status.enabled);
    }
  }

  @Test
  void positionMoveReachesItsTarget() throws Exception {
    try (Online o = new Online()) {
      JTable t = o.applet.cmdTable_;
      enable(o, 1);
      set(o, "15", POS, 1);
      set(o, "50", VEL, 1);
      // Move is a clickable cell, not a value, so it is clicked rather than set.
      Ui.clickCell(t, MOVE, 1);
      // The feedback must equal the target exactly, and the device's own position must agree.
      Ui.waitFor("Ax1 at 15", () -> o.column(0).fbPos.value == 15.0);
      assertEquals(15.0, pos(o, "Ax1"));
    }
  }

  @Test
  void velocityMoveKeepsMovingUntilAbort() throws Exception {
    try (Online o = new Online()) {
      JTable t = o.applet.cmdTable_;
      enable(o, 4);
      set(o, "Velocity", MODE, 4);
      set(o, "5", VEL, 4);
      Ui.clickCell(t, MOVE, 4);
      Ui.waitFor("Ax4 moving at 5", () -> o.column(3).fbVel.value == 5.0);
      // In Velocity mode there is no target, so the axis keeps moving until the Abort click.
      Ui.waitFor("Ax4 past 41", () -> o.column(3).fbPos.value > 41);
      Ui.clickCell(t, ABORT, 4);
      Ui.waitFor("Ax4 stopped", () -> o.column(3).fbVel.value == 0.0);
      // The device's position is unchanged 200 ms after the stop, which shows that the abort ended
      // the motion.
      double stopped = pos(o, "Ax4");
      Thread.sleep(200);
      assertEquals(stopped, pos(o, "Ax4"));
    }
  }

  @Test
  void moveOnADisabledAxisShowsTheAlarmAndClearAlarmClearsIt() throws Exception {
    try (Online o = new Online()) {
      JTable t = o.applet.cmdTable_;
      set(o, "25", POS, 2);
      Ui.clickCell(t, MOVE, 2);
      // The alarm cell shows the code as unpadded lower-case hex, as Integer.toHexString gives it.
      String code = Integer.toHexString(StandInDevice.ALM_DISABLED);
      Ui.waitFor("the alarm cell", () -> code.equals(o.column(1).alarm.text));
      // The refused move leaves Ax2 at its starting position of 20.
      assertEquals(20.0, pos(o, "Ax2"));
      Ui.clickCell(t, CLEAR_ALARM, 2);
      Ui.waitFor("the alarm cell to clear", () -> "".equals(o.column(1).alarm.text));
      synchronized (o.device()) {
        assertTrue(o.device().alarms.isEmpty());
      }
    }
  }

  @Test
  void headerClickSelectsTheAxisColumn() throws Exception {
    try (Online o = new Online()) {
      JTable t = o.applet.cmdTable_;
      Ui.run(() -> {
        // The click lands 5 pixels inside column 3's header and selects that column alone.
        java.awt.Rectangle r = t.getTableHeader().getHeaderRect(3);
        t.getTableHeader().dispatchEvent(new java.awt.event.MouseEvent(t.getTableHeader(), java.awt.event.MouseEvent.MOUSE_CLICKED,
            0, 0, r.x + 5, r.y + 5, 1, false));
        assertTrue(t.isColumnSelected(3));
        assertTrue(!t.isColumnSelected(1));
        // right of the last column
        t.getTableHeader().dispatchEvent(new java.awt.event.MouseEvent(t.getTableHeader(), java.awt.event.MouseEvent.MOUSE_CLICKED,
            0, 0, t.getTableHeader().getWidth() + 20, r.y + 5, 1, false));
        // A click past the last header column leaves column 3 selected.
        assertTrue(t.isColumnSelected(3));
      });
    }
  }
}
