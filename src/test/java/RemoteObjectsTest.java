/*
 * Calls the remote objects that WebControllerApplet.getRMIObject returns by name, directly from
 * the test thread, and checks their effects in StandInDevice under its lock or through the same
 * objects' getters. The helpers read an axis position, copy the Gantry segment queue so it can be
 * inspected outside the lock, and enable Gantry's three axes before moves. When a request is
 * refused the applet throws ReplyException and also opens an Error dialog, so each such
 * assertThrows is followed by pressing OK. Moves run on the device in the background, so results
 * are awaited with Ui.waitFor or sampled on both sides of a sleep.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatec.noc.remoting.ReplyException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/** The remote objects the applet hands its components, against the controller stand-in. */
class RemoteObjectsTest {
  static double pos(Online o, String axis) {
    synchronized (o.device()) {
      return o.device().axes.get(axis).pos;
    }
  }

  static java.util.ArrayDeque<StandInDevice.Seg> queue(Online o) {
    synchronized (o.device()) {
      // A copy is returned so callers can peek at and count segments after the lock is released,
      // while the device keeps changing the live queue.
      return new java.util.ArrayDeque<>(o.device().queues.get("Gantry"));
    }
  }

  static void enableGantry(Online o) throws Exception {
    for (String a : new String[] {"Ax1", "Ax2", "Ax3"}) ((AxisAdapter) o.rmi("Axis")).enable(a);
  }

  @Test
  void ipSettingsAreKeptPerTarget() throws Exception {
    try (Online o = new Online()) {
      IPSettings ip = (IPSettings) o.rmi("IPSettings");
      // The last argument selects a target: settings for target 1 are kept apart from target 0,
      // whose hostname stays controller.
      ip.setHostname("cell7", 1);
      ip.setIPAddress("10.1.2.3", 1);
      ip.setSubnetMask("255.255.0.0", 1);
      ip.setGateway("10.1.0.1", 1);
      assertEquals("cell7", ip.getHostname(1));
      assertEquals("10.1.2.3", ip.getIPAddress(1));
      assertEquals("255.255.0.0", ip.getSubnetMask(1));
      assertEquals("10.1.0.1", ip.getGateway(1));
      assertEquals("controller", ip.getHostname(0));
      assertFalse(ip.isDHCPClient());
    }
  }

  @Test
  void systemManagerVersionPingAndRebootToPowerOnState() throws Exception {
    try (Online o = new Online()) {
      SystemManager sm = (SystemManager) o.rmi("SystemManager");
      assertEquals(StandInDevice.VERSION, sm.getVersion());
      // ping answers with text that starts with the version string.
      assertTrue(sm.ping().startsWith(StandInDevice.VERSION));
      enableGantry(o);
      ((LinearMove) o.rmi("LinearMove")).moveLinear("Ax1", new double[] {12}, 100, 1, 1);
      ((LinearMove) o.rmi("LinearMove")).moveLinear("Ax4", new double[] {12}, 100, 1, 1);
      Ui.waitFor("Ax1 moved", () -> pos(o, "Ax1") == 12);
      // reboot restores the power-on state before it returns: with no wait, Ax1 is back at 10.0,
      // alarms are empty and Ax1 is disabled.
      sm.reboot();
      assertEquals(10.0, pos(o, "Ax1"));
      synchronized (o.device()) {
        assertTrue(o.device().alarms.isEmpty());
        assertFalse(o.device().axes.get("Ax1").enabled);
      }
    }
  }

  @Test
  void clockKeepsTheTimeDateAndZoneSet() throws Exception {
    try (Online o = new Online()) {
      TimeOfDayClock c = (TimeOfDayClock) o.rmi("TimeOfDayClock");
      // Date and time are set as structs with public fields and read back field by field; month
      // reads back as 2, as it was set.
      SystemDate d = new SystemDate();
      d.year = 2031;
      d.month = 2;
      d.day = 28;
      c.setDate(d);
      SystemTime t = new SystemTime();
      t.hour = 23;
      t.minute = 59;
      t.second = 58;
      c.setTime(t);
      // The zone is a signed value, stored and returned unchanged.
      c.setZone(-300);
      SystemDate d2 = c.getDate();
      SystemTime t2 = c.getTime();
      assertEquals(2031, d2.year);
      assertEquals(2, d2.month);
      assertEquals(23, t2.hour);
      assertEquals(59, t2.minute);
      assertEquals(-300, c.getZone());
    }
  }

