/*
 * Tests three lower tabs against a live Online session: tab 2 (axis parameters), tab 3 (drive
 * memory) and tab 5 (diagnostics). The helpers select a tab on the event thread and poll until the
 * panel shows data read from the device; every read of the device's maps happens while
 * synchronized on it. The tests cover parameter edits reaching the device, entries that are
 * refused, read failures, drive-parameter writes in two sizes and formats, the encoder buttons,
 * and the memory bar.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Axis Params, Drive Pn and Diagnostics tabs against the controller stand-in. */
class BottomTabsTest {
  /**
   * Searches the parameter names in column 0; an absent name fails with an AssertionError instead
   * of returning an index.
   */
  static int row(AxisParamTableModel tm, String name) {
    for (int r = 0; r < tm.getRowCount(); r++)
      if (name.equals(tm.getValueAt(r, 0))) return r;
    throw new AssertionError("no row " + name);
  }

  static AxisParamTableModel openParams(Online o) throws Exception {
    AxisParamsPanel p = o.applet.axisParamsPanel_;
    Ui.run(() -> o.applet.jtp_.setSelectedIndex(2));
    // The test waits for both the refresh flag and the known Kp value "1.5" in column 1, so it
    // never reads a table that is half refreshed.
    Ui.waitFor("the parameters read", () -> !p.b_refreshInProgress_ && "1.5".equals(p.tm.getValueAt(row(p.tm, "Kp"), 1)));
    return p.tm;
  }

  @Test
  void axisParamEditIsStoredAndReadBackAndUnsupportedCellsShowNA() throws Exception {
    try (Online o = new Online()) {
      AxisParamTableModel tm = openParams(o);
      Ui.run(() -> {
        // Columns 3 and 4 show "N/A" where an axis lacks the parameter, and such cells are not
        // editable.
        assertEquals("N/A", tm.getValueAt(row(tm, "In Position Window"), 3));
        assertEquals("N/A", tm.getValueAt(row(tm, "Torque Limit"), 4));
        assertFalse(tm.isCellEditable(row(tm, "Torque Limit"), 4));
        // "2.75" in column 2 reaches Ax2's Kp, while "abc" is refused and Ki keeps its value of
        // 0.25.
        tm.setValueAt("2.75", row(tm, "Kp"), 2);
        tm.setValueAt("abc", row(tm, "Ki"), 2);
      });
      synchronized (o.device()) {
        assertEquals("2.75", o.device().axes.get("Ax2").props.get("directPositionControl").get("Kp").value);
        assertEquals("0.25", o.device().axes.get("Ax2").props.get("directPositionControl").get("Ki").value);
      }
      // Leaving tab 2 and opening it again forces a new read, so the "2.75" that comes back must
      // be the value stored on the device.
      Ui.run(() -> o.applet.jtp_.setSelectedIndex(0));
      AxisParamTableModel again = openParams(o);
      assertEquals("2.75", Ui.edt(() -> again.getValueAt(row(again, "Kp"), 2)));
    }
  }

  @Test
  void aParameterThatFailedToReadShowsCommErrorAndCannotBeEdited() throws Exception {
    try (Online o = new Online()) {
      synchronized (o.device()) {
        // With Kp removed, Ax1's read fails; an Error dialog appears and must be dismissed before
        // the refresh completes.
        o.device().axes.get("Ax1").props.get("directPositionControl").remove("Kp");
      }
      AxisParamsPanel p = o.applet.axisParamsPanel_;
      Ui.run(() -> o.applet.jtp_.setSelectedIndex(2));
      Ui.press(Ui.dialog("Error"), "OK");
      Ui.waitFor("the refresh", () -> "<comm error>".equals(p.tm.getValueAt(row(p.tm, "Kp"), 1)));
      assertFalse(Ui.edt(() -> p.tm.isCellEditable(row(p.tm, "Kp"), 1)));
    }
  }

  static DriveMemPanel openDrive(Online o) throws Exception {
    DriveMemPanel d = o.applet.driveMemPanel_;
    Ui.run(() -> o.applet.jtp_.setSelectedIndex(3));
    return d;
  }

  /**
   * The size and format are chosen before updateLocation parses the location, and checkValue then
   * validates the value against them.
   */
  static void type(DriveMemPanel d, int size, int format, String loc, String value) throws Exception {
    Ui.run(() -> {
      d.memSizeComboBox.setSelectedIndex(size);
      d.memFormatComboBox.setSelectedIndex(format);
      d.memLocTextField.setText(loc);
      d.updateLocation();
      d.memValTextField.setText(value);
      d.checkValue();
    });
  }

