/*
 * Checks the mode-dependent rules that AxisColumnData applies to its command targets. An entry
 * that breaks the current mode's rule is refused by setData and leaves the previous value in
 * place; setMode also decides which cells can be edited, and getCmdVel checks the value again
 * against the mode in force when the move is built. JUnit makes a new test instance per method by
 * default, so cd starts fresh in every test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The mode-based target rules of the command table's axis columns. */
class AxisColumnDataRulesTest {
  final AxisColumnData cd = new AxisColumnData(new CommandTableModel(), 1);

  @Test
  void targetsAreStoredAndRestoredUnderACommaDecimalLocale() {
    java.util.Locale before = java.util.Locale.getDefault();
    // GERMANY writes decimals with a comma, which tests that the stored form of 1.5 reads back the
    // same; the finally block restores the previous default so later tests are unaffected.
    java.util.Locale.setDefault(java.util.Locale.GERMANY);
    try {
      AxisColumnData a = new AxisColumnData(new CommandTableModel(), 1), b = new AxisColumnData(new CommandTableModel(), 1);
      a.cmdPos.setData("1.5", 0, 1);
      java.util.HashMap state = new java.util.HashMap();
      // storeState on a and restoreState on b carry the target through the map alone.
      a.storeState(state);
      b.restoreState(state);
      assertEquals(1.5, b.cmdPos.value);
    } finally {
      java.util.Locale.setDefault(before);
    }
  }

  @Test
  void velocityMustBePositiveInPositionModeAndNotNegativeInTorqueMode() {
    cd.setMode("Position");
    cd.cmdVel.setData("0", 0, 1);
    // 0 is refused in Position mode, so the velocity keeps its starting value of 1.0.
    assertEquals(1.0, cd.cmdVel.value);
    cd.setMode("Torque");
    cd.cmdVel.setData("-1", 0, 1);
    // In Torque mode -1 is refused but 0 is accepted, as the next assertion shows.
    assertEquals(1.0, cd.cmdVel.value);
    cd.cmdVel.setData("0", 0, 1);
    assertEquals(0.0, cd.cmdVel.value);
    cd.setMode("Velocity");
    cd.cmdVel.setData("-3", 0, 1);
    // Velocity mode accepts a negative velocity.
    assertEquals(-3.0, cd.cmdVel.value);
    // a value accepted in one mode is refused when the move is built in another
    cd.setMode("Position");
    // The -3 kept from Velocity mode breaks Position mode's positive rule, so getCmdVel throws.
    assertThrows(AxisColumnData.ConstraintException.class, cd::getCmdVel);
  }

  @Test
  void torqueMustNotBeNegativeInVelocityModeOnly() {
    cd.setMode("Velocity");
    cd.cmdTorque.setData("-5", 0, 1);
    // -5 is refused in Velocity mode, so the torque stays at 0.0; Torque mode accepts the same
    // entry.
    assertEquals(0.0, cd.cmdTorque.value);
    cd.setMode("Torque");
    cd.cmdTorque.setData("-5", 0, 1);
    assertEquals(-5.0, cd.cmdTorque.value);
  }

  @Test
  void accelAndDecelMustBePositive() {
    cd.cmdAccel.setData("0", 0, 1);
    cd.cmdDecel.setData("-2", 0, 1);
    // Both entries are refused in the default mode, so each target keeps 1.0.
    assertEquals(1.0, cd.cmdAccel.value);
    assertEquals(1.0, cd.cmdDecel.value);
  }

  @Test
  void eachModeMakesItsOwnTargetsEditable() {
    cd.setMode("Position");
    assertTrue(cd.cmdPos.isEditable() && cd.cmdAccel.isEditable() && cd.cmdVel.isEditable());
    assertFalse(cd.cmdTorque.isEditable());
    cd.setMode("Velocity");
    assertFalse(cd.cmdPos.isEditable() || cd.cmdAccel.isEditable());
    assertTrue(cd.cmdVel.isEditable() && cd.cmdTorque.isEditable());
    cd.setMode("Hold");
    assertFalse(cd.cmdPos.isEditable() || cd.cmdVel.isEditable() || cd.cmdTorque.isEditable());
    // An unknown mode name leaves the column in "Hold".
    cd.setMode("Sideways");
    assertEquals("Hold", cd.getMode());
  }
}
