/*
 * Checks the IO tab of WebControllerApplet against ControllerStandIn; because the device feeds its
 * outputs back to its inputs, a value seen on an input panel shows it reached the device and came
 * back. open selects the tab and waits for its subscriptions, digital and analog pick the first
 * panel in each direction, and dout reads the output word under the device lock. The tests cover
 * row labels, toggling one bit, typed digital words including one the mask refuses, and a typed
 * analog value.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The IO tab against the controller stand-in (its DO is wired to its DI, its AO to its AI). */
class IOPanelTest {
  static IOPanel open(Online o) throws Exception {
    IOPanel p = o.applet.ioPanel_;
    // Selecting the tab starts its subscriptions, which reach the controller asynchronously.
    Ui.run(() -> o.applet.jtp_.setSelectedIndex(4));
    ControllerStandIn.Session s = o.controller.sessions.get(0);
    // Session 0 is the applet's connection; its subscriptions are strings of the form event type,
    // bar, source, and this one is taken as the sign that the tab has subscribed.
    Ui.waitFor("the IO subscriptions", () -> s.subscriptions.contains("AnalogOutputEvent|4"));
    return p;
  }

  static IOArrayPanel digital(IOPanel p, boolean input) {
    // Takes entry 0 of the chosen list and casts it to the panel type.
    return (IOArrayPanel) (input ? p.inputPanels_ : p.outputPanels_).get(0);
  }

  static AnalogIOPanel analog(IOPanel p, boolean input) {
    return (AnalogIOPanel) (input ? p.analogInputPanels_ : p.analogOutputPanels_).get(0);
  }

  static long dout(Online o) {
    synchronized (o.device()) {
      return o.device().dout;
    }
  }

  @Test
  void rowsAreNamedAfterTheirDescriptors() throws Exception {
    try (Online o = new Online()) {
      IOPanel p = open(o);
      Ui.run(() -> {
        // Each kind of IO gets one row, labelled from the device's descriptors.
        assertEquals("DI1", digital(p, true).idValueLabel.getText());
        assertEquals("DO2", digital(p, false).idValueLabel.getText());
        assertEquals("AI3", analog(p, true).idValueLabel.getText());
        assertEquals("AO4", analog(p, false).idValueLabel.getText());
      });
    }
  }

  @Test
  void clickingAnOutputLightFlipsTheBitOnTheOutputAndTheInput() throws Exception {
    try (Online o = new Online()) {
      IOPanel p = open(o);
      IOArrayPanel out = digital(p, false), in = digital(p, true);
      // bitArray_[3] is bit 3, worth 8, so the input word reads 0x8 and dout is 8; a second click
      // clears both back to 0.
      Ui.run(() -> out.bitArray_[3].bitButton.doClick());
      // The wait is on the input panel, which changes only after the device has taken the output.
      Ui.waitFor("the DI word", () -> "0x8".equals(in.textField.getText()));
      assertEquals(8, dout(o));
      Ui.run(() -> out.bitArray_[3].bitButton.doClick());
      Ui.waitFor("the DI word cleared", () -> "0x0".equals(in.textField.getText()));
      assertEquals(0, dout(o));
    }
  }

  @Test
  void aTypedOutputWordIsWrittenAndOneOutsideTheMaskIsRefused() throws Exception {
    try (Online o = new Online()) {
      IOPanel p = open(o);
      IOArrayPanel out = digital(p, false), in = digital(p, true);
      Ui.run(() -> {
        out.textField.setText("0x41");
        // postActionEvent fires the field's action, as pressing Enter would.
        out.textField.postActionEvent();
      });
      Ui.waitFor("the DI word", () -> "0x41".equals(in.textField.getText()));
      Ui.run(() -> {
        // 0x100 is bit 8, outside the mask, so within the same event-thread task the field reverts
        // to 0x41, and the device word stays 0x41.
        out.textField.setText("0x100");
        out.textField.postActionEvent();
        assertEquals("0x41", out.textField.getText());
      });
      assertEquals(0x41, dout(o));
    }
  }

  @Test
  void aTypedAnalogOutputShowsOnTheAnalogInput() throws Exception {
    try (Online o = new Online()) {
      IOPanel p = open(o);
      AnalogIOPanel out = analog(p, false), in = analog(p, true);
      Ui.run(() -> {
        out.textField.setText("2.5");
        out.textField.postActionEvent();
      });
      // The analog input shows four decimals, so 2.5 appears as 2.5000.
      Ui.waitFor("the AI value", () -> "2.5000".equals(in.textField.getText()));
      synchronized (o.device()) {
        assertEquals(2.5, o.device().aout);
      }
    }
  }
}