  /**
   * 12345 is returned for an id that was never written, which tells the permanent map apart from
   * the working one.
   */
  static long param(Online o, long id, boolean permanent) {
    synchronized (o.device()) {
      StandInDevice.Ax a = o.device().axes.get("Ax1");
      return (permanent ? a.permanentParams : a.driveParams).getOrDefault(id, 12345L);
    }
  }

  @Test
  void driveParameterWrittenIsReadBackIn32BitSignedAnd16BitHex() throws Exception {
    try (Online o = new Online()) {
      DriveMemPanel d = openDrive(o);
      // The location "10" lands at id 0x10, so the field is read as hex even without a prefix;
      // size index 1 is the 32-bit signed case.
      type(d, 1, DriveMemPanel.SIGNED_INT, "10", "-5");
      Ui.run(d.writeButton::doClick);
      assertEquals(-5, param(o, 0x10, true));
      // The field is cleared first so that the value the read shows must come from the device.
      Ui.run(() -> d.memValTextField.setText("0"));
      Ui.run(d.readButton::doClick);
      assertEquals("-5", Ui.edt(d.memValTextField::getText));

      // Toggling the checkbox raises a Warning confirm; after it, the write lands in driveParams
      // while the permanent map still gives the 12345 default for 0x20.
      Ui.later(d.permCheckBox::doClick);
      Ui.press(Ui.dialog("Warning"), "OK");
      // Size index 0 is 16 bits; "beef" is accepted without a prefix and reads back as "0xbeef".
      type(d, 0, DriveMemPanel.HEX, "0x20", "beef");
      Ui.run(d.writeButton::doClick);
      assertEquals(0xbeef, param(o, 0x20, false));
      assertEquals(12345, param(o, 0x20, true));
      Ui.run(() -> d.memValTextField.setText("0"));
      Ui.run(d.readButton::doClick);
      assertEquals("0xbeef", Ui.edt(d.memValTextField::getText));
    }
  }

  @Test
  void absEncoderInitFollowsTheEncoderTypeAndResetsThePosition() throws Exception {
    try (Online o = new Online()) {
      DriveMemPanel d = openDrive(o);
      // Ax1 is selected at first and allows the encoder init; selecting Ax2 disables the button.
      assertTrue(Ui.edt(d.absEncInitButton::isEnabled));
      Ui.run(() -> d.axisSelection.setSelectedItem("Ax2"));
      assertFalse(Ui.edt(d.absEncInitButton::isEnabled));
      Ui.run(() -> d.axisSelection.setSelectedItem("Ax3"));
      Ui.later(d.absEncInitButton::doClick);
      Ui.press(Ui.dialog("Initialize Absolute Encoder?"), "OK");
      // o.column is zero-based, so column(2) is Ax3; the init is expected to bring its feedback
      // position to 0.
      Ui.waitFor("Ax3 at zero", () -> o.column(2).fbPos.value == 0.0);
      Ui.later(d.resetMultiButton::doClick);
      // Pressing Cancel makes no change; the reset is then confirmed for Ax4, whose position goes
      // to 0.
      Ui.press(Ui.dialog("Reset multiturn limit?"), "Cancel");
      Ui.run(() -> d.axisSelection.setSelectedItem("Ax4"));
      Ui.later(d.resetMultiButton::doClick);
      Ui.press(Ui.dialog("Reset multiturn limit?"), "OK");
      Ui.waitFor("Ax4 at zero", () -> o.column(3).fbPos.value == 0.0);
    }
  }

  @Test
  void diagnosticsBarTakesTheControllersMemoryFigures() throws Exception {
    try (Online o = new Online()) {
      DiagnosticsPanel p = o.applet.diagPanel_;
      Ui.run(() -> o.applet.jtp_.setSelectedIndex(5));
      Ui.waitFor("the bar to show the controller's free memory", () -> {
        synchronized (o.device()) {
          // The bar's value is compared with the device's memFree, read under the device's lock
          // within each poll.
          return p.freeMemProgressBar_.getValue() == o.device().memFree;
        }
      });
      Ui.run(() -> {
        assertEquals(Long.toString(p.totalMem_), p.totalMemLabel1_.getText());
        // The bar's maximum is totalMem_ cast to int, and the label shows the same total.
        assertEquals((int) p.totalMem_, p.freeMemProgressBar_.getMaximum());
        assertTrue(p.totalMem_ > 1);
      });
    }
  }
}
