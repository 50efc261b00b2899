/*
 * Tests the Data Log tab (tab 1) against a live Online session. start() opens the modal Start
 * Logging dialog, fills it on the event thread with the chosen rows, a 0.02 s period, a record
 * count and the two triggers, presses OK and waits until the Stop button is enabled. The tests
 * then move axes through the LinearMove remote, stop or trigger the log, wait until plotted() sees
 * models, and check the samples and the views, saving, FFT and zoom that act on them. Device state
 * is read while synchronized on the device.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatec.noc.graph.ArrayDataModel;
import com.melvatec.noc.graph.MouseZoomControl;
import com.melvatec.noc.graph.ViewableArea;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Data Log tab against the controller stand-in. */
class DataLogPanelTest {

  /** Opens the tab, fills the Start Logging dialog and starts the log. */
  static DataLogPanel start(Online o, int startTrigger, int stopTrigger, String records,
      Consumer<StartLoggingDialog> rows) throws Exception {
    DataLogPanel p = o.applet.dataLogPanel_;
    Ui.run(() -> o.applet.jtp_.setSelectedIndex(1));
    // The dialog is modal, so the click is queued on the event thread while this thread waits for
    // the dialog.
    Ui.later(p.startLoggingButton::doClick);
    Ui.dialog("Start Logging");
    Ui.run(() -> {
      StartLoggingDialog d = p.sld;
      rows.accept(d);
      // The 0.02 s period sets the sample rate that the FFT test uses for its bin spacing.
      d.periodTextField.setText("0.02");
      d.bufferSizeTextField.setText(records);
      d.startTriggerComboBox.setSelectedIndex(startTrigger);
      d.stopTriggerComboBox.setSelectedIndex(stopTrigger);
      d.okButton.doClick();
    });
    Ui.waitFor("logging to start", () -> p.stopLoggingButton.isEnabled());
    return p;
  }

  static void plotted(DataLogPanel p) throws Exception {
    // Plotting is complete once the FFT button is enabled and at least one model exists.
    Ui.waitFor("the log to be plotted", () -> p.fftButton.isEnabled() && p.dataModel_.length > 0);
  }

  static void moveAndWait(Online o, String name, double... pos) throws Exception {
    // Each axis in the move gets 40 for velocity, acceleration and deceleration.
    double[] fast = new double[pos.length];
    java.util.Arrays.fill(fast, 40);
    ((LinearMove) o.rmi("LinearMove")).moveLinearWithConstraints(name, pos, fast, fast, fast);
    Ui.waitFor("the move to end", () -> {
      synchronized (o.device()) {
        // Only Ax1 is polled, against the first target, so every caller lists Ax1's target first.
        return o.device().axes.get("Ax1").pos == pos[0];
      }
    });
  }

  static DataLogPanel loggedMove(Online o) throws Exception {
    ((AxisAdapter) o.rmi("Axis")).enable("Ax1");
    // One added axis row defaults to Ax1, as the name assertion confirms.
    DataLogPanel p = start(o, StartLoggingDialog.NOW_TRIGGER, StartLoggingDialog.MANUAL_TRIGGER, "1000", d -> d.addAxisPropButton.doClick());
    moveAndWait(o, "Ax1", 20);
    Ui.run(p.stopLoggingButton::doClick);
    plotted(p);
    return p;
  }

  @Test
  void nowAndManualStopPlotsTheLoggedMove() throws Exception {
    try (Online o = new Online()) {
      DataLogPanel p = loggedMove(o);
      ArrayDataModel m = p.dataModel_[0];
      assertEquals("Ax1", p.dataInfo_[0].name_);
      // Ax1 logs from its start at 10 to its target of 20, and the time axis begins at 0.
      assertEquals(10.0, m.getY()[0]);
      assertEquals(20.0, m.getEndPointY());
      assertEquals(0.0, m.getX()[0]);
      ViewableArea area = Ui.edt(p.graph::getViewableArea);
      // The automatic view range has to cover the whole move, from 10 to 20.
      assertTrue(area.minY_ <= 10 && area.maxY_ >= 20, area.minY_ + ".." + area.maxY_);
    }
  }

