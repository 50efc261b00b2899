/*
 * Starts WebControllerApplet through AppletHost with OfflineMode=true and no controller, then
 * checks the tabs and table it builds from its own sample data and that a sample group fills the
 * Group row. Each test closes the host on the event thread in finally, so a failed assertion still
 * shuts the applet down.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The applet starts offline with its dummy axes, IO and group tabs. */
class OfflineStartTest {
  @Test
  void offlineStartShowsDummyAxesGroupTabsAndBottomTabs() throws Exception {
    // There is no ControllerIP parameter here, unlike the online fixture.
    AppletHost host = AppletHost.start("WebControllerApplet", "OfflineMode=true");
    try {
      WebControllerApplet a = (WebControllerApplet) host.getApplet();
      Ui.run(() -> {
        // Thirteen columns are a non-axis column 0 followed by Ax1 to Ax12, so column 12 is Ax12.
        assertEquals(13, a.cmdTable_.getColumnCount());
        assertEquals("Ax12", a.cmdTable_.getColumnName(12));
        // Four command tabs: All Axes, then three sample groups; titles are trimmed before
        // comparing.
        assertEquals(4, a.jtpCmd_.getTabCount());
        assertEquals("All Axes", a.jtpCmd_.getTitleAt(0).trim());
        assertEquals("XYZ", a.jtpCmd_.getTitleAt(1).trim());
        assertEquals("Scara Robot", a.jtpCmd_.getTitleAt(2).trim());
        assertEquals("Arm", a.jtpCmd_.getTitleAt(3).trim());
        assertEquals(8, a.jtp_.getTabCount());
        assertEquals("Groups", a.jtp_.getTitleAt(7).trim());
        assertEquals(4, a.groupPanel_.groupDisplays_.length);
        assertEquals("Teach", a.jtp_.getTitleAt(6).trim());
        // Offline mode still reports itself as connected.
        assertTrue(a.isConnected());
      });
    } finally {
      Ui.run(host::close);
    }
  }

  @Test
  void offlineSampleGroupFillsTheGroupRowOfItsDummyAxes() throws Exception {
    AppletHost host = AppletHost.start("WebControllerApplet", "OfflineMode=true");
    try {
      WebControllerApplet a = (WebControllerApplet) host.getApplet();
      // The first display is the sample group xy.
      GroupDisplay xy = a.groupPanel_.groupDisplays_[0];
      // later: a refused group would open a modal error dialog
      Ui.later(xy.checkBox_::doClick);
      Ui.waitFor("xy in the Group row", () -> "xy".equals(a.cmdTable_.tm_.getAxisColumnData(4).getGroupName()));
      Ui.run(() -> {
        // xy covers axis indexes 3 and 4, which are Ax4 and Ax5, and not index 5.
        assertEquals("xy", a.cmdTable_.tm_.getAxisColumnData(3).getGroupName());
        assertEquals("", a.cmdTable_.tm_.getAxisColumnData(5).getGroupName());
      });
    } finally {
      Ui.run(host::close);
      // the next start is a new page, without the selection this applet stored
      WebControllerApplet.persistanceMap_ = null;
    }
  }
}
