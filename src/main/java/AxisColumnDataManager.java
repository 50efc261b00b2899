import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Vector;

/**
 * AxisColumnDataManager manages an <code>AxisColumnData</code> and connects it
 * to the controller's axis, alarm and move interfaces.
 */
public class AxisColumnDataManager
implements AlarmListener, AlarmClearedListener,
            AxisDataEventListener, AxisStatusEventListener
{
    AlarmManagerAdapter rmiAlarm_;
    AxisManager rmiAxisMan_;
    AxisAdapter rmiAxis_;
    AxisGroupAdapter rmiGroup_;
    LinearMove rmiLinMv_;
    VelocityMove rmiVelMv_;
    TorqueMove rmiTrqMv_;

    /**
     * The <code>AxisColumnData</code> being managed.
     */
    AxisColumnData axisColumnData_;
    /**
     * The <code>CommandTableModel</code> used to get the AxisColumnData of a group.
     */
    CommandTableModel tm_;
    
    
    boolean b_receivedEnableEventFromController_;

    /**
     * Constructor for this <code>AxisColumnDataManager</code>.
     * @param manager The <code>WBCComponentManager</code> for name lookups.
     * @param axisColumnData The <code>AxisColumnData</code> being managed.
     * @param tm The <code>CommandTableModel</code> holding the columns.
     * @exception RuntimeException if any of the RMI objects is missing.
     */
    AxisColumnDataManager(WBCComponentManager manager, AxisColumnData axisColumnData, CommandTableModel tm )
    {
        Object obj[] = { manager.getRMIObject( "AlarmManager" ),
                         manager.getRMIObject( "AxisManager" ),
                         manager.getRMIObject( "Axis" ),
                         manager.getRMIObject( "AxisGroup" ),
                         manager.getRMIObject( "LinearMove" ),
                         manager.getRMIObject( "VelocityMove" ),
                         manager.getRMIObject( "TorqueMove" ) };
        
        // All seven objects must be present; one missing lookup fails construction before any
        // field is set.
        for( int i = 0; i < obj.length; i++)
            if (obj[i] == null)
                throw new RuntimeException("Not all RMI objects are supported.");
        
        rmiAlarm_ = (AlarmManagerAdapter)obj[0];
        rmiAxisMan_ = (AxisManager)obj[1];
        rmiAxis_ = (AxisAdapter)obj[2];
        rmiGroup_ = (AxisGroupAdapter)obj[3];
        rmiLinMv_ = (LinearMove)obj[4];
        rmiVelMv_ = (VelocityMove)obj[5];
        rmiTrqMv_ = (TorqueMove)obj[6];

        axisColumnData_ = axisColumnData;
        tm_ = tm;
        
        // set the AxisColumnData's initial values
        try
        {
            AxisData ad = rmiAxis_.getData( axisColumnData_.axisName );
            axisColumnData_.setCmdPos( ad.pos );
            UnitConversion uc = rmiAxis_.getUnitConversion( axisColumnData_.axisName, 0 );
            // The absolute value keeps the starting velocity, acceleration and deceleration
            // non-negative when the scale is negative.
            double vel = Math.abs(uc.scale);
            // velocity, acceleration and deceleration start at the unit scale
            axisColumnData_.setCmdVel( vel );
            axisColumnData_.setCmdAccel( vel );
            axisColumnData_.setCmdDecel( vel );
        }
        catch (Throwable ex) {}  // initial values are left unset on failure
    }

    /**
     * Handles receipt of an <code>AxisStatusEvent</code> by passing the
     * controller's enable state to the <code>AxisColumnData</code>.
     * @param ase The new <code>AxisStatusEvent</code>.
     */
    public void eventOccured( AxisStatusEvent ase )
    {
        axisColumnData_.setEnableFromController( ase.status.enabled );
    }

    /**
     * Handles receipt of an <code>AxisDataEvent</code>.
     * @param ade The new <code>AxisDataEvent</code>.
     */
    public void eventOccured( AxisDataEvent ade )
    {
        axisColumnData_.setAxisFeedback(ade.data.pos, ade.data.vel, ade.data.trq);
    }

    /**
     * Handles receipt of an <code>AlarmCleared</code> event.
     * @param al The <code>AlarmCleared</code> event.
     */
    public void eventOccured( AlarmCleared al )
    {
        if(al.alarmSrc.equals(axisColumnData_.axisName))
        {
            // See if there are any other alarms on this axis, than this alarm
            // that we just cleared. If found, we set it to the one we found,
            // if not we set it to cleared.
            int i = rmiAlarm_.numAlarms();
            // Walks the alarm list from the end; the first match found from the back becomes the
            // shown alarm.
            while (--i >= 0)
            {
                Alarm as = rmiAlarm_.alarmAt(i);
                // Alarms with the same code as the cleared one are skipped, so a duplicate of that
                // code still counts as cleared.
                if (as.alarmSrc.equals(al.alarmSrc) && as.alarmCode != al.alarmCode)
                {
                    axisColumnData_.setAlarm(as.alarmCode);
                    return;
                }
            }
            // Reached only when no other alarm for this axis is left.
            axisColumnData_.clearAlarm();
        }
    }

    /**
     * Handles receipt of an <code>Alarm</code> event.
     * @param al The new <code>Alarm</code> event.
     */
    public void eventOccured( Alarm al )
    {
        if(al.alarmSrc.equals(axisColumnData_.axisName))
        {
            axisColumnData_.setAlarm(al.alarmCode);
        }
    }

    /**
     * Accepts data, registers with the listeners and listens for axis events.
     * @exception IOException if the RPC fails at the transport layer.
     * @exception SerializationException if the RPC fails at the serialization
     *  layer.
     * @exception ReplyException if the RPC fails at the server.
     */
    public void autoSubscribe()
    throws IOException, SerializationException, ReplyException
    {
        // Axis data events
        {
            // Current feedback, enable state and alarms are read before registering so the column
            // is filled before the first event comes in.
            AxisData ad = rmiAxis_.getData( axisColumnData_.axisName );
            axisColumnData_.setAxisFeedback(ad.pos, ad.vel, ad.trq);
        }

        AxisStatus as = rmiAxis_.getAxisStatus( axisColumnData_.axisName );
        axisColumnData_.setEnableFromController(as.enabled);

        Alarm alarms[] = rmiAlarm_.getAlarms();
        try {
            int i = alarms.length;
            // Every alarm for this axis is applied, walking backwards, so the one at index 0 is
            // applied last and stays shown.
            while (--i >= 0)
                if (alarms[i].alarmSrc.equals(axisColumnData_.axisName))
                    axisColumnData_.setAlarm(alarms[i].alarmCode);
        } catch (NullPointerException ex) {} // alarms may be null

        // Register self for events
        rmiAxis_.addAxisDataEventListener(this, axisColumnData_.axisName);
        // The status mask asks for enable changes only; removal passes the same mask.
        AxisStatus statusMask = new AxisStatus();
        statusMask.enabled = true;
        rmiAxis_.addAxisStatusEventListener(this, axisColumnData_.axisName, statusMask);
        rmiAlarm_.addAlarmListenerAdapter(this);
        rmiAlarm_.addAlarmClearedListenerAdapter(this);

        // Register AxisColumnData listener
        axisColumnData_.addAxisColumnDataListener(moveAdapter_, AxisColumnDataListener.MOVE);
        axisColumnData_.addAxisColumnDataListener(clearAlarmsAdapter_, AxisColumnDataListener.CLEAR_ALARM);
        axisColumnData_.addAxisColumnDataListener(enableAdapter_, AxisColumnDataListener.ENABLE);
        axisColumnData_.addAxisColumnDataListener(modeAdapter_, AxisColumnDataListener.MODE);
        axisColumnData_.addAxisColumnDataListener(abortAdapter_, AxisColumnDataListener.ABORT);
    }

    /**
     * Unregisters from listeners.
     * @exception IOException if the RPC fails at the transport layer.
     * @exception SerializationException if the RPC fails at the serialization
     *  layer.
     * @exception ReplyException if the RPC fails at the server.
     */
    public void autoUnsubscribe()
    throws IOException, SerializationException, ReplyException
    {
        // Deregister AxisColumnData listener
        axisColumnData_.removeAxisColumnDataListener(moveAdapter_, AxisColumnDataListener.MOVE);
        axisColumnData_.removeAxisColumnDataListener(clearAlarmsAdapter_, AxisColumnDataListener.CLEAR_ALARM);
        axisColumnData_.removeAxisColumnDataListener(enableAdapter_, AxisColumnDataListener.ENABLE);
        axisColumnData_.removeAxisColumnDataListener(modeAdapter_, AxisColumnDataListener.MODE);
        axisColumnData_.removeAxisColumnDataListener(abortAdapter_, AxisColumnDataListener.ABORT);

        // Unregister self from events
        rmiAxis_.removeAxisDataEventListener(this, axisColumnData_.axisName);
        AxisStatus statusMask = new AxisStatus();
        statusMask.enabled = true;
        rmiAxis_.removeAxisStatusEventListener(this, axisColumnData_.axisName, statusMask);
        rmiAlarm_.removeAlarmListenerAdapter(this);
        rmiAlarm_.removeAlarmClearedListenerAdapter(this);
    }

    /**
     * An implementation of <code>AxisColumnDataListener</code> for handling move
     * events.
     */
    MoveAdapter moveAdapter_ = new MoveAdapter();
    ClearAlarmsAdapter clearAlarmsAdapter_ = new ClearAlarmsAdapter();
    EnableAdapter enableAdapter_ = new EnableAdapter();
    ModeAdapter modeAdapter_ = new ModeAdapter();
    AbortAdapter abortAdapter_ = new AbortAdapter();

    class MoveAdapter implements AxisColumnDataListener
    {
        public String lastMoveType;

        /**
         * Called to handle move events.
         * When the move type changes (and the last one was not a hold), the
         * group is held or aborted first and given time to settle.
         */
        public void axisColumnDataChanged(AxisColumnDataEvent ace)
        {
            try
            {           
                String groupName = null;
                double poss[] = null;
                double vels[] = null;
                double accs[] = null;
                double decs[] = null;
                double trqs[] = null;
                
                if (axisColumnData_.getGroupName().length() == 0) 
                {
                    // This axis is not in a group, so create a move
                    // for just that axis.

                    // use the single axis group if there is one,
                    // otherwise the axis name
                    groupName = axisColumnData_.getSingleAxisGroupName();
                    
                    if (groupName == null) 
                    {
                        groupName = axisColumnData_.axisName;
                    }
                    poss = new double[1];
                    vels = new double[1];
                    accs = new double[1];
                    decs = new double[1];
                    trqs = new double[1];
                    
                    fillMoveData(axisColumnData_, 0, poss, vels, accs, decs, trqs);
                    
                }
                else 
                {
                    // This axis is in a subgroup, so we create a move for the entire
                    // subgroup.
                    groupName = axisColumnData_.getGroupName();

                    // Get axis in group
                    Vector axes = tm_.getAxisColumnDatasForGroup( axisColumnData_.getGroupName() );

                    // Array length is the number of axes in the group; each axis writes to its own
                    // group index, not its position in the vector.
                    poss = new double[axes.size()];
                    vels = new double[axes.size()];
                    accs = new double[axes.size()];
                    decs = new double[axes.size()];
                    trqs = new double[axes.size()];

                    for (int i = 0; i < axes.size(); i++)
                    {
                        AxisColumnData currData = (AxisColumnData)axes.elementAt(i);
                        
                        // get index of current data
                        int index = currData.getGroupIndex();
                        
                        // check the index
                        if ( (index < 0) || (index  >= axes.size()) )
                        {
                            // This is caught by the generic handler below, so the move is skipped
                            // and only a stack trace is printed.
                            throw new Exception( "Index for AxisColumnData is out of range" );
                        }

                        fillMoveData(currData, index, poss, vels, accs, decs, trqs);
                    }
                }

                String mode = axisColumnData_.getMode();
                
                // The first move after construction has no previous mode, so nothing is held or
                // aborted before it.
                if( lastMoveType != null)
                {
                    if (!mode.equals(lastMoveType))
                    {
                        // Changing away from Hold needs no stop first, since the group is already
                        // held.
                        if (!lastMoveType.equals("Hold"))
                        {
                            // Switching into Position holds the group, while switching into
                            // Torque, Velocity or an unknown mode aborts it.
                            if (mode.equals("Position"))
                            {
                                rmiGroup_.hold( groupName );
                            }
                            else
                            {
                                rmiGroup_.abort( groupName );
                            }
                            // Blocks the calling thread for 750 ms so the group can settle before
                            // the new move is sent.
                            Thread.sleep (750, 0);
                        }
                    }
                }

                // Mode strings are compared exactly; any other value sends no move but is still
                // recorded as lastMoveType.
                if (mode.equals("Position"))
                {
                    rmiLinMv_.moveLinearWithConstraints
                    (groupName, poss, vels, accs, decs);
                }
                else if (mode.equals("Torque"))
                {
                    // Torque moves use the torque array as targets and the velocity array as the
                    // second argument; Velocity moves swap the two.
                    rmiTrqMv_.moveTorque
                    (groupName, trqs, vels);
                }
                else if (mode.equals("Velocity"))
                {
                    rmiVelMv_.moveVelocity
                    (groupName, vels, trqs);
                }
                else if (mode.equals("Hold"))
                {
                    rmiGroup_.hold( groupName );
                }                    
                    
                // Only reached when every call above succeeded, so a failed move leaves the
                // previous mode as the reference.
                lastMoveType = mode;
            }
            catch( AxisColumnData.ConstraintException ce )
            {
                // A constraint failure while reading command values skips the whole move quietly,
                // leaving lastMoveType unchanged.
                return;
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
            
        }
        
        /**
         * Fill the move data for the specified axis.
         * 
         * @param cad       The AxisColumnData
         * @param index     The index of the axis in the group
         * @param poss      The postion array for the move
         * @param vels      The velocity array for the move
         * @param accs      The accelerate array for the move
         * @param decs      The decelerate array for the move
         * @param trqs      The torque array for the move
         * 
         * @throws AxisColumnData.ConstraintException If any field are invalid
         */
        void fillMoveData( AxisColumnData cad, int index,
                        double poss[], double vels[], double accs[], double decs[], double trqs[] )
            throws AxisColumnData.ConstraintException
        {
            poss[index] = cad.getCmdPos();
            vels[index] = cad.getCmdVel();
            accs[index] = cad.getCmdAccel();
            decs[index] = cad.getCmdDecel();
            trqs[index] = cad.getCmdTorque();     
        }
    }

    /**
     * Shared by all instances; the increment is not synchronized.
     */
    static int moveID_ = 0;

    static int getMoveID()
    {
        // Returns the current value and then increments it, so the first id is 0.
        return moveID_++;
    }

    class ClearAlarmsAdapter implements AxisColumnDataListener
    {
        public void axisColumnDataChanged(AxisColumnDataEvent ace)
        {
            try
            {
                rmiAxis_.clearAlarm( axisColumnData_.axisName );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    class EnableAdapter implements AxisColumnDataListener
    {
        public void axisColumnDataChanged(AxisColumnDataEvent ace)
        {
            try
            {
                // The event data must be a Boolean; anything else or null is caught and only
                // printed.
                Boolean b = (Boolean)ace.getData();

                if( b.booleanValue() )
                {                    
                    rmiAxis_.enable( axisColumnData_.axisName );
                }
                else
                {                    
                    rmiAxis_.disable( axisColumnData_.axisName );
                }
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    class ModeAdapter implements AxisColumnDataListener
    {
        public void axisColumnDataChanged(AxisColumnDataEvent ace)
        {
            // An axis without a group keeps its mode to itself.
            if( axisColumnData_.getGroupName().length() != 0 )
            {
            
                // This axis is in a subgroup, so we set the mode for
                // all axis within that group.
    
                // Get axis in group
                Vector axes = tm_.getAxisColumnDatasForGroup(
                        axisColumnData_.getGroupName() );
    
                for( int i = 0; i < axes.size(); i++ )
                {
                    AxisColumnData currData = (AxisColumnData)axes.elementAt( i );
    
                    // Skips the axis that changed so the mode is not set on it again.
                    if( currData != axisColumnData_ )
                    {
                        // set mode for this axis
                        currData.setMode( axisColumnData_.getMode() );
                    }
                }
            }
        }
    }

    class AbortAdapter implements AxisColumnDataListener
    {
        /**
         * The event based implementation of the <code>abort</code> functionality.
         * Aborts the axis (as a group named after the axis) and then every
         * group which contains this axis.
         */
        public void axisColumnDataChanged(AxisColumnDataEvent ace)
        {
            String axisName = axisColumnData_.axisName;
            
            try
            {
                // abort this axis
                rmiGroup_.abort( axisName );
                
                // Iterate over all groups, looking for any group which contains this axis
                String groups[][] = new String[1][];
                rmiAxisMan_.getAxisGroups( groups );
                String groupsList[] = groups[0];
                
                if( groupsList != null )
                {
                    for( int i = 0; i < groupsList.length; i++ )
                    {
                        String currGroupName = groupsList[i];
                        String axes[][] = new String[1][];
                        // Same one-slot output pattern; a null result or null entry is skipped.
                        rmiGroup_.getAxesInGroup( groupsList[i], axes );
                        String groupAxes[] = axes[0];
                        
                        if( groupAxes != null )
                        {
                            for( int j = 0; j < groupAxes.length; j++ )
                            {
                                if( groupAxes[j] != null )
                                {
                                    if( axisName.equals(groupAxes[j]) )
                                    {
                                        // abort this group
                                        rmiGroup_.abort( currGroupName );
                                    }
                                }
                            }
                        }
                    }
                }                    
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }
}
