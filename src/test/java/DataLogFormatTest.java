/*
 * Tests the text side of data logging. DataLogRequest turns lists of axis, DI and group log infos
 * into LogItems, and DataLogParser maps a log's header columns back to those infos and builds one
 * ArrayDataModel per column. The other tests cover DataLog's length cut, the row events of
 * LogInfoTableModel and the events ArrayDataModel sends.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.melvatec.noc.graph.ArrayDataModel;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** How a log request is built and how the returned log text is parsed. */
class DataLogFormatTest {
  /**
   * The helpers set the public fields directly, with no validation.
   */
  static AxisLogInfo axis(String name, String prop) {
    AxisLogInfo a = new AxisLogInfo();
    a.name_ = name;
    a.prop_ = prop;
    return a;
  }

  static GroupLogInfo group(String name, String prop, String frame, int idx) {
    GroupLogInfo g = new GroupLogInfo();
    g.name_ = name;
    g.prop_ = prop;
    g.frame_ = frame;
    g.idx_ = idx;
    return g;
  }

  static Vector<LogInfoBase> list(LogInfoBase... items) {
    return new Vector<>(java.util.Arrays.asList(items));
  }

  @Test
  void requestJoinsTheCodesOfOneSourceAndDropsRepeats() {
    // DILogInfo's constructor sets prop_ to "Value", whose request code is "v", as items[1]
    // confirms; only the name is changed here.
    DILogInfo di = new DILogInfo();
    di.name_ = "DI1";
    // The four Ax1 infos give one item: the repeated FbPos is dropped and "Nothing" adds no code,
    // so the item is "fpcv". The group item is expected to be "fvw1" for FbVel, World and index 2.
    LogItem[] items = new DataLogRequest(
        list(axis("Ax1", "FbPos"), axis("Ax1", "CmdVel"), axis("Ax1", "FbPos"), axis("Ax1", "Nothing")),
        list(di),
        list(group("G", "FbVel", "World", 2))).getLogItemArray();
    assertEquals(3, items.length);
    assertEquals("Ax1", items[0].source);
    assertEquals("fpcv", items[0].format);
    assertEquals("DI1", items[1].source);
    assertEquals("v", items[1].format);
    assertEquals("fvw1", items[2].format);
  }

  @Test
  void parserMatchesHeaderColumnsAndAppliesOffsetThenScale() throws Exception {
    AxisLogInfo a = axis("Ax1", "FbPos");
    a.offset_ = 2;
    a.scale_ = 0.5;
    GroupLogInfo g = group("G", "CmdPos", "Joint", 1);
    DataLogParser parser = new DataLogParser(list(a), new Vector<>(), list(g));
    // The header lists the group before Ax1, and the models follow the header order, so m[0] is
    // the group's. The blank line is skipped. Ax1's first value, 10, becomes (10 + 2) * 0.5 = 6.0,
    // because the offset is added before the scale is applied.
    ArrayDataModel[] m = parser.parseLog(
        "time,G.joint0.commandPosition,Ax1.feedbackPosition\n0.0,1.5,10\n\n0.1,2.5,12\n");
    assertEquals(g, parser.getLogInfo()[0]);
    assertEquals(2.5, m[0].getEndPointY());
    assertEquals(6.0, m[1].getY()[0]);
    assertEquals(0.1, m[1].getEndPointX());
  }

