import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AlarmInfo's reading of the controller's alarm file. */
class AlarmInfoTest {
  /**
   * The first hex digit of each alarm code equals its severity's code here (3 for warning, 4 for
   * alarm). The warning severity's name is written with surrounding spaces, while the alarm
   * entries name it plainly, so the isWarning assertions depend on those two forms matching.
   */
  static final String FILE = "<?xml version=\"1.0\"?><alarms>"
      + "<severity><name>alarm</name><code>4</code></severity>"
      + "<severity><name> warning </name><code>3</code></severity>"
      + "<alarm><code>3a440010</code><severity>warning</severity><class>drive</class>"
      + "<subclass>temp</subclass><description>Drive warm</description></alarm>"
      + "<alarm><code>4b000001</code><severity>alarm</severity><class>net</class>"
      + "<subclass>link</subclass><description>Link lost</description></alarm></alarms>";
  HttpServer server;
  String host;

  @BeforeEach
  void serve() throws Exception {
    // Port 0 lets the OS choose a free port; the real port is read back after start() to build
    // host.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // The tests pass the file as "cfg\\alarms.xml" and as "/cfg/alarms.xml", and both must reach
    // this one context path.
    server.createContext("/cfg/alarms.xml", ex -> {
      byte[] b = FILE.getBytes("UTF-8");
      // The length is the byte count; this XML is ASCII, so it equals the character count.
      ex.sendResponseHeaders(200, b.length);
      ex.getResponseBody().write(b);
      ex.close();
    });
    server.start();
    host = "127.0.0.1:" + server.getAddress().getPort();
  }

  @AfterEach
  void stop() {
    server.stop(0);
  }

  @Test
  void warningCodeComesFromTheSeverityList() throws Exception {
    AlarmInfo info = new AlarmInfo(host, "cfg\\alarms.xml");
    assertTrue(info.isWarning(0x3a440010L));
    assertFalse(info.isWarning(0x4b000001L));
    // The string form takes the "hhhh hhhh" layout; a string with non-hex digits such as "zz44
    // 0010" is expected to yield false, not an exception.
    assertTrue(info.isWarning("3a44 0010"));
    assertFalse(info.isWarning("zz44 0010"));
  }

  @Test
  void aLocalFileAlsoReadsTheWarningCode(@TempDir Path dir) throws Exception {
    Path file = Files.writeString(dir.resolve("alarms.xml"), FILE);
    AlarmInfo info = new AlarmInfo(file.toString());
    assertTrue(info.isWarning(0x3a440010L));
    // 0x0a440010 is not in the file; isWarning returns false for it, while getDescription throws
    // for an unknown code.
    assertFalse(info.isWarning(0x0a440010L));
  }

  @Test
  void entriesAreFoundByTheirHexCode() throws Exception {
    AlarmInfo info = new AlarmInfo(host, "/cfg/alarms.xml");
    assertEquals("Link lost", info.getDescription(0x4b000001L));
    assertEquals("alarm", info.getSeverity(0x4b000001L));
    assertEquals("drive", info.getClass(0x3a440010L));
    assertEquals("temp", info.getSubClass(0x3a440010L));
    // The eight hex digits are split into two groups of four, separated by a space.
    assertEquals("3a44 0010", info.getFormattedAlarmID(0x3a440010L));
    assertThrows(AlarmInfoException.class, () -> info.getDescription(0x4b000002L));
  }
}
