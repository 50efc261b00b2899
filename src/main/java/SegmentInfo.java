import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

/**
 * Message payload for one motion segment; getOrderedFields fixes the order segID, segType, state,
 * targetPos, targetVel regardless of declaration order.
 */
class SegmentInfo
  implements Message.Data
{
  // Returns a list of Field objects corresponding to the order of the fields in this class.
  public Field[] getOrderedFields()
    throws NoSuchFieldException
  {
    Class c = this.getClass();
    // Names must match the public fields exactly; a renamed field makes getField throw
    // NoSuchFieldException at run time.
    Field[] orderedFields =
      {
        c.getField("segID"),
        c.getField("segType"),
        c.getField("state"),
        c.getField("targetPos"),
        c.getField("targetVel")
      };
    return orderedFields;
  }




  public long segID;

  /**
   * Codes stored in segType; the values 0 to 5 are what the int field carries.
   */
  static class SegType
  {
    public final static int other = 0;
    public final static int linear = 1;
    public final static int circular = 2;
    public final static int helical = 3;
    public final static int velocity = 4;
    public final static int torque = 5;
  }

  public int segType;

  /**
   * Codes stored in state; the values 0 to 5 are what the int field carries.
   */
  static class State
  {
    public final static int unknown = 0;
    public final static int queued = 1;
    public final static int inProgress = 2;
    public final static int paused = 3;
    public final static int completed = 4;
    public final static int unattached = 5;
  }

  public int state;

  /**
   * Wraps a double array so it can be sent as its own nested Message.Data.
   */
  static class TargetPos
    implements Message.Data
  {
    // Returns a list of Field objects corresponding to the order of the fields in this class.
    public Field[] getOrderedFields()
      throws NoSuchFieldException
    {
      Class c = this.getClass();
      Field[] orderedFields =
        {
          c.getField("data")
        };
      return orderedFields;
    }




    public double[] data;
  }

  public TargetPos targetPos;

  /**
   * Same shape as TargetPos, kept as a separate type for the velocity target.
   */
  static class TargetVel
    implements Message.Data
  {
    // Returns a list of Field objects corresponding to the order of the fields in this class.
    public Field[] getOrderedFields()
      throws NoSuchFieldException
    {
      Class c = this.getClass();
      Field[] orderedFields =
        {
          c.getField("data")
        };
      return orderedFields;
    }




    public double[] data;
  }

  public TargetVel targetVel;

}
