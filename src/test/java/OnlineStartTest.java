/*
 * Starts WebControllerApplet against ControllerStandIn through Online and checks what it reads at
 * start, how tab selection adds and drops subscriptions on the controller session, that closing
 * leaves none, and how refused requests and a lost connection reach the user. Subscriptions are
 * strings of the form event type, bar, source; events with no source end in a bare bar, as in
 * Alarm| and MemoryEvent|. Each error dialog is closed with Ui.press so it doesn't block the next
 * step.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatec.noc.remoting.ReplyException;

import org.junit.jupiter.api.Test;

/** The online start against the controller stand-in, tab subscriptions, stop and errors. */
class OnlineStartTest {
  @Test
  void startReadsTheControllerAndStopLeavesNoSubscriptions() throws Exception {
    try (Online o = new Online()) {
      Ui.run(() -> {
        // Five columns are a non-axis column plus the device's four axes; there is one command tab
        // for all axes and one for the group Gantry.
        assertEquals(5, o.applet.cmdTable_.getColumnCount());
        assertEquals("Ax4", o.applet.cmdTable_.getColumnName(4));
        assertEquals(2, o.applet.jtpCmd_.getTabCount());
        assertEquals("Gantry", o.applet.jtpCmd_.getTitleAt(1).trim());
      });
      // Ax3, axis index 2, sits at 30.0 on the device, so seeing that value proves feedback events
      // arrive.
      Ui.waitFor("Ax3 feedback position", () -> o.column(2).fbPos.value == 30.0);
      ControllerStandIn.Session s = o.controller.sessions.get(0);
      assertTrue(s.subscriptions.contains("AxisDataEvent|Ax1"), s.subscriptions.toString());
      assertTrue(s.subscriptions.contains("Alarm|"), s.subscriptions.toString());

      // Closing must unsubscribe everything and close the socket; the session list emptying is the
      // sign that the connection is gone.
      Ui.run(o.host::close);
      Ui.waitFor("the connection to close", () -> o.controller.sessions.isEmpty());
      // s was taken before the close, so its subscriptions can still be checked after the session
      // is removed.
      assertTrue(s.subscriptions.isEmpty(), s.subscriptions.toString());
      assertTrue(s.socket.isClosed());
    }
  }

  @Test
  void aGroupWithoutAxesOrWithoutAWorldFrameStillStarts() throws Exception {
    try (Online o = new Online(d -> {
      // An empty group, and a group whose world labels are null, must both leave the start
      // working.
      d.groups.put("Empty", new String[0]);
      d.groups.put("Pair", new String[] {"Ax3", "Ax4"});
      d.worldLabels.put("Pair", null);
    })) {
      Ui.run(() -> {
        // Three tabs, with Pair at index 2, means All Axes, Gantry and Pair, so Empty gets no tab.
        assertEquals(3, o.applet.jtpCmd_.getTabCount());
        assertEquals("Pair", o.applet.jtpCmd_.getTitleAt(2).trim());
      });
    }
  }

  @Test
  void switchingTabsMovesTheSubscriptions() throws Exception {
    try (Online o = new Online()) {
      ControllerStandIn.Session s = o.controller.sessions.get(0);
      // Tab 5 subscribes MemoryEvent, and returning to tab 0 drops that subscription.
      Ui.run(() -> o.applet.jtp_.setSelectedIndex(5));
      Ui.waitFor("the memory subscription", () -> s.subscriptions.contains("MemoryEvent|"));
      Ui.run(() -> o.applet.jtp_.setSelectedIndex(0));
      Ui.waitFor("the memory unsubscription", () -> !s.subscriptions.contains("MemoryEvent|"));
      // Command tab 1 subscribes the group's data, and Ax4, which is outside Gantry, is then no
      // longer subscribed per axis.
      Ui.run(() -> o.applet.jtpCmd_.setSelectedIndex(1));
      Ui.waitFor("the group subscription", () -> s.subscriptions.contains("AxisGroupDataEvent|Gantry"));
      assertTrue(!s.subscriptions.contains("AxisDataEvent|Ax4"), s.subscriptions.toString());
    }
  }

  @Test
  void aRefusedRequestThrowsReplyExceptionAndShowsTheErrorDialog() throws Exception {
    try (Online o = new Online()) {
      AxisGroupAdapter group = (AxisGroupAdapter) o.rmi("AxisGroup");
      // The request fails with ReplyException carrying the controller's message, and the applet
      // also opens an Error dialog that must be closed.
      ReplyException e = assertThrows(ReplyException.class,
          () -> group.getAxesInGroup("NoSuchGroup", new String[1][]));
      assertEquals("unknown axis group NoSuchGroup", e.getMessage());
      Ui.press(Ui.dialog("Error"), "OK");
      AxisAdapter axis = (AxisAdapter) o.rmi("Axis");
      // A listener for an unknown axis is refused the same way.
      e = assertThrows(ReplyException.class, () -> axis.addAxisDataEventListener(ade -> { }, "Ax9"));
      assertEquals("unknown axis Ax9", e.getMessage());
      Ui.press(Ui.dialog("Error"), "OK");
    }
  }

  @Test
  void aLostConnectionShowsCommunicationError() throws Exception {
    try (Online o = new Online()) {
      // Stopping the controller under a live applet drops its connection, which the applet reports
      // with a Communication Error dialog.
      o.controller.stop();
      Ui.press(Ui.dialog("Communication Error"), "OK");
    }
  }
}
