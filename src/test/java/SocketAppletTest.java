import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J14: the console applet. */
class SocketAppletTest {
  @Test
  void offlineConnectEchoesTheLineAndTheOfflineAnswer() throws Exception {
    AppletHost host = AppletHost.start("SocketApplet", "OfflineMode=true");
    try {
      SocketApplet a = (SocketApplet) host.getApplet();
      Ui.run(() -> {
        a.portField.setText("2323");
        a.connectButton.doClick();
        a.msgField_.setText("status");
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
}
