/*
 * Exercises the teach panel of an applet that Online runs against a controller whose in-memory
 * files map holds teach files under "/teach/<name>.loc". The tests cover creating a file, teaching
 * a row and saving with options, loading a file and moving the group to a row, deleting a file,
 * cancelling dialogs, a failed save, and inserting and deleting rows. Actions that open a modal
 * dialog go through Ui.later so the test thread can find and answer the dialog. Background work
 * such as loading, moving and deleting is awaited with Ui.waitFor, never checked once.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The Teach tab against the controller stand-in's teach files. */
class TeachPanelTest {
  static final String STORED = "Gantry,3,5.0\nhome,1.0,2.0,3.0\n,40.0,50.0,60.0\n";

  static Online withStoredFile() throws Exception {
    // Seeds the device with a Gantry file named "pts" holding two points, before the applet
    // starts.
    return new Online(d -> d.files.put("/teach/pts.loc", STORED.getBytes(StandardCharsets.US_ASCII)));
  }

  static TeachPanel open(Online o) throws Exception {
    // Selects tab 6 of the applet's tabbed pane, then hands back the applet's teach panel.
    Ui.run(() -> o.applet.jtp_.setSelectedIndex(6));
    return o.applet.teachPanel_;
  }

  static String stored(Online o, String name) {
    // ControllerStandIn serves requests and HTTP calls inside synchronized(device), so this read
    // takes the same lock.
    synchronized (o.device()) {
      byte[] b = o.device().files.get("/teach/" + name + ".loc");
      return b == null ? null : new String(b, StandardCharsets.US_ASCII);
    }
  }

  static void load(TeachPanel t, String file) throws Exception {
    Ui.run(() -> t.fileChooser_.setSelectedItem(file));
    // Selecting a file only starts the load. It counts as done once the Gantry header is read,
    // nothing is marked changed and at least one row is present.
    Ui.waitFor("the file to load", () -> "Gantry".equals(t.tm_.getGroupName()) && !t.tm_.hasChanged()
        && t.tm_.numTeachPoints() > 0);
  }

  @Test
  void newThenTeachAndSaveStoresTheTaughtRowsWithTheOptions() throws Exception {
    try (Online o = new Online()) {
      TeachPanel t = open(o);
      Ui.later(t.newButton_::doClick);
      NewTeachDialog d = (NewTeachDialog) Ui.dialog("New Teach File");
      Ui.run(() -> {
        d.nameField_.setText("cell1");
        d.groupChooser_.setSelectedItem("Gantry");
        d.okButton_.doClick();
      });
      // A freshly created file holds only the group and axis count, with no motion values and no
      // rows.
      Ui.waitFor("the new file", () -> "Gantry,3\n".equals(stored(o, "cell1")));
      assertEquals("cell1", Ui.edt(t.fileChooser_::getSelectedItem));

      Ui.run(() -> {
        t.insertButton_.doClick();
        t.table_.setRowSelectionInterval(0, 0);
        t.teachButton_.doClick();
      });
      Ui.later(t.optionButton_::doClick);
      Ui.dialog("Teach Options");
      Ui.run(() -> {
        t.optionsDialog_.velField.setText("2");
        // the user leaves the field
        FocusEvent left = new FocusEvent(t.optionsDialog_.velField, FocusEvent.FOCUS_LOST);
        for (java.awt.event.FocusListener l : t.optionsDialog_.velField.getFocusListeners()) l.focusLost(left);
        t.optionsDialog_.okButton_.doClick();
      });
      Ui.run(t.saveButton_::doClick);
      // The header is expected to carry velocity 2.0 and two more values of 1.0. The single taught
      // row has an empty name and the positions the device reported.
      assertEquals("Gantry,3,2.0,1.0,1.0\n,10.0,20.0,30.0\n", stored(o, "cell1"));
    }
  }

