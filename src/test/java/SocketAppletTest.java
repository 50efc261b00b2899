/*
 * Drives SocketApplet inside an AppletHost window, doing every UI step on the Swing event thread.
 * In offline mode, one connect and one sent line should log the echoed line and an answer, with no
 * network. Against ControllerStandIn's console port, sent lines get answers, the Up and Down keys
 * walk the sent-line history, and disconnect closes the socket. A port that is not a number brings
 * up an "Invalid port" dialog. Each test closes the host in finally, so stop() and destroy() run
 * even after a failed assertion.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/** The console applet. */
class SocketAppletTest {
  @Test
  void offlineConnectEchoesTheLineAndTheOfflineAnswer() throws Exception {
    AppletHost host = AppletHost.start("SocketApplet", "OfflineMode=true");
    try {
      SocketApplet a = (SocketApplet) host.getApplet();
      // Ui.run waits for the block to finish on the event thread, so the log is complete before it
      // is read.
      Ui.run(() -> {
        a.portField.setText("2323");
        a.connectButton.doClick();
        a.msgField_.setText("status");
        // postActionEvent fires the field's action listeners as pressing Enter would.
        a.msgField_.postActionEvent();
      });
      String log = Ui.edt(() -> a.logPane_.getText());
      assertTrue(log.contains("> status"), log);
      assertTrue(log.contains("that's interesting"), log);
      assertTrue(Ui.edt(() -> a.disconnectButton.isEnabled()));
    } finally {
      Ui.run(host::close);
    }
  }

  static void send(SocketApplet a, String line) throws Exception {
    Ui.run(() -> {
      a.msgField_.setText(line);
      a.msgField_.postActionEvent();
    });
  }

  /**
   * Dispatching the KEY_PRESSED event straight to the field reaches its key listeners without the
   * field needing focus.
   */
  static void key(SocketApplet a, int code) throws Exception {
    Ui.run(() -> a.msgField_.dispatchEvent(
        new KeyEvent(a.msgField_, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED)));
  }

  @Test
  void consoleSendsLinesShowsAnswersWalksHistoryAndDisconnects() throws Exception {
    ControllerStandIn c = ControllerStandIn.start();
    AppletHost host = AppletHost.start("SocketApplet", "ControllerIP=127.0.0.1");
    try {
      SocketApplet a = (SocketApplet) host.getApplet();
      Ui.run(() -> {
        a.portField.setText(String.valueOf(ControllerStandIn.CONSOLE_PORT));
        a.portField.postActionEvent();
      });
      send(a, "status");
      send(a, "axes");
      // Answers come back over the socket on another thread, so this polls for up to 15 seconds
      // instead of reading once.
      Ui.waitFor("both answers", () -> a.logPane_.getText().contains("echo: status")
          && a.logPane_.getText().contains("echo: axes"));
      assertTrue(Ui.edt(a.logPane_::getText).contains("> axes"));

      // With "status" then "axes" sent, one Up gives "axes" and three Ups give "status". The
      // history must stop at its oldest entry rather than wrap; one Down then returns to "axes".
      key(a, KeyEvent.VK_UP);
      assertEquals("axes", Ui.edt(a.msgField_::getText));
      key(a, KeyEvent.VK_UP);
      key(a, KeyEvent.VK_UP);
      assertEquals("status", Ui.edt(a.msgField_::getText));
      key(a, KeyEvent.VK_DOWN);
      assertEquals("axes", Ui.edt(a.msgField_::getText));

      Ui.run(a.disconnectButton::doClick);
      // The console thread increments consoleClosed only after its socket is closed, so the count
      // is polled.
      Ui.waitFor("the stand-in to see the close", () -> c.consoleClosed == 1);
      assertFalse(Ui.edt(a.disconnectButton::isEnabled));
      Ui.run(a.clearButton::doClick);
      assertEquals("", Ui.edt(a.logPane_::getText));
    } finally {
      Ui.run(host::close);
      // The controller is stopped after the host so its ports are free; a later start retries
      // binding while they are still held.
      c.stop();
    }
  }

  @Test
  void aPortThatIsNotANumberIsRefused() throws Exception {
    AppletHost host = AppletHost.start("SocketApplet", "ControllerIP=127.0.0.1");
    try {
      SocketApplet a = (SocketApplet) host.getApplet();
      Ui.run(() -> a.portField.setText("23x"));
      // The click opens a modal dialog that would block invokeAndWait, so it is queued with
      // Ui.later and the dialog is awaited and answered.
      Ui.later(a.connectButton::doClick);
      Ui.press(Ui.dialog("Invalid port"), "OK");
      assertTrue(Ui.edt(a.connectButton::isEnabled));
    } finally {
      Ui.run(host::close);
    }
  }
}
