/*
 * Tests the Alarms tab against a live Online session. raiseTwoAlarms has the device raise two
 * alarms through the LinearMove and Axis remote objects, then polls until the panel's table model
 * holds two rows. The tests read cells on the event thread, check which shared component the
 * severity renderer returns for each row, and clear alarms three ways: the panel's clear button,
 * the Axis remote while another tab is shown, and the confirmed servo-net reset. Each check of the
 * device's own alarm list runs while synchronized on the device.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The Alarms tab against the controller stand-in. */
class AlarmPanelTest {
  /** Raises the stand-in's two alarms: a move on disabled Ax1 and a target beyond Ax2's limits. */
  static AlarmPanel raiseTwoAlarms(Online o) throws Exception {
    AlarmPanel p = o.applet.almPanel_;
    LinearMove move = (LinearMove) o.rmi("LinearMove");
    ((AxisAdapter) o.rmi("Axis")).enable("Ax2");
    // The same one-element array serves as the velocity, acceleration and deceleration for both
    // moves.
    double[] one = {1};
    move.moveLinearWithConstraints("Ax1", new double[] {5}, one, one, one);
    // The target 5000 is expected to lie outside Ax2's position limits.
    move.moveLinearWithConstraints("Ax2", new double[] {5000}, one, one, one);
    // Alarm rows arrive asynchronously from the device's events, so the count is polled instead of
    // read once.
    Ui.waitFor("two alarm rows", () -> p.tm.getRowCount() == 2);
    return p;
  }

  static Object cell(AlarmPanel p, int row, int col) throws Exception {
    // The model is read on the event thread because the panel updates it there.
    return Ui.edt(() -> p.tm.getValueAt(row, col));
  }

  @Test
  void alarmsOfBothClassesShowWithDescriptionsAndIcons() throws Exception {
    try (Online o = new Online()) {
      AlarmPanel p = raiseTwoAlarms(o);
      // Rows follow the order the alarms were raised, so Ax1's row comes first; numbers appear as
      // two groups of four hex digits.
      assertEquals("2001 0001", cell(p, 0, AlarmTableData.ALARM_NUMBER));
      assertEquals("Ax1", cell(p, 0, AlarmTableData.SOURCE));
      assertEquals("Move commanded on a disabled axis", cell(p, 0, AlarmTableData.DESCRIPTION));
      assertEquals("1001 0002", cell(p, 1, AlarmTableData.ALARM_NUMBER));
      assertEquals("Target beyond the axis position limits", cell(p, 1, AlarmTableData.DESCRIPTION));
      Ui.run(() -> {
        JTable table = Ui.find(p, JTable.class);
        // Column 0 uses the severity renderer.
        AlarmPanel.SeverityRenderer r = (AlarmPanel.SeverityRenderer) table.getCellRenderer(0, 0);
        Component alarm = r.getTableCellRendererComponent(table, null, false, false, 0, 0);
        Component warning = r.getTableCellRendererComponent(table, null, false, false, 1, 0);
        // The identity checks show that the renderer hands back one of its two fixed components:
        // the alarm label for row 0 and the warning label for row 1.
        assertTrue(alarm == r.alarm && warning == r.warning);
        assertTrue(((JLabel) warning).getIcon() != null);
        assertTrue(p.clearAlarmButton.isEnabled());
      });
    }
  }

  @Test
  void clearAlarmsEmptiesTheTable() throws Exception {
    try (Online o = new Online()) {
      AlarmPanel p = raiseTwoAlarms(o);
      Ui.run(p.clearAlarmButton::doClick);
      Ui.waitFor("an empty alarm table", () -> p.tm.getRowCount() == 0);
      assertFalse(Ui.edt(p.clearAlarmButton::isEnabled));
      // The device's state is shared with its own threads, so it is read under its monitor.
      synchronized (o.device()) {
        assertTrue(o.device().alarms.isEmpty());
      }
    }
  }

  @Test
  void alarmClearedWhileAnotherTabIsShownIsGoneWhenTheTabReturns() throws Exception {
    try (Online o = new Online()) {
      AlarmPanel p = raiseTwoAlarms(o);
      // Selecting tab 5 hides the Alarms tab, so the clear below happens while the panel is not on
      // screen.
      Ui.run(() -> o.applet.jtp_.setSelectedIndex(5));
      ((AxisAdapter) o.rmi("Axis")).clearAlarm("Ax1");
      synchronized (o.device()) {
        assertEquals(1, o.device().alarms.size());
      }
      // Coming back to tab 0 is expected to reload the table, leaving only Ax2's alarm and keeping
      // the clear button enabled.
      Ui.run(() -> o.applet.jtp_.setSelectedIndex(0));
      Ui.run(() -> {
        assertEquals(1, p.tm.getRowCount());
        assertEquals("Ax2", p.tm.getValueAt(0, AlarmTableData.SOURCE));
        assertTrue(p.clearAlarmButton.isEnabled());
      });
    }
  }

  @Test
  void resetServoNetAfterTheConfirmEmptiesTheTableOnReload() throws Exception {
    try (Online o = new Online()) {
      AlarmPanel p = raiseTwoAlarms(o);
      // The click opens a modal confirm, so it runs later on the event thread while this thread
      // presses OK.
      Ui.later(p.resetNetButton::doClick);
      Ui.press(Ui.dialog("Warning"), "OK");
      Ui.waitFor("an empty alarm table", () -> p.tm.getRowCount() == 0);
      synchronized (o.device()) {
        assertTrue(o.device().alarms.isEmpty());
      }
    }
  }
}