  @Test
  void scriptTasksRunStepHitBreakpointsAndEvaluateVariables() throws Exception {
    try (Online o = new Online()) {
      ScriptManager sm = (ScriptManager) o.rmi("ScriptManager");
      ScriptTaskAdapter st = (ScriptTaskAdapter) o.rmi("ScriptTask");
      // The boolean sets debugging: pick is created with true and place with false, as isDebugging
      // confirms.
      sm.createTask("pick.bas", "pick", 5, true);
      sm.createTask("place.bas", "place", 5, false);
      assertArrayEquals(new String[] {"pick", "place"}, sm.getAllTasks());
      assertTrue(st.isDebugging("pick"));
      assertFalse(st.isDebugging("place"));

      // CopyOnWriteArrayList lets listeners add events from another thread while the test thread
      // reads the lists.
      List<ScriptEvent> pickEvents = new CopyOnWriteArrayList<>(), placeEvents = new CopyOnWriteArrayList<>();
      List<BreakHitEvent> hits = new CopyOnWriteArrayList<>();
      st.addScriptEventListener(pickEvents::add, "pick");
      st.addScriptEventListener(placeEvents::add, "place");
      st.addBreakHitEventListener(hits::add, "pick");

      // start makes pick RUNNING, and suspend then lets it be stepped.
      st.start("pick");
      assertEquals(StandInDevice.RUNNING, st.getStatus("pick").status);
      st.suspend("pick");
      Breakpoint bp = new Breakpoint();
      bp.line = 3;
      bp.filename = "pick.bas";
      st.setBreakPoint("pick", bp);
      assertEquals(1, st.getAllBreakPoint("pick").length);
      st.stepOver("pick");
      st.stepIn("pick");
      ScriptStatus s = st.getStatus("pick");
      assertEquals(StandInDevice.SUSPENDED, s.status);
      assertEquals(3, s.line);
      Ui.waitFor("the break hit", () -> hits.size() == 1);
      assertEquals(3, hits.get(0).line);
      assertEquals("pick.bas@pick", hits.get(0).file_task);
      st.restart("pick");
      st.stepOut("pick");
      assertEquals(3, st.getStatus("pick").line);
      // kill shows up as the last pick event, with state KILLED, while place's listener receives
      // nothing.
      st.kill("pick");
      Ui.waitFor("the kill event", () -> !pickEvents.isEmpty()
          && pickEvents.get(pickEvents.size() - 1).state == StandInDevice.KILLED);
      assertTrue(placeEvents.isEmpty());
      // stepIn on place, which was created without debugging, is refused.
      assertThrows(ReplyException.class, () -> st.stepIn("place"));
      Ui.press(Ui.dialog("Error"), "OK");

      // clearBreakPoint returns true only for a breakpoint that is set, so a second clear returns
      // false.
      assertTrue(st.clearBreakPoint("pick", bp));
      assertFalse(st.clearBreakPoint("pick", bp));
      st.setBreakPoint("pick", bp);
      st.clearAllBreakPoint("pick");
      // With every breakpoint cleared, getAllBreakPoint returns null, not an empty array.
      assertEquals(null, st.getAllBreakPoint("pick"));

      st.setVariable("pick", "count", "42");
      assertEquals("42", st.eval("pick", "count"));
      // Evaluating an unset variable is refused and also raises a script alarm with code
      // UNDEFINED_VARIABLE.
      assertThrows(ReplyException.class, () -> st.eval("pick", "missing"));
      Ui.press(Ui.dialog("Error"), "OK");
      assertEquals(StandInDevice.UNDEFINED_VARIABLE, st.getScriptAlarm("pick")[0].code);

      // deleteTask returns false for a task that is already gone.
      assertTrue(sm.deleteTask("place"));
      assertFalse(sm.deleteTask("place"));
    }
  }

  @Test
  void abortAllMotionStopsEveryMovingAxis() throws Exception {
    try (Online o = new Online()) {
      enableGantry(o);
      ((AxisAdapter) o.rmi("Axis")).enable("Ax4");
      ((VelocityMove) o.rmi("VelocityMove")).moveVelocity("Ax4", new double[] {5}, new double[] {1});
      ((LinearMove) o.rmi("LinearMove")).moveLinear("Gantry", new double[] {500, 500, 500}, 5, 1, 1);
      // Waits until both moves are under way: Ax4 past 40 under its velocity move and Ax1 past its
      // start at 10.
      Ui.waitFor("both moving", () -> pos(o, "Ax4") > 40 && pos(o, "Ax1") > 10);
      ((MotionManager) o.rmi("MotionManager")).abortAllMotion();
      // Positions sampled right after the abort must not change over 150 ms, which shows both the
      // velocity move and the group move stopped.
      double ax1 = pos(o, "Ax1"), ax4 = pos(o, "Ax4");
      Thread.sleep(150);
      assertEquals(ax1, pos(o, "Ax1"));
      assertEquals(ax4, pos(o, "Ax4"));
    }
  }