  @Test
  void loadingAFileFillsTheTableAndMoveGoesToARow() throws Exception {
    try (Online o = withStoredFile()) {
      TeachPanel t = open(o);
      // The three axes are enabled through the Axis adapter first, so the move to the row can run.
      for (String a : new String[] {"Ax1", "Ax2", "Ax3"}) ((AxisAdapter) o.rmi("Axis")).enable(a);
      load(t, "pts");
      Ui.run(() -> {
        assertEquals(2, t.tm_.numTeachPoints());
        assertEquals("home", t.tm_.getValueAt(0, 1));
        assertEquals(5.0, t.tm_.getVel());
        t.table_.setRowSelectionInterval(1, 1);
        t.moveButton_.doClick();
      });
      // Row 1 holds 40, 50, 60, so the move is done once Ax1 reaches 40 and Ax3 reaches 60.
      Ui.waitFor("the group at row 2", () -> {
        synchronized (o.device()) {
          return o.device().axes.get("Ax3").pos == 60.0 && o.device().axes.get("Ax1").pos == 40.0;
        }
      });
    }
  }

  @Test
  void deleteRemovesTheFileFromTheControllerAndTheList() throws Exception {
    try (Online o = withStoredFile()) {
      TeachPanel t = open(o);
      load(t, "pts");
      Ui.later(t.deleteFileButton_::doClick);
      // Closing the warning window counts as cancel and leaves the file intact. Only pressing OK
      // deletes it, and that empties the list, which held only "pts".
      Ui.close(Ui.dialog("Warning"));
      assertEquals(STORED, stored(o, "pts"));
      Ui.later(t.deleteFileButton_::doClick);
      Ui.press(Ui.dialog("Warning"), "OK");
      Ui.waitFor("the file gone", () -> stored(o, "pts") == null);
      assertEquals(0, Ui.edt(t.fileChooser_::getItemCount));
    }
  }

  static NewTeachDialog fillNew(TeachPanel t, String name) throws Exception {
    Ui.later(t.newButton_::doClick);
    NewTeachDialog d = (NewTeachDialog) Ui.dialog("New Teach File");
    Ui.run(() -> {
      d.nameField_.setText(name);
      d.groupChooser_.setSelectedItem("Gantry");
    });
    return d;
  }

  @Test
  void closingTheNewDialogOrTheOverwriteWarningWritesNothing() throws Exception {
    try (Online o = withStoredFile()) {
      TeachPanel t = open(o);
      // A new file named like an existing one raises an overwrite warning. Closing that warning,
      // or the New dialog itself, writes nothing.
      Ui.run(fillNew(t, "pts").okButton_::doClick);
      Ui.close(Ui.dialog("Warning"));
      assertEquals(STORED, stored(o, "pts"));
      Ui.close(fillNew(t, "other"));
      assertEquals(null, stored(o, "other"));
    }
  }

  @Test
  void aFailedSaveIsReported() throws Exception {
    try (Online o = withStoredFile()) {
      TeachPanel t = open(o);
      load(t, "pts");
      // Stopping the HTTP server makes the upload fail, so the test passes only if a "Save Failed"
      // dialog appears.
      o.controller.http.stop(0);
      Ui.later(t.saveButton_::doClick);
      Ui.press(Ui.dialog("Save Failed"), "OK");
    }
  }

  @Test
  void insertAndDeleteRows() throws Exception {
    try (Online o = withStoredFile()) {
      TeachPanel t = open(o);
      load(t, "pts");
      Ui.run(() -> {
        // Traced: inserting at row 1 adds a zero row there and pushes the 40 row to index 2.
        // Deleting rows 0 to 1 then leaves only the 40 row. The table stays marked changed until
        // the save clears the mark.
        t.table_.setRowSelectionInterval(1, 1);
        t.insertButton_.doClick();
        assertEquals(3, t.tm_.numTeachPoints());
        assertEquals(0.0, t.tm_.getPosData(1)[0]);
        assertEquals(40.0, t.tm_.getPosData(2)[0]);
        t.table_.setRowSelectionInterval(0, 1);
        t.deleteButton_.doClick();
        assertEquals(1, t.tm_.numTeachPoints());
        assertEquals(40.0, t.tm_.getPosData(0)[0]);
        assertTrue(t.tm_.hasChanged());
      });
      Ui.run(t.saveButton_::doClick);
      assertFalse(Ui.edt(t.tm_::hasChanged));
    }
  }
}
