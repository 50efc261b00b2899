/*
 * Message.Data payload that reports a change to a motion segment. eventType holds one of the
 * EventType codes, segID identifies the segment and axisGroup names its group. getOrderedFields
 * reports those three public fields in that order.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Field;

//-------------------------------------------------------------------------//
// SegmentEvent
//-------------------------------------------------------------------------//
class SegmentEvent implements Message.Data
{
    //-------------------------------------------------------------------//
    // Event Types
    //-------------------------------------------------------------------//
    static class EventType
    {
        /**
         * The codes run from 0 to 11 without gaps. eventType is a plain int, so values outside
         * this range are not rejected here.
         */
        public static final int added = 0;
        public static final int removed = 1;
        public static final int started = 2;
        public static final int completed = 3;
        public static final int aborted = 4;
        public static final int paused = 5;
        public static final int resumed = 6;
        public static final int queueEmpty = 7;
        public static final int atTarget = 8;
        public static final int stopped = 9;
        public static final int overridden = 10;
        /**
         * The highest code. A new type would take 12 so the existing numbers keep their meaning.
         */
        public static final int changedMaxSpeed = 11;
    }

    //---------------------------------------------------------------------//
    // Message.Data Overrides
    //---------------------------------------------------------------------//
    public Field[] getOrderedFields()
        throws NoSuchFieldException
    {
        Class myclass = this.getClass();
        // Order here is eventType, segID, axisGroup. The names must match the public fields
        // exactly.
        return new Field[]
        {
               myclass.getField("eventType"),
               myclass.getField("segID"),
               myclass.getField("axisGroup"),
        };
    }

    //---------------------------------------------------------------------//
    // SegmentEvent Fields
    //---------------------------------------------------------------------//
       public int eventType;
       /**
        * A long, the same type that RotaryMove.moveRotary returns from MoveRotaryReply.segID.
        */
       public long segID;
       /**
        * The axis group name, a String like the axisGroup field in Resume.
        */
       public String axisGroup;

}