  @Test
  void groupQueuePauseOverrideSingleStepAndSegmentInfo() throws Exception {
    try (Online o = new Online()) {
      enableGantry(o);
      AxisGroupAdapter g = (AxisGroupAdapter) o.rmi("AxisGroup");
      LinearMove move = (LinearMove) o.rmi("LinearMove");
      // In single-step mode queued moves are held, so both moves wait in the queue and the group
      // stays inactive until playMoves.
      g.enableSingleStepMode("Gantry");
      // moveLinear returns the segment ID, which is later matched against SegmentInfo entries.
      long first = move.moveLinear("Gantry", new double[] {20, 30, 40}, 20, 1, 1);
      long second = move.moveLinear("Gantry", new double[] {25, 30, 40}, 20, 1, 1);
      assertEquals(2, g.getQueueSize("Gantry"));
      assertTrue(g.getGroupStatus("Gantry").singleStep);
      assertFalse(g.getGroupStatus("Gantry").active);
      // Out-parameters are one-element arrays that the call fills at index 0; all[0][1] is the
      // second queued segment.
      SegmentInfo[][] all = new SegmentInfo[1][];
      g.getAllSegmentInfo("Gantry", all);
      assertEquals(second, all[0][1].segID);
      assertArrayEquals(new double[] {25, 30, 40}, all[0][1].targetPos.data);

      // An override of 0.5 halves the commanded velocity of 20, so the feedback velocity magnitude
      // is 10 while the first move runs.
      g.setFeedOverride("Gantry", 0.5);
      assertEquals(0.5, g.getFeedOverride("Gantry"));
      // playMoves(…, 1) releases one segment, and the queue still counts 2 while it runs because a
      // segment leaves the queue only when it completes.
      g.playMoves("Gantry", 1);
      Ui.waitFor("the first move running", () -> queue(o).size() == 2
          && queue(o).peek().state == SegmentInfo.State.inProgress);
      double[][] p = new double[1][], v = new double[1][], t = new double[1][];
      g.getFeedbackState("Gantry", p, v, t);
      assertEquals(10.0, Math.abs(v[0][0]), 1e-9);
      // Ax1's command position reads 20, the first move's target, while its feedback is still on
      // the way there.
      g.getCommandState("Gantry", p, v, t);
      assertEquals(20.0, p[0][0]);

      // pause freezes the axis mid-move and marks the current segment as paused.
      g.pause("Gantry");
      double paused = pos(o, "Ax1");
      Thread.sleep(100);
      assertEquals(paused, pos(o, "Ax1"));
      SegmentInfo[] cur = new SegmentInfo[1];
      g.getCurrentSegmentInfo("Gantry", cur);
      assertEquals(first, cur[0].segID);
      assertEquals(SegmentInfo.State.paused, cur[0].state);
      g.resume("Gantry");
      // After resume the first move completes and leaves the queue, while single step still holds
      // the second, so the group is inactive and Ax1 stays at 20.
      Ui.waitFor("the first move done", () -> queue(o).size() == 1);
      assertTrue(!g.getGroupStatus("Gantry").active);
      g.getSegmentInfo("Gantry", first, cur);
      assertEquals(SegmentInfo.State.completed, cur[0].state);
      Thread.sleep(100);
      assertEquals(20.0, pos(o, "Ax1"));
      // Leaving single-step mode lets the held second move run on to 25.
      g.disableSingleStepMode("Gantry");
      Ui.waitFor("the second move done", () -> pos(o, "Ax1") == 25);
    }
  }

  @Test
  void segmentEventsAreRoutedByGroupName() throws Exception {
    try (Online o = new Online()) {
      enableGantry(o);
      ((AxisAdapter) o.rmi("Axis")).enable("Ax4");
      AxisGroupAdapter g = (AxisGroupAdapter) o.rmi("AxisGroup");
      List<SegmentEvent> gantry = new CopyOnWriteArrayList<>(), ax4 = new CopyOnWriteArrayList<>();
      // Listeners are keyed by name, and Ax4 is accepted as one; a move on Ax4 alone reaches only
      // Ax4's listener.
      g.addSegmentEventListener(gantry::add, "Gantry");
      g.addSegmentEventListener(ax4::add, "Ax4");
      ((LinearMove) o.rmi("LinearMove")).moveLinear("Ax4", new double[] {41}, 100, 1, 1);
      // The events for the move begin with started and end with queueEmpty.
      Ui.waitFor("Ax4's queue empty event", () -> !ax4.isEmpty()
          && ax4.get(ax4.size() - 1).eventType == SegmentEvent.EventType.queueEmpty);
      assertEquals(SegmentEvent.EventType.started, ax4.get(0).eventType);
      assertTrue(gantry.isEmpty());
    }
  }

