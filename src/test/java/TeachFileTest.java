/*
 * Reads and writes TeachTableModel's text form with offline mode forced on. The form is a header
 * of group name, axis count and optional motion values, then one line per point: a name followed
 * by one number per axis. Tests cover a round trip, an acceleration set with no velocity, and
 * files the model must refuse without touching its rows.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The teach file text that TeachTableModel reads and writes (offline, its group has axes x, y, z). */
class TeachFileTest {
  boolean offline;
  final TeachTableModel tm = new TeachTableModel();

  /**
   * b_offlineMode is static and shared by every test, so its earlier value is saved here and put
   * back after each test.
   */
  @BeforeEach
  void offline() {
    offline = WebControllerApplet.b_offlineMode;
    WebControllerApplet.b_offlineMode = true;
  }

  @AfterEach
  void restore() {
    WebControllerApplet.b_offlineMode = offline;
  }

  @Test
  void headerAndRowsRoundTrip() throws Exception {
    // Traced: the blank line is skipped, the empty name stays empty, and the numbers come back as
    // doubles ("2" saves as "2.0"). The velocity 0.5 comes from the header and the acceleration
    // defaults to 1.0.
    tm.load("arm,3,0.5\np1,1,2,3\n\n,4.5,5,6\n");
    assertEquals("arm", tm.getGroupName());
    assertEquals(0.5, tm.getVel());
    assertEquals(1.0, tm.getAccel());
    assertEquals(2, tm.numTeachPoints());
    assertEquals("p1", tm.getValueAt(0, 1));
    assertEquals(4.5, tm.getPosData(1)[0]);
    assertEquals("arm,3,0.5\np1,1.0,2.0,3.0\n,4.5,5.0,6.0\n", tm.save());
  }

  @Test
  void anAccelerationSetWithoutAVelocityIsReadBackInItsPlace() throws Exception {
    tm.load("arm,3\np1,1,2,3\n");
    tm.setAccel(0.25);
    tm.load(tm.save());
    assertEquals(1.0, tm.getVel());
    assertEquals(0.25, tm.getAccel());
  }

  @Test
  void badFilesLeaveTheTableAsItWas() throws Exception {
    tm.load("arm,3\np1,1,2,3\n");
    // The model must refuse, in order, an axis count that differs from the group's three axes, a
    // row with too few values, and a value that is not a number. The rows loaded before must
    // survive each refusal.
    assertThrows(Exception.class, () -> tm.load("arm,2\np1,1,2\n"));
    assertThrows(Exception.class, () -> tm.load("arm,3\np1,1,2\n"));
    assertThrows(Exception.class, () -> tm.load("arm,3\np1,1,x,3\n"));
    assertEquals(1, tm.numTeachPoints());
    assertEquals(3.0, tm.getPosData(0)[2]);
  }
}