  @Test
  void moveStartAndEndOfMoveLogTheMoveByItself() throws Exception {
    try (Online o = new Online()) {
      for (String a : new String[] {"Ax1", "Ax2", "Ax3"}) ((AxisAdapter) o.rmi("Axis")).enable(a);
      DataLogPanel p = start(o, StartLoggingDialog.MOVE_START_TRIGGER, StartLoggingDialog.MOVE_STOP_TRIGGER, "1000",
          d -> d.addAxisPropButton.doClick());
      Thread.sleep(300);
      synchronized (o.device()) {
        // After 300 ms with no move, the move-start log has not begun running.
        assertTrue(!o.device().logs.values().iterator().next().running);
      }
      moveAndWait(o, "Gantry", 30, 20, 30);
      plotted(p);
      ArrayDataModel m = p.dataModel_[0];
      // Sampling starts when the move starts, so the first sample lies near Ax1's starting point
      // of 10.
      assertTrue(m.getY()[0] < 12, "first sample " + m.getY()[0]);
      assertEquals(30.0, m.getEndPointY());
    }
  }

  @Test
  void bufferFullEndsTheLogByItsEvent() throws Exception {
    try (Online o = new Online()) {
      DataLogPanel p = start(o, StartLoggingDialog.NOW_TRIGGER, StartLoggingDialog.BUFFER_FULL_TRIGGER, "10",
          d -> d.addAxisPropButton.doClick());
      plotted(p);
      // The buffer holds 10 records, and the buffer-full stop yields exactly 10 samples.
      assertEquals(10, p.dataModel_[0].getSize());
    }
  }

  @Test
  void ioAndGroupRowsComeBackAsTheirOwnLines() throws Exception {
    try (Online o = new Online()) {
      ((LogicalOutputAdapter) o.rmi("LogicalOutput")).write(StandInDevice.DO, 0x5, 0xff);
      DataLogPanel p = start(o, StartLoggingDialog.NOW_TRIGGER, StartLoggingDialog.MANUAL_TRIGGER, "100", d -> {
        d.addIOPropButton.doClick();
        d.addGroupPropButton.doClick();
      });
      Thread.sleep(200);
      Ui.run(p.stopLoggingButton::doClick);
      plotted(p);
      assertEquals(2, p.dataModel_.length);
      for (int i = 0; i < 2; i++) {
        // The order of the two models is not fixed, so each one is identified by the type of its
        // info.
        if (p.dataInfo_[i] instanceof DILogInfo) {
          assertEquals("DI1", p.dataInfo_[i].name_);
          assertEquals(5.0, p.dataModel_[i].getEndPointY());
        } else {
          assertEquals("Gantry", p.dataInfo_[i].name_);
          assertEquals(10.0, p.dataModel_[i].getEndPointY());
        }
      }
    }
  }