  @Test
  void axisLimitsDriveTheLimitAlarmAndUnitConversionIsKept() throws Exception {
    try (Online o = new Online()) {
      AxisAdapter ax = (AxisAdapter) o.rmi("Axis");
      ax.enable("Ax4");
      Constraint c = new Constraint();
      c.positive = 45;
      c.negative = 0;
      c.enabled = true;
      // Sets limit index 0 on Ax4: negative 0, positive 45, enabled.
      ax.setLimits("Ax4", 0, c);
      assertEquals(45.0, ax.getLimits("Ax4", 0).positive);
      ((LinearMove) o.rmi("LinearMove")).moveLinear("Ax4", new double[] {50}, 100, 1, 1);
      synchronized (o.device()) {
        assertEquals(StandInDevice.WRN_LIMIT, o.device().alarms.get(0).alarmCode);
      }
      UnitConversion u = new UnitConversion();
      u.scale = 2.5;
      u.offset = -1;
      ax.setUnitConversion("Ax4", 0, u);
      assertEquals(2.5, ax.getUnitConversion("Ax4", 0).scale);
      // A conversion set on Ax4 leaves Ax3 at scale 1.0.
      assertEquals(1.0, ax.getUnitConversion("Ax3", 0).scale);
    }
  }

  @Test
  void fileStoreMemoryCountsTheStoredFiles() throws Exception {
    try (Online o = new Online()) {
      DiagnosticsAdapter d = (DiagnosticsAdapter) o.rmi("Diagnostics");
      // Free space is read first; adding a 1000-byte file to the device's file map must lower it
      // by exactly 1000, while the total stays FS_BYTES.
      long free = d.getFSBytesFree("/");
      assertEquals(StandInDevice.FS_BYTES, d.getFSTotalMemory("/"));
      synchronized (o.device()) {
        o.device().files.put("/teach/x.loc", new byte[1000]);
      }
      assertEquals(free - 1000, d.getFSBytesFree("/"));
    }
  }

  @Test
  void aGroupDataListenerRefusedBeforeItsGroupExistsSubscribesOnceItDoes() throws Exception {
    try (Online o = new Online()) {
      AxisGroupAdapter g = (AxisGroupAdapter) o.rmi("AxisGroup");
      List<AxisGroupDataEvent> got = new CopyOnWriteArrayList<>();
      // The listener is refused while Pair does not exist; once groupAxes creates it, the same
      // call succeeds and data events arrive.
      assertThrows(ReplyException.class, () -> g.addAxisGroupDataEventListener(got::add, "Pair"));
      Ui.press(Ui.dialog("Error"), "OK");
      ((AxisManager) o.rmi("AxisManager")).groupAxes(new String[] {"Ax4", "Ax2"}, "Pair");
      g.addAxisGroupDataEventListener(got::add, "Pair");
      Ui.waitFor("Pair's data event", () -> !got.isEmpty());
    }
  }

  @Test
  void axisManagerGroupsAndUngroupsAxes() throws Exception {
    try (Online o = new Online()) {
      AxisManager m = (AxisManager) o.rmi("AxisManager");
      assertEquals(StandInDevice.MAX_AXES, m.getMaxAxisCount());
      // groupAxes keeps the given axis order, Ax4 then Ax2, and the group list places Pair after
      // Gantry.
      m.groupAxes(new String[] {"Ax4", "Ax2"}, "Pair");
      String[][] groups = new String[1][];
      m.getAxisGroups(groups);
      assertArrayEquals(new String[] {"Gantry", "Pair"}, groups[0]);
      String[][] axes = new String[1][];
      ((AxisGroupAdapter) o.rmi("AxisGroup")).getAxesInGroup("Pair", axes);
      assertArrayEquals(new String[] {"Ax4", "Ax2"}, axes[0]);
      // ungroupAxes removes Pair, leaving only Gantry in the list.
      m.ungroupAxes("Pair");
      m.getAxisGroups(groups);
      assertArrayEquals(new String[] {"Gantry"}, groups[0]);
    }
  }
}
