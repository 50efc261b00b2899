import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.MessageHandler;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The "axis" aspect includes four types of methods. 
 * 
 * Get methods return information about the state of the axis, property lists, drive parameters,
 * unit conversions, limits and the machine cycle. Set methods provide the reverse function.
 * Control methods perform basic controls over an axis and include enabling, disabling and zeroing.
 * Subscribe and Unsubscribe methods manage event messages. Finally, Add and Remove Listener methods
 * provide notification of events from other clients.
 *
 */
class Axis implements MessageHandler
{
    /**
     * All requests for an axis, and its handler registration, go through this shared dispatcher.
     */
    protected MessageDispatcher md;

    Axis(MessageDispatcher md)
    {
	this.md = md;
    }

    /**
     * Clears any alarms on a given axis.
     * @param axis The name of the axis.
     */
    void clearAlarm(String axis) throws IOException, SerializationException, ReplyException
    {
	ClearAlarm m1 = new ClearAlarm();
	m1.axis = axis;
	// Each Axis request goes to the "Axis" target. The third argument names the reply type, and
	// any cast of the reply must match it.
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	// A MessageError reply becomes a ReplyException carrying its returned code; this check must
	// come before any cast of the reply.
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

    /**
     * Returns the group of supported properties for a specified axis property grouping.
     * @param axis The name of the axis.
     * @param feature The name of a configuration group for an axis property or a drive parameter group.
     * @param names An array whose first element receives the property names.
     */
    void getPropertyList(String axis, String feature, String[][] names) throws IOException, SerializationException, ReplyException
    {
	GetPropertyList m1 = new GetPropertyList();
	m1.axis = axis;
	m1.feature = feature;
	Message m = new Message("Axis", m1, "getPropertyListReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	// The one-element array works as an out parameter: the caller must pass an array of length at
	// least one, and names[0] is replaced by the property names from the reply.
	names[0] = ((GetPropertyListReply) reply.data).propertyName;
    }

    /**
     * Gets a specific axis property value.
     * @param axis The name of the axis.
     * @param feature The name of a configuration group for an axis property or a drive parameter group.
     * @param propertyName The name of the axis property to be retrieved.

     */
    Property getProperty(String axis, String feature, String propertyName) throws IOException, SerializationException, ReplyException
    {
	GetProperty m1 = new GetProperty();
	m1.axis = axis;
	m1.feature = feature;
	m1.propertyName = propertyName;
	Message m = new Message("Axis", m1, "getPropertyReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	// The property object in the reply is returned as it is. Its contents depend on the feature
	// and property name that were asked for.
	return ((GetPropertyReply) reply.data).property;
    }

    /**
     * Sets a specific axis property value. 
     * @param axis The name of the axis.
     * @param feature The name of a configuration group for an axis property or a drive parameter group.
     * @param propertyName The name of the axis property to be set.
     * @param property The object containing the axis property to be set.
     * @param permanent Whether the change is to be made permanent.
     */
    void setProperty(String axis, String feature, String propertyName, Property property, boolean permanent) throws IOException, SerializationException, ReplyException
    {
	SetProperty m1 = new SetProperty();
	m1.axis = axis;
	m1.feature = feature;
	m1.propertyName = propertyName;
	m1.property = property;
	// The permanent flag is passed on to the board; this method does not itself store anything.
	m1.permanent = permanent;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

    /**
     * Returns current axis data, which is changing regularly.
     * @param axis The name of the axis for which the data in this object pertains.
     */
    AxisData getData(String axis) throws IOException, SerializationException, ReplyException
    {
	GetData m1 = new GetData();
	m1.axis = axis;
	Message m = new Message("Axis", m1, "getDataReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	return ((GetDataReply) reply.data).axisData;
    }

    /**
     * Returns the current status of a specific axis.
     * @param axis The name of the axis for which the status in this object pertains.
     */
    AxisStatus getAxisStatus(String axis) throws IOException, SerializationException, ReplyException
    {
	GetAxisStatus m1 = new GetAxisStatus();
	m1.axis = axis;
	Message m = new Message("Axis", m1, "getAxisStatusReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	return ((GetAxisStatusReply) reply.data).axisStatus;
    }

    /**
     * Reads a drive parameter.
     * @param axis The name of the axis.
     * @param paramID The ID of the parameter to read.
     * @param paramSize The size of the parameter to read.
     */
    long readDriveParam(String axis, long paramID, int paramSize) throws IOException, SerializationException, ReplyException
    {
	ReadDriveParam m1 = new ReadDriveParam();
	m1.axis = axis;
	m1.paramID = paramID;
	m1.paramSize = paramSize;
	Message m = new Message("Axis", m1, "readDriveParamReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	// The parameter value comes back as a long whatever paramSize was requested, and the caller
	// reads it according to that size.
	return ((ReadDriveParamReply) reply.data).paramVal;
    }

    /**
     * Writes a volatile drive parameter.
     * @param axis The name of the axis.
     * @param paramID The ID of the parameter to write.
     * @param paramSize The size of the parameter to write.
     * @param paramVal The value of the parameter to write.
     */
    void writeDriveParam(String axis, long paramID, int paramSize, long paramVal) throws IOException, SerializationException, ReplyException
    {
	WriteDriveParam m1 = new WriteDriveParam();
	m1.axis = axis;
	m1.paramID = paramID;
	m1.paramSize = paramSize;
	m1.paramVal = paramVal;
	// This method and writePermanentDriveParam differ only in the message type, which chooses a
	// volatile or a permanent write.
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

    /**
     * Writes a permanent drive parameter.
     * @param axis The name of the axis.
     * @param paramID The ID of the parameter to write.
     * @param paramSize The size of the parameter to write.
     * @param paramVal The value of the parameter to write.
     */
    void writePermanentDriveParam(String axis, long paramID, int paramSize, long paramVal) throws IOException, SerializationException, ReplyException
    {
	WritePermanentDriveParam m1 = new WritePermanentDriveParam();
	m1.axis = axis;
	m1.paramID = paramID;
	m1.paramSize = paramSize;
	m1.paramVal = paramVal;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

    /**
     * Initializes the absolute encoder of an axis.
     * @param axis The name of the axis.
     */
    void initializeAbsEncoder(String axis) throws IOException, SerializationException, ReplyException
    {
	InitializeAbsEncoder m1 = new InitializeAbsEncoder();
	m1.axis = axis;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

   /**
     * Resets the multiturn limit of an axis.
     * @param axis The name of the axis.
     */
    void resetMultiturnLimit(String axis) throws IOException, SerializationException, ReplyException
    {
	ResetMultiturnLimit m1 = new ResetMultiturnLimit();
	m1.axis = axis;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

   /**
     * Clears the stored encoder position of an axis.
     * @param axis The name of the axis.
     */
    void clearStoredEncoderPos(String axis) throws IOException, SerializationException, ReplyException
    {
	ClearStoredEncoderPos m1 = new ClearStoredEncoderPos();
	m1.axis = axis;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

    /**
     * Enables the selected axes.
     * @param axes The names of the axes.
     */
    void enable(String axes) throws IOException, SerializationException, ReplyException
    {
	Enable m1 = new Enable();
	// The axes argument is a single string naming one or more axes, passed to the board unchanged
	// and never split here.
	m1.axes = axes;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

   /**
     * Disables the selected axes.
     * @param axes The names of the axes.
     */
    void disable(String axes) throws IOException, SerializationException, ReplyException
    {
	Disable m1 = new Disable();
	m1.axes = axes;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

   /**
     * Sets the zero position for the selected axes.
     * @param axes The names of the axes.
     */
    void setZeroPos(String axes) throws IOException, SerializationException, ReplyException
    {
	SetZeroPos m1 = new SetZeroPos();
	m1.axes = axes;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

   /**
     * Returns the parameters for converting axis values between different units.
     * @param axis The name of the axis.
     * @param type The unit type for this set of parameters.
     */
    UnitConversion getUnitConversion(String axis, int type) throws IOException, SerializationException, ReplyException
    {
	GetUnitConversion m1 = new GetUnitConversion();
	m1.axis = axis;
	m1.type = type;
	Message m = new Message("Axis", m1, "getUnitConversionReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	// The returned settings apply only to the unit type asked for; setUnitConversion must be
	// called with the same type to change them.
	return ((GetUnitConversionReply) reply.data).settings;
    }

   /**
     * Sets the parameters for converting axis values between different units.
     * @param axis The name of the axis.
     * @param type The unit type for this set of parameters.
     * @param settings The UnitConversion object containing the unit conversion parameters to be set.
     */
    void setUnitConversion(String axis, int type, UnitConversion settings) throws IOException, SerializationException, ReplyException
    {
	SetUnitConversion m1 = new SetUnitConversion();
	m1.axis = axis;
	m1.type = type;
	m1.settings = settings;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

   /**
     * Returns the limits of the given type.
     * @param axis The name of the axis for which the range in this object pertains.
     * @param type The constraint type.
    */
    Constraint getLimits(String axis, int type) throws IOException, SerializationException, ReplyException
    {
	GetLimits m1 = new GetLimits();
	m1.axis = axis;
	m1.type = type;
	Message m = new Message("Axis", m1, "getLimitsReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	// Both the kind of constraint and what its fields mean are chosen by type.
	return ((GetLimitsReply) reply.data).constraint;
    }

   /**
     * Sets the limits of the given type.
     * @param axis The name of the axis for which the range in this object pertains.
     * @param type The constraint type.
     * @param constraint The object containing the constraint data to be set.
    */
    void setLimits(String axis, int type, Constraint constraint) throws IOException, SerializationException, ReplyException
    {
	SetLimits m1 = new SetLimits();
	m1.axis = axis;
	m1.type = type;
	m1.constraint = constraint;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

   /**
     * Returns the machine cycle.
     * @param axis The name of the axis for which the range in this object pertains.
    */
    Constraint getMachineCycle(String axis) throws IOException, SerializationException, ReplyException
    {
	GetMachineCycle m1 = new GetMachineCycle();
	m1.axis = axis;
	Message m = new Message("Axis", m1, "getMachineCycleReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
	// The machine cycle is returned in the same Constraint type that the limit calls use.
	return ((GetMachineCycleReply) reply.data).range;
    }

   /**
     * Sets the machine cycle.
     * @param axis The name of the axis for which the range in this object pertains.
     * @param range The object containing the cycle data to be set.
    */
    void setMachineCycle(String axis, Constraint range) throws IOException, SerializationException, ReplyException
    {
	SetMachineCycle m1 = new SetMachineCycle();
	m1.axis = axis;
	m1.range = range;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

    /**
     * Sets up a notification event group for a axis data object for a particular axis on this circuit board.
     * Any changes to this object's variables will be reported back in an event message.
     * @param axisName The name of the axis for which the data in this object pertains.
     * @param subscription The string subscription code for which messages will be sent.
     */
    void subscribeAxisDataEvent(String axisName, String subscription) throws IOException, SerializationException, ReplyException
    {
	SubscribeAxisDataEvent m1 = new SubscribeAxisDataEvent();
	m1.axisName = axisName;
	// Events for this subscription reach this object only after a listener is added and this
	// handler is registered with the dispatcher.
	m1.subscription = subscription;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

    /**
     * Removes a notification event group for an axis data object for a particular axis on this circuit board.
     * @param axisName The name of the axis for which the data in this object pertains.
     * @param subscription The string subscription code for which messages were sent.
     */
    void unsubscribeAxisDataEvent(String axisName, String subscription) throws IOException, SerializationException, ReplyException
    {
	UnsubscribeAxisDataEvent m1 = new UnsubscribeAxisDataEvent();
	m1.axisName = axisName;
	m1.subscription = subscription;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }
    
    /**
     * Sets up a notification event group for a particular axis status object on this circuit board.
     * Any changes to this object's variables will be reported back in an event message.
     * @param axisName The name of the axis for which the status in this object pertains.
     * @param mask The mask indicating which status values will be included in the notification event.
     * @param subscription The string subscription code for which messages will be sent.
     */
    void subscribeAxisStatusEvent(String axisName, AxisStatus mask, String subscription) throws IOException, SerializationException, ReplyException
    {
	SubscribeAxisStatusEvent m1 = new SubscribeAxisStatusEvent();
	m1.axisName = axisName;
	m1.mask = mask;
	// The same subscription string, together with the mask, should be sent again when
	// unsubscribing so the board can match the group.
	m1.subscription = subscription;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }

    /**
     * Removes a notification event group for an axis status object for a particular axis on this circuit board.
     * @param axisName The name of the axis for which the status in this object pertains.
     * @param mask The mask indicating which status values were included in the notification event.
     * @param subscription The string subscription code for which messages were sent.
     */
    void unsubscribeAxisStatusEvent(String axisName, AxisStatus mask, String subscription) throws IOException, SerializationException, ReplyException
    {
	UnsubscribeAxisStatusEvent m1 = new UnsubscribeAxisStatusEvent();
	m1.axisName = axisName;
	m1.mask = mask;
	m1.subscription = subscription;
	Message m = new Message("Axis", m1, "AckReply");
	Message reply = md.sendMessage(m);
	if (reply.data instanceof MessageError)
	    throw new ReplyException(((MessageError) reply.data).returned, reply.data);
    }
    
    /**
     * Adds an application-specific handler to process the axis data event message received 
     * from the circuit board.
     * The listener's eventOccured method will be called when an event is received.
     * The client must call Subscribe method for this function to work.
     * @param atl The listener to add; it is not added twice.
     */
    void addAxisDataEventListener(AxisDataEventListener atl) throws IOException, SerializationException, ReplyException
    {
	synchronized(mAxisDataEventListener)
	{
	    // Duplicates, judged by equals, are ignored, so each listener is called at most once per
	    // event.
	    if (!mAxisDataEventListener.contains(atl))
		mAxisDataEventListener.add(atl);
	}
    }

    /**
     * Removes an application-specific handler for axis data events.
     * @param atl The listener to remove.
     */
    void removeAxisDataEventListener(AxisDataEventListener atl) throws IOException, SerializationException, ReplyException
    {
	synchronized(mAxisDataEventListener)
	{
	    mAxisDataEventListener.remove(atl);
	}
    }

    protected void dispatchAxisDataEvent(AxisDataEvent event)
    {
	Vector v;
	synchronized(mAxisDataEventListener)
	{
	    // A snapshot is taken under the lock, so callbacks run without holding it and may change
	    // the listener list.
	    v = (Vector)mAxisDataEventListener.clone();
	}
	for (Enumeration e = v.elements(); e.hasMoreElements();)
	    {
		((AxisDataEventListener)e.nextElement()).eventOccured(event);
	    }
    }

 /**
     * Adds an application-specific handler to process the axis status event message received 
     * from the circuit board.
     * The listener's eventOccured method will be called when an event is received.
     * The client must call Subscribe method for this function to work.
     * @param atl The listener to add; it is not added twice.
     */
    void addAxisStatusEventListener(AxisStatusEventListener atl) throws IOException, SerializationException, ReplyException
    {
	synchronized(mAxisStatusEventListener)
	{
	    if (!mAxisStatusEventListener.contains(atl))
		mAxisStatusEventListener.add(atl);
	}
    }

    /**
     * Removes an application-specific handler for axis status events.
     * @param atl The listener to remove.
     */
    void removeAxisStatusEventListener(AxisStatusEventListener atl) throws IOException, SerializationException, ReplyException
    {
	synchronized(mAxisStatusEventListener)
	{
	    mAxisStatusEventListener.remove(atl);
	}
    }

    protected void dispatchAxisStatusEvent(AxisStatusEvent event)
    {
	Vector v;
	synchronized(mAxisStatusEventListener)
	{
	    // The same snapshot pattern as for data events; a listener removed during dispatch still
	    // receives the current event.
	    v = (Vector)mAxisStatusEventListener.clone();
	}
	for (Enumeration e = v.elements(); e.hasMoreElements();)
	    {
		((AxisStatusEventListener)e.nextElement()).eventOccured(event);
	    }
    }

    // MessageDispatcher dispatches received commands to us
    public void handleMessage(Message m)
    {
	// Both checks run one after the other, so a data class that matched both types would be sent
	// to both lists.
	Message.Data d = m.data;
	if (d instanceof AxisDataEvent)
	    dispatchAxisDataEvent((AxisDataEvent) m.data);
	if (d instanceof AxisStatusEvent)
	    dispatchAxisStatusEvent((AxisStatusEvent) m.data);
    }

    /**
     * Each list also serves as the lock for its own changes and snapshots, so it must never be
     * reassigned.
     */
    protected Vector mAxisDataEventListener      = new Vector();
    protected Vector mAxisStatusEventListener    = new Vector();
}