  @Test
  void aLogLongerThanItsBufferIsCutAtTheBufferSize() throws Exception {
    com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
        new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/logs/l.csv", ex -> {
      byte[] b = "time,Ax1.feedbackPosition\n0,1\n1,2\n2,3\n3,4\n".getBytes();
      ex.sendResponseHeaders(200, b.length);
      ex.getResponseBody().write(b);
      ex.close();
    });
    server.start();
    try {
      // The served text is 42 characters, but the log is cut at 32. The timeout fails the test if
      // the fetch blocks once the buffer is full.
      DataLog log = new DataLog(1, 1);
      assertTimeoutPreemptively(java.time.Duration.ofSeconds(10),
          () -> log.fetch("127.0.0.1:" + server.getAddress().getPort(), "logs/l.csv"));
      assertEquals(32, log.getLogString().length());
    } finally {
      server.stop(0);
    }
  }

  @Test
  void logItemTablesReportTheRowsTheyAddAndDelete() {
    LogInfoTableModel tm = new LogInfoTableModel(new String[5], new AxisLogInfoFactory());
    java.util.List<int[]> events = new java.util.ArrayList<>();
    tm.addTableModelListener(e -> events.add(new int[] {e.getType(), e.getFirstRow(), e.getLastRow()}));
    for (int i = 0; i < 4; i++) tm.addRow();
    // The fourth addRow fires INSERT for row 3 alone.
    assertArrayEquals(new int[] {javax.swing.event.TableModelEvent.INSERT, 3, 3}, events.get(3));
    // Deleting rows 0 and 2 fires one DELETE per row, highest first, so each event's index is
    // still valid when it fires; deleteRow then removes the last of the two rows left, row 1.
    tm.deleteRowAt(new int[] {0, 2});
    assertArrayEquals(new int[] {javax.swing.event.TableModelEvent.DELETE, 2, 2}, events.get(4));
    assertArrayEquals(new int[] {javax.swing.event.TableModelEvent.DELETE, 0, 0}, events.get(5));
    tm.deleteRow();
    assertArrayEquals(new int[] {javax.swing.event.TableModelEvent.DELETE, 1, 1}, events.get(6));
  }

  @Test
  void plotModelsKeepATurnBackAndSendOneAreaEventPerBatch() {
    ArrayDataModel m = new ArrayDataModel(8);
    int[] area = {0};
    m.addDataModelListener(new com.melvatec.noc.graph.DataModelListener() {
      public void dataModelChanged(com.melvatec.noc.graph.DataModelEvent e) {
        if (e.getType() == com.melvatec.noc.graph.DataModelEvent.AREA_CHANGED) area[0]++;
      }

      public com.melvatec.noc.graph.ViewableArea getViewableArea() {
        // The visible area spans -1 to 1, so the points at 5 and 6 lie outside it.
        return new com.melvatec.noc.graph.ViewableArea(-1, -1, 1, 1);
      }
    });
    m.addPoints(new double[] {0, 5, 6}, new double[] {0, 5, 6});
    // Three points added in one addPoints call give a single AREA_CHANGED event.
    assertEquals(1, area[0]);
    m.addPoint(5, 5);
    // The point (5, 5) after (6, 6) runs backward in x, yet it is appended and leaves the earlier
    // points as they were.
    assertEquals(4, m.getSize());
    assertEquals(6.0, m.getY()[2]);
  }

  @Test
  void parserRefusesMalformedLogs() {
    DataLogParser parser = new DataLogParser(list(axis("Ax1", "FbPos")), new Vector<>(), new Vector<>());
    // In order, the cases are: only one data row, a first column not named "time", a source not
    // requested, a property not requested, a row with an extra field, and a non-numeric value.
    assertThrows(DataLogException.class, () -> parser.parseLog("time,Ax1.feedbackPosition\n0,1\n"));
    assertThrows(DataLogException.class, () -> parser.parseLog("t,Ax1.feedbackPosition\n0,1\n1,2\n"));
    assertThrows(DataLogException.class, () -> parser.parseLog("time,Ax2.feedbackPosition\n0,1\n1,2\n"));
    assertThrows(DataLogException.class, () -> parser.parseLog("time,Ax1.feedbackVelocity\n0,1\n1,2\n"));
    assertThrows(DataLogException.class, () -> parser.parseLog("time,Ax1.feedbackPosition\n0,1\n1,2,3\n"));
    assertThrows(DataLogException.class, () -> parser.parseLog("time,Ax1.feedbackPosition\n0,1\n1,x\n"));
  }
}