  @Test
  void aFailedDownloadLeavesNoDialogOpen() throws Exception {
    try (Online o = new Online()) {
      DataLogPanel p = start(o, StartLoggingDialog.NOW_TRIGGER, StartLoggingDialog.MANUAL_TRIGGER, "100", d -> d.addAxisPropButton.doClick());
      // With the device's HTTP server stopped, downloading the log fails.
      o.controller.http.stop(0);
      // the event thread is busy while the download fails
      Ui.run(() -> {
        p.stopLoggingButton.doClick();
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          throw new AssertionError(e);
        }
      });
      Ui.waitFor("the failed download", () -> !p.b_downloading_);
      assertTrue(!Ui.edt(p.downloadDialog::isShowing));
    }
  }

  @Test
  void aStartDialogClosedByItsWindowStartsNoLog() throws Exception {
    try (Online o = new Online()) {
      DataLogPanel p = loggedMove(o);
      Ui.later(p.startLoggingButton::doClick);
      // Closing the dialog through its window starts no log: Stop stays disabled and the device
      // holds no log.
      Ui.close(Ui.dialog("Start Logging"));
      assertTrue(!Ui.edt(p.stopLoggingButton::isEnabled));
      synchronized (o.device()) {
        assertTrue(o.device().logs.isEmpty());
      }
    }
  }

  @Test
  void aSecondTriggeredLogWatchesOnlyItsOwnGroups() throws Exception {
    // Pair groups Ax3 and Ax4, so Ax4 is in a group apart from Gantry.
    try (Online o = new Online(d -> d.groups.put("Pair", new String[] {"Ax3", "Ax4"}))) {
      for (String a : new String[] {"Ax1", "Ax2", "Ax3"}) ((AxisAdapter) o.rmi("Axis")).enable(a);
      DataLogPanel p = start(o, StartLoggingDialog.MOVE_START_TRIGGER, StartLoggingDialog.MOVE_STOP_TRIGGER, "1000",
          d -> d.addAxisPropButton.doClick());
      moveAndWait(o, "Gantry", 30, 20, 30);
      plotted(p);
      // The second log watches only Ax4, so its move trigger follows only the groups that contain
      // Ax4, and the Gantry move does not start it.
      start(o, StartLoggingDialog.MOVE_START_TRIGGER, StartLoggingDialog.MOVE_STOP_TRIGGER, "1000", d -> d.axisLogInfoTM.setValueAt("Ax4", 0, 0));
      moveAndWait(o, "Gantry", 10, 20, 30);
      Thread.sleep(300);
      synchronized (o.device()) {
        // The only log left is the second one, and it has neither rows nor a running state.
        StandInDevice.Log log = o.device().logs.values().iterator().next();
        assertTrue(log.rows.isEmpty() && !log.running);
      }
    }
  }

  @Test
  void displayOptionsReplotWithTheNewOffsetAndScale() throws Exception {
    try (Online o = new Online()) {
      DataLogPanel p = loggedMove(o);
      Ui.later(p.recalcLoggingButton::doClick);
      Ui.dialog("Display Options");
      Ui.run(() -> {
        // Column 2 is the offset and column 3 the scale: (10 + 2) * 0.5 = 6.0 for the first sample
        // and (20 + 2) * 0.5 = 11.0 for the last.
        p.sld.axisLogInfoTM.setValueAt("2", 0, 2);
        p.sld.axisLogInfoTM.setValueAt("0.5", 0, 3);
        p.sld.okButton.doClick();
      });
      Ui.waitFor("the replot", () -> p.fftButton.isEnabled() && p.dataModel_[0].getEndPointY() == 11.0);
      assertEquals(6.0, p.dataModel_[0].getY()[0]);
    }
  }

  @Test
  void saveLogWritesTheFetchedText(@TempDir File dir) throws Exception {
    try (Online o = new Online()) {
      DataLogPanel p = loggedMove(o);
      File f = new File(dir, "log.csv");
      // The chooser is given the file in advance, so approving the Save dialog writes to f.
      Ui.run(() -> p.chooser_.setSelectedFile(f));
      Ui.later(p.saveLogButton::doClick);
      Ui.dialog("Save");
      Ui.run(p.chooser_::approveSelection);
      Ui.waitFor("the saved file", f::exists);
      String text = Files.readString(f.toPath());
      assertEquals(p.dataLog_.getLogString(), text);
      // Values are written with six decimals, and the first row is t = 0 at Ax1's starting point
      // of 10.
      assertTrue(text.startsWith("time,Ax1.feedbackPosition\n0.000000,10.000000\n"), text);
    }
  }

  @Test
  void fftPlotsTheSpectrumUpToHalfTheSampleRateAndShowDataReturns() throws Exception {
    try (Online o = new Online()) {
      DataLogPanel p = loggedMove(o);
      Ui.later(p.fftButton::doClick);
      FFTDialog d = (FFTDialog) Ui.dialog("FFT");
      // a negative offset and a sample count past 2^30 are refused; the item boxes scroll
      assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), () -> Ui.run(() -> {
        d.offsetTextField.setText("-3");
        d.offsetTextField.postActionEvent();
        d.sampleTextField.setText("2000000000");
        d.sampleTextField.postActionEvent();
      }));
      // The negative offset is reset to "0", and the too-large count is replaced by the dialog's
      // samples_ value.
      assertEquals("0", Ui.edt(d.offsetTextField::getText));
      assertEquals(Integer.toString(d.samples_), Ui.edt(d.sampleTextField::getText));
      assertTrue(d.logItemScrollPane.getViewport().isAncestorOf(d.logItemCheckBox[0]));
      Ui.press(d, "Show FFT");
      Ui.waitFor("the spectrum", () -> p.b_showFFT_);
      ArrayDataModel s = p.fftDataModel_[0];
      double[] x = s.getX();
      assertEquals(0.0, x[0]);
      // The spectrum has N points spaced bin = 1/(2·N·0.02) apart from 0, so the last x is
      // (N−1)·bin = 25 − bin, just under half of the 50 Hz sample rate.
      double bin = 1 / (2 * s.getSize() * 0.02);
      assertEquals(1 / (2 * 0.02) - bin, x[s.getSize() - 1], 1e-9);
      Ui.later(p.fftButton::doClick);
      Ui.press(Ui.dialog("FFT"), "Show Data");
      Ui.waitFor("the data again", () -> !p.b_showFFT_);
    }
  }

  @Test
  void dragDrawsTheZoomRectangleAndThePopupZoomsInAndClears() throws Exception {
    try (Online o = new Online()) {
      DataLogPanel p = loggedMove(o);
      ViewableArea before = Ui.edt(p.graph::getViewableArea);
      ViewableArea whole = new ViewableArea(before);
      Ui.run(() -> {
        int w = p.graph.getWidth(), h = p.graph.getHeight();
        // A left drag from a quarter to half of the graph draws the zoom rectangle; the right
        // press flagged as a popup trigger then opens the zoom menu.
        mouse(p, MouseEvent.MOUSE_PRESSED, w / 4, h / 4, InputEvent.BUTTON1_MASK, false);
        mouse(p, MouseEvent.MOUSE_DRAGGED, w / 2, h / 2, InputEvent.BUTTON1_MASK, false);
        mouse(p, MouseEvent.MOUSE_RELEASED, w / 2, h / 2, InputEvent.BUTTON1_MASK, false);
        mouse(p, MouseEvent.MOUSE_PRESSED, w / 3, h / 3, InputEvent.BUTTON3_MASK, true);
      });
      JPopupMenu menu = Ui.edt(() -> {
        for (java.awt.event.MouseListener l : p.graph.getMouseListeners())
          if (l instanceof MouseZoomControl) return popup((MouseZoomControl) l);
        return null;
      });
      assertTrue(Ui.edt(menu::isVisible));
      // Item 0 zooms into the rectangle and narrows the x range; item 1 clears the zoom back to
      // the full x range.
      Ui.run(() -> ((JMenuItem) menu.getComponent(0)).doClick());
      ViewableArea zoomed = Ui.edt(p.graph::getViewableArea);
      assertTrue(zoomed.maxX_ - zoomed.minX_ < whole.maxX_ - whole.minX_);
      Ui.run(() -> ((JMenuItem) menu.getComponent(1)).doClick());
      ViewableArea cleared = Ui.edt(p.graph::getViewableArea);
      assertEquals(whole.maxX_ - whole.minX_, cleared.maxX_ - cleared.minX_, 1e-9);
    }
  }

  static void mouse(DataLogPanel p, int id, int x, int y, int mods, boolean popup) {
    // The button is BUTTON3 when the mask is BUTTON3_MASK and BUTTON1 otherwise, so the event's
    // modifiers and button agree.
    p.graph.dispatchEvent(new MouseEvent(p.graph, id, 0, mods, x, y, 1, popup,
        mods == InputEvent.BUTTON3_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
  }

  static JPopupMenu popup(MouseZoomControl c) {
    try {
      java.lang.reflect.Field f = MouseZoomControl.class.getDeclaredField("popupMenu");
      f.setAccessible(true);
      return (JPopupMenu) f.get(c);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
