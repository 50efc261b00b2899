/**
 * Callback for axis column changes, with integer codes for button, feedback and command events;
 * each wrapper reports one code through getEventType, and listeners can register only for wrappers
 * reporting a given code.
 */
public interface AxisColumnDataListener
{
    // button events:
    final static int CLEAR_ALARM = 1;
    final static int ENABLE = 2;
    final static int MODE = 3;
    final static int MOVE = 4;
    final static int HOME = 5;
    final static int ABORT = 6;

    // feedback events:
    final static int FB_POS = 7;
    final static int FB_VEL = 8;
    final static int FB_TORQUE = 9;

    // command events:
    final static int CMD_POS = 10;
    final static int CMD_VEL = 11;
    final static int CMD_ACCEL = 12;
    final static int CMD_DECEL = 13;
    final static int CMD_TORQUE = 14;

    public void axisColumnDataChanged(AxisColumnDataEvent e);
}
