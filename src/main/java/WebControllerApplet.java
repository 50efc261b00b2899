import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.MessageHandler;
import com.melvatec.noc.remoting.MessagingError;
import com.melvatec.noc.remoting.MessagingErrorListener;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main WebCtrl applet.
 * Contains a Map of 'name' - remote object (those remote objects whose
 * server-side implementation also uses the 'name' as the key for the 
 * corresponding object).
 * Contains a messageDispatcher for routing messages.
 */
public class WebControllerApplet extends JApplet implements MessageHandler,
				MessagingErrorListener,ChangeListener,
				WBCComponentManager{
  /**
   * Builds the messaging objects here rather than in init, so getRMIObject can serve every name
   * before any component asks for it.
   */
  public WebControllerApplet(){
    // we are the root component
    rootComponent_=this;

    // singletons, stored in both the map and as direct references
    controllerConnection_=new XMLConnection();
    messageDispatcher_=new MessageDispatcher(controllerConnection_);

    axisManager_=new AxisManager(messageDispatcher_);
    ioManager_=new IOManager(messageDispatcher_);
    axisGroupAdapter_=new AxisGroupAdapter(messageDispatcher_);

    // initialize our reflectively-callable rmi object list
    rmiObjMap_.put("AlarmManager",new AlarmManagerAdapter(messageDispatcher_));
    rmiObjMap_.put("AnalogInput",new AnalogInputAdapter(messageDispatcher_));
    rmiObjMap_.put("AnalogOutput",new AnalogOutputAdapter(messageDispatcher_));
    rmiObjMap_.put("Axis",new AxisAdapter(messageDispatcher_));
    // AxisGroup, AxisManager and IOManager map to the same instances as the direct fields, so
    // lookups by name and direct calls share one object.
    rmiObjMap_.put("AxisGroup",axisGroupAdapter_); 
    rmiObjMap_.put("AxisManager",axisManager_); 
    rmiObjMap_.put("IOManager",ioManager_);
    rmiObjMap_.put("IPSettings",new IPSettings(messageDispatcher_));
    rmiObjMap_.put("LinearMove",new LinearMove(messageDispatcher_));
    rmiObjMap_.put("Logger",new LoggerAdapter(messageDispatcher_));
    rmiObjMap_.put("LogicalInput",new LogicalInputAdapter(messageDispatcher_));
    rmiObjMap_.put("LogicalOutput",new LogicalOutputAdapter(messageDispatcher_));
    rmiObjMap_.put("MotionManager",new MotionManager(messageDispatcher_));
    rmiObjMap_.put("ScriptManager",new ScriptManager(messageDispatcher_));
    rmiObjMap_.put("ScriptTask",new ScriptTaskAdapter(messageDispatcher_));
    rmiObjMap_.put("TeachManager",new TeachManagerAdapter(messageDispatcher_));
    rmiObjMap_.put("SystemManager",new SystemManager(messageDispatcher_));
    rmiObjMap_.put("TimeOfDayClock",new TimeOfDayClock(messageDispatcher_));
    rmiObjMap_.put("TorqueMove",new TorqueMove(messageDispatcher_));
    rmiObjMap_.put("VelocityMove",new VelocityMove(messageDispatcher_));
    rmiObjMap_.put("Diagnostics",new DiagnosticsAdapter(messageDispatcher_));

    // register ourself as the MessageHandler / MessagingErrorListener.
    messageDispatcher_.addMessageHandler(this,"MessageError");
    messageDispatcher_.addMessagingErrorListener(this);
  }
  public void init(){
    // Without a ControllerIP parameter, the applet connects to the host that served the page.
    controllerIP_=getParameter("ControllerIP");
    if(controllerIP_==null)
      controllerIP_=getDocumentBase().getHost();

    //
    // set the offline mode flag to the value specified by the
    // "OfflineMode" param.  if param not present, default to false
    String offlineVal = getParameter("OfflineMode");
    if(offlineVal==null){
      b_offlineMode=false;
    }
    else{
      // Only "true", in any case, turns offline mode on; any other value leaves it off.
      b_offlineMode=Boolean.valueOf(offlineVal).booleanValue();
    }
    System.out.println("offline mode = "+b_offlineMode);

    // disable the system event queue check
    getRootPane().putClientProperty("defeatSystemEventQueueCheck", 
				    Boolean.TRUE);

    // set the layout
    getContentPane().setLayout(new GridLayout(1,1));

    //
    // allocate the components
    cmdTable_=new CommandTable();
    // The command table must stay at tab 0 of jtpCmd_, as element 0 of wbcCommandComponentList_.
    cmdScrlPane_=new JScrollPane(cmdTable_,
				 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    cmdScrlPane_.setPreferredSize(new Dimension(590,425));
    cmdScrlPane_.setMinimumSize(new Dimension(590,150));

    // set up the command tab.
    jtpCmd_.setTabPlacement(JTabbedPane.TOP);
    jtpCmd_.add(cmdScrlPane_);
    jtpCmd_.setTitleAt(0,"   All Axes      ");
    jtpCmd_.setPreferredSize(new Dimension(590,425));
    jtpCmd_.setMinimumSize(new Dimension(590,150));
    jtpCmd_.addChangeListener(this);

    almPanel_=new AlarmPanel();

    driveMemPanel_=new DriveMemPanel();

    ioPanel_=new IOPanel();

    dataLogPanel_=
      new DataLogPanel(JOptionPane.getFrameForComponent(this));
    //
    axisParamsPanel_=
      new AxisParamsPanel();
    //
    groupPanel_ = new GroupPanel(cmdTable_);
    //
    diagPanel_ = new DiagnosticsPanel();
    //
    teachPanel_ = new TeachPanel();

    dataLogPane_=new JScrollPane(dataLogPanel_,
				 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    ioPanelPane_=new JScrollPane(ioPanel_,
			       ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			       ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    driveMemPane_=new JScrollPane(driveMemPanel_,
				  ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    diagPane_ = new JScrollPane(diagPanel_, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    groupPane_ = new JScrollPane(groupPanel_,
				 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    //
    currentTabIdx_=0;
    // Both indices start at 0 to match tab 0 and list element 0; subscriptions are tracked by
    // these indices.
    currentCommandTabIdx_=0;

    // bottom tabs
    jtp_.setTabPlacement(JTabbedPane.BOTTOM);
    //
    jtp_.add(almPanel_);
    // The tab order here must match the order of wbcComponentList_ below, because checkTabSwitch
    // and autoSubscribe use the selected tab index as the list index.
    jtp_.add(dataLogPane_);
    jtp_.add(axisParamsPanel_);
    jtp_.add(driveMemPane_);
    jtp_.add(ioPanelPane_); 
    jtp_.add(diagPane_);
    jtp_.add(teachPanel_);
    jtp_.add(groupPane_);

    jtp_.setTitleAt(0,"  Alarms   ");
    jtp_.setTitleAt(1," Data Log  ");
    jtp_.setTitleAt(2,"Axis Params");
    jtp_.setTitleAt(3," Drive Pn  ");
    jtp_.setTitleAt(4,"    IO     ");
    jtp_.setTitleAt(5,"Diagnostics");
    jtp_.setTitleAt(6,"   Teach   ");
    jtp_.setTitleAt(7,"  Groups   ");

    jtp_.setPreferredSize(new Dimension(590,100));

    // The applet listens first to handle subscriptions; the params panel gets the same change
    // events.
    jtp_.addChangeListener(this);
    jtp_.addChangeListener(axisParamsPanel_);

    JSplitPane jsp= new JSplitPane(JSplitPane.VERTICAL_SPLIT, true,
				   jtpCmd_, jtp_);

    jsp.setDividerSize(6);
    getContentPane().add(jsp);

    // stash <JPanel>s in the list
    wbcComponentList_.add(almPanel_);
    // Same order as the jtp_ tabs above. For example, tab 2 "Axis Params" is list element 2,
    // axisParamsPanel_.
    wbcComponentList_.add(dataLogPanel_);
    wbcComponentList_.add(axisParamsPanel_);
    wbcComponentList_.add(driveMemPanel_);
    wbcComponentList_.add(ioPanel_);
    wbcComponentList_.add(diagPanel_);
    wbcComponentList_.add(teachPanel_);
    wbcComponentList_.add(groupPanel_);

    // stash the command table on the wbcCommandComponentList_
    wbcCommandComponentList_.add(cmdTable_);
  }
  public void start(){
    b_started_=true;
    // Raises the priority of the thread calling start.
    Thread.currentThread().setPriority(Thread.MAX_PRIORITY-1);

    // The map is static, so state stored in stop survives into a later start within the same VM.
    if(persistanceMap_==null)
      persistanceMap_=new HashMap();

    // Offline mode never connects; the components get the fixed dummy setup instead.
    if(b_offlineMode){
      offlineStart();
      return;
    }

    System.out.println("online mode");

    if(!connect()){
      synchronized(this){
	JOptionPane.
	  showMessageDialog(this,
			    "Error connecting to controller.",
			    "Communication Error",
			    JOptionPane.ERROR_MESSAGE);
      }
      return;
    }

    // do needed WBCComponent object initialization requiring explicit
    // interaction with the controller.
    try{
      // (a) axes list (string array)
      String[][] axisList=new String[1][];
      // The one-element array is an out-parameter; the reply is read from element 0, and a null
      // reply becomes an empty array.
      axisManager_.getAxes(axisList);
      String[] axes = axisList[0];
      if(axes==null) axes=new String[]{};

      // (b) group panels: every group with more than one axis gets a
      // GroupCommandPanel, built from the group name and the joint and
      // world axis names of its frames
      String[][] groupNameList=new String[1][];
      axisManager_.getAxisGroups(groupNameList);

      String[] aGroupNames = groupNameList[0];
      if(aGroupNames==null) aGroupNames=new String[]{};
    
      Vector groupNameVec = new Vector(); // String objects
      Vector jointAxisVec = new Vector(); // String[] objects
      Vector worldAxisVec = new Vector(); // String[] objects;
      //
      for(int i = 0; i < aGroupNames.length; i++){

  	String[][] groupAxisList=new String[1][];
  	// Groups with zero or one axis get no panel.
  	axisGroupAdapter_.getAxesInGroup(aGroupNames[i],groupAxisList);
  	String[] aGroupAxes = groupAxisList[0];
  	if(aGroupAxes==null) aGroupAxes=new String[]{};
  	
  	// if size of axes in group is > 1, we will create a GroupCommandPanel
    	
	if(aGroupAxes.length>1) {
	    // save the group name
	    groupNameVec.addElement(aGroupNames[i]);    

	    // use Axis Group Adapter's getFrameInfo method
	    AxisGroupFrameInfo[][] frameInfoList=new AxisGroupFrameInfo[1][];
	    axisGroupAdapter_.getFrameInfo(aGroupNames[i],frameInfoList);
	    
	    //
	    // scan frameInfo to find the 'joint' and 'world' frame
	    // just take the first of each as we are only interested in 
	    // the world and joint axis names of each frame.
	    //
	    AxisGroupFrameInfo[] aFrames = frameInfoList[0];

	    boolean b_gotJoint = false;
	    boolean b_gotWorld = false;

	    System.out.println("frameInfo.length = "+aFrames.length);

	    // Only the first "joint" and the first "world" frame of each group are kept. A frame
	    // that is missing adds null, so the three vectors keep one element per group.
	    for(int j = 0; j < aFrames.length; j++){
		System.out.println("frame name: "+aFrames[j].name);
		if(!b_gotJoint && aFrames[j].name.equalsIgnoreCase("joint")){
		    b_gotJoint = true;
		    jointAxisVec.addElement(aFrames[j].axis);
		}
		else if(!b_gotWorld && aFrames[j].name.equalsIgnoreCase("world")){
		    b_gotWorld = true;
		    worldAxisVec.addElement(aFrames[j].axis);
		}
		else {
		    System.out.println("Ignoring FrameInfo for frame: "+aFrames[j].name);
		}
	    } // end for (int j ... 
	    if(!b_gotJoint) jointAxisVec.addElement(null);
	    if(!b_gotWorld) worldAxisVec.addElement(null);
	} // end if (aGroupAxes.length ...
      } // end for (int i = 0...

      // Joint axis names become the panel's axis names and world axis names its labels.
      addGroupPanels(groupNameVec, jointAxisVec, worldAxisVec);
    
      // (c) io list (descriptor array)
      IODescriptor[] iol=ioManager_.getIOList();
      if(iol==null) iol=new IODescriptor[]{};

      // do the initialization
      initWBCComponents(wbcComponentList_,axes,iol);
      // The order is init, then restore, then subscribe, so restored settings are in place before
      // updates arrive.
      initWBCComponents(wbcCommandComponentList_,axes,iol);

      // restore the state of the app before subscribing
      restoreState(wbcComponentList_);
      restoreState(wbcCommandComponentList_);

      // subscribe on the event thread after a short delay
      final int subscribeDelayMillis=300;
      // Subscribing is deferred. After 300 ms this thread posts an AutoSubscribeEvent, so
      // autoSubscribe runs on the event thread.
      Thread delayThread =
	new Thread(new AutoSubscribeDelayTask(subscribeDelayMillis),
		   "DelayThread");
      delayThread.setPriority(Thread.MIN_PRIORITY);
      delayThread.start();
      return;
    }
    catch(IOException e){e.printStackTrace();}
    catch(SerializationException e){e.printStackTrace();}
    catch(ReplyException e){e.printStackTrace();}
    // Reached only when one of the startup calls above threw; the connection is then shut down.
    // The dialog is shown without this applet's lock, which errorOccuredImpl takes on the event
    // thread.
      JOptionPane.
	showMessageDialog(this,"Startup failed.",
			  "Communication Error",JOptionPane.ERROR_MESSAGE);
    connectionShutdown();
  }
  
  /**
   * Iterates over the JPanel objects in the list of WBCComponents, 
   * calling their initAxes, initIOConfig and initialize methods.
   */  
  protected 
    void initWBCComponents(Vector wbcComponentList,String[] axes,
			   IODescriptor[] iol)
    throws IOException,SerializationException,ReplyException{
    Enumeration compEnum=wbcComponentList.elements();
    while(compEnum.hasMoreElements()) {
      Object obj=compEnum.nextElement();
      
      if ( obj instanceof WBCComponent) {
	WBCComponent wbcc=(WBCComponent)obj;
	wbcc.initAxes(axes);
	
	wbcc.initIOConfig(iol);

	// call the initialize method of each component to give them
	// a chance to do their own thing based on the RMI-related objects
	// we expose through this interface
	wbcc.initialize(this);
      }
    }	    
  }
  /**
   * The b_started_ guard keeps a stop followed by destroy from running this twice. Subscriptions
   * are dropped before state is stored and before the connection closes.
   */
  public void stop(){
    if(b_started_){
      b_started_=false;

      if(!b_offlineMode && controllerConnection_.isConnected()){
	autoUnsubscribe();
      }

      // stash the state of the components
      storeState(wbcComponentList_);
      storeState(wbcCommandComponentList_);

      connectionShutdown();
    }
  }
  public void destroy(){
    stop();
  }
  

  /**
   * Handle either subscribing or unsubscribing depending on which tab
   * is selected.
   */
  public
    void stateChanged(ChangeEvent ce){
    // no new subscriptions unless connected and not in offline mode.
    if(!b_offlineMode && controllerConnection_.isConnected()){
      currentTabIdx_=
	checkTabSwitch(jtp_,currentTabIdx_,wbcComponentList_);
      currentCommandTabIdx_=
	checkTabSwitch(jtpCmd_,currentCommandTabIdx_,
		       wbcCommandComponentList_);
    }
  }
  /**
   * Checks to see if the user has switched tabs, and (un)subscribes
   * if they have.
   */
  protected 
    int checkTabSwitch(JTabbedPane jtp,int oldIdx,Vector compList){
    int newIdx=jtp.getSelectedIndex();
    if(oldIdx!=newIdx){
      // A failed unsubscribe is logged only, so the new tab is still subscribed. Both lists must
      // hold a WBCComponent at every tab index.
      try{((WBCComponent)compList.elementAt(oldIdx)).autoUnsubscribe();}
      catch(Exception ex){ex.printStackTrace();}
      try {((WBCComponent)compList.elementAt(newIdx)).autoSubscribe();}	
      catch(Exception ex){ex.printStackTrace();}
    }
    return newIdx;
  }
  /**
   * Connects to the controller and starts the message dispatcher.
   */
  public
    boolean connect(){
    System.out.println("Connecting to: "+controllerIP_);
    try{
      InetAddress connectAddr=InetAddress.getByName(controllerIP_);
      // The controller is reached on TCP port 4040.
      controllerConnection_.connect(connectAddr,4040);
      System.out.println("connected");
      
      // mark the connection as valid
      b_running_=true;

      messageDispatcher_.start();
    }
    catch(Exception ex){
      ex.printStackTrace();
      return false;
    }
    return true;
  }
  /**
   * Reports message errors sent to us by the controller.
   */
  public 
    void handleMessage(Message msg){
    if(msg.data instanceof MessageError){
      MessageError errmsg = (MessageError)msg.data;
      System.out.println("WebControllerApplet::handleMessage-- Message error: "+
			 errmsg.returned);
      JOptionPane.showMessageDialog(this,errmsg.returned,"Error",
				    JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * AutoSubscribeEvent and MessagingErrorEvent use this applet as their source, so the event queue
   * delivers them here; everything else takes the normal path.
   */
  protected void processEvent(AWTEvent awte){
    if(awte instanceof AutoSubscribeEvent){
      // raise priority here; this is on the event thread
      Thread.currentThread().setPriority(Thread.MAX_PRIORITY-1);
      autoSubscribe();
    }
    else if(awte instanceof MessagingErrorEvent){
      errorOccuredImpl();
    }
    else{
      super.processEvent(awte);
    }
  }
  /**
   * Subscribes the components of the currently selected tabs.
   */
  protected 
    synchronized void autoSubscribe(){
    System.out.println("Auto-Subscribe");
    if(!controllerConnection_.isConnected()){
      return;
    }
    try{
      Object obj=wbcComponentList_.elementAt(currentTabIdx_);
      if ( obj instanceof WBCComponent) {
	WBCComponent wbcc=(WBCComponent)obj;
	wbcc.autoSubscribe();
      }               	    
      obj=wbcCommandComponentList_.elementAt(currentCommandTabIdx_);
      if ( obj instanceof WBCComponent) {
	WBCComponent wbcc=(WBCComponent)obj;
	wbcc.autoSubscribe();
      }               	    
      b_subscribed_ = true;
      return;
    }
    catch(IOException e){e.printStackTrace();}
    catch(SerializationException e){e.printStackTrace();}
    catch(ReplyException e){e.printStackTrace();}
    connectionShutdown();
  }
  /**
   * Unsubscribes the command table and the components of the currently
   * selected tabs.
   */
  protected 
    synchronized void autoUnsubscribe(){
    System.out.println("Auto-Unsubscribe");
    if(!controllerConnection_.isConnected()){
      return;
    }
    // Skips the work when no autoSubscribe has finished, for example when startup failed.
    if(!b_subscribed_)
      return;

    try{
      // The command table is unsubscribed every time, even when a group tab is the selected
      // command tab.
      cmdTable_.autoUnsubscribe();
      Object obj=wbcComponentList_.elementAt(currentTabIdx_);
      if ( obj instanceof WBCComponent) {
	WBCComponent wbcc=(WBCComponent)obj;
	wbcc.autoUnsubscribe();
      }               	    
      obj=wbcCommandComponentList_.elementAt(currentCommandTabIdx_);
      if ( obj instanceof WBCComponent) {
	WBCComponent wbcc=(WBCComponent)obj;
	wbcc.autoUnsubscribe();
      }               	    
    }
    catch(IOException e){e.printStackTrace();}
    catch(SerializationException e){e.printStackTrace();}
    catch(ReplyException e){e.printStackTrace();}
  }
  protected 
    void storeState(Vector comps) {
    Enumeration compEnum=comps.elements();
    while(compEnum.hasMoreElements()) {
      Object obj=compEnum.nextElement();
      
      if ( obj instanceof WBCComponent) {
	((WBCComponent)obj).storeState(persistanceMap_);
      }
    }
  }
  
  protected 
    void restoreState(Vector comps) {
    Enumeration compEnum=comps.elements();
    while(compEnum.hasMoreElements()) {
      Object obj=compEnum.nextElement();
      
      if ( obj instanceof WBCComponent) {
	((WBCComponent)obj).restoreState(persistanceMap_);
      }
    }
  }
  // subscription manipulation by interested wbc components
  public synchronized void suspendSubscriptions(){
    // The flag makes repeated suspend calls a no-op until restoreSubscriptions clears it.
    if(!b_subscriptionsSuspended_){
      b_subscriptionsSuspended_ = true;
      autoUnsubscribe();
    }
  }
  public synchronized void restoreSubscriptions(){
    if(b_subscriptionsSuspended_){
      b_subscriptionsSuspended_ = false;
      autoSubscribe();
    }
  }
  public Object getRMIObject(String objName){
    return rmiObjMap_.get(objName);
  }
  public String getIPAddr(){
    return controllerIP_;
  }
  public boolean isConnected(){
    // In offline mode this reports connected, so components act as if online.
    return controllerConnection_.isConnected()||b_offlineMode;
  }
  public synchronized void errorOccured(MessagingError e){
    System.out.println("errorOccured-- error type = "+e.getErrorType());
    // report only the first error, and on the event thread
    if(b_started_&&b_running_&&!b_errorMessage_){
      b_errorMessage_=true;
      Toolkit.getDefaultToolkit().getSystemEventQueue().
	postEvent(new MessagingErrorEvent());
    }
  }
  /**
   * Components are told the link is lost only when the connection really reports disconnected.
   */
  public synchronized void errorOccuredImpl(){
    if(b_started_){
      JOptionPane.
	showMessageDialog(this,
			  "Communication Error! Please check controller, and refresh applet.",
			  "Communication Error",
			  JOptionPane.ERROR_MESSAGE);
      if(!controllerConnection_.isConnected()){
	notifyDisconnected(wbcComponentList_);
	notifyDisconnected(wbcCommandComponentList_);
      }
    }
  }
  protected 
    void notifyDisconnected(Vector comps) {
    Enumeration compEnum=comps.elements();
    while(compEnum.hasMoreElements()) {
      Object obj=compEnum.nextElement();
      
      if ( obj instanceof WBCComponent) {
	((WBCComponent)obj).connectionLost();
      }
    }
  }
  protected void offlineStart(){
    System.out.println("offline mode");

    // initialize with dummy axes and io cfg
    String[] axes=new String[]{"Ax1",
			       "Ax2","Ax3","Ax4","Ax5","Ax6",
			       "Ax7","Ax8","Ax9","Ax10","Ax11","Ax12"};
    // Two dummy descriptors with the same id 0x1, types 0 and 1, mask 0xff.
    IODescriptor[] iol=new IODescriptor[2];
    int i=0;
    iol[i]=new IODescriptor();
    iol[i].id=0x1;
    iol[i].type=0;
    iol[i].mask=0xff;
    i++;
    iol[i]=new IODescriptor();
    iol[i].id=0x1;
    iol[i].type=1;
    iol[i].mask=0xff;

    // dummy group panels
    Vector groupNameVec = new Vector();
    Vector labelVec = new Vector(); // each element is a String[]
    Vector aGroupVec = new Vector(); // each element is a String[]
    
    groupNameVec.addElement("XYZ");
    String[] xyzAxisNames = {"x_axis","y_axis","z_axis"};
    String[] xyzLabels = {"X","Y","Z"};
    aGroupVec.addElement(xyzAxisNames);
    labelVec.addElement(xyzLabels);
    
    groupNameVec.addElement("Scara Robot");
    String[] scaraAxisNames = {"j1","j2","z","j3","j4"};
    String[] scaraLabels = {"X","Y","Z","Theta"};
    aGroupVec.addElement(scaraAxisNames); 
    labelVec.addElement(scaraLabels);
    
    groupNameVec.addElement("Arm");
    String[] armAxisNames = {"shoulder1","shoulder2","shoulder3","elbow","wrist1","wrist2"};
    String[] armLabels = {"X","Y","Z","R","P","Y"};
    aGroupVec.addElement(armAxisNames);
    labelVec.addElement(armLabels);

    // Here the vectors are axis names and labels; online, the same slots carry joint and world
    // axis names.
    addGroupPanels(groupNameVec, aGroupVec, labelVec);

    // initialize wbc's 
    offlineInit(wbcComponentList_,axes,iol);
    offlineInit(wbcCommandComponentList_,axes,iol);
    restoreState(wbcComponentList_);
    restoreState(wbcCommandComponentList_);
  }
  /**
   * Unlike initWBCComponents, this skips initialize, so no component touches remote objects.
   */
  protected
    void offlineInit(Vector comps,String[] axes,IODescriptor[] iol){
    Enumeration compEnum=comps.elements();
    while(compEnum.hasMoreElements()){
      Object obj=compEnum.nextElement();
      if(obj instanceof WBCComponent){
	WBCComponent wbcc=(WBCComponent)obj;
	wbcc.initAxes(axes);
	wbcc.initIOConfig(iol);
      }
    }
  }
  /**
   * Clears b_running_ first so errors raised while closing are not reported.
   */
  protected void connectionShutdown(){
    System.out.println("shutdown connetion");
    b_running_=false;

    try{
      controllerConnection_.disconnect();
    }
    catch(IOException ioe){
      ioe.printStackTrace();
    }
    messageDispatcher_.stop();
  }

  /**
   * All three vectors must have the same length, or a RuntimeException is thrown. Elements are a
   * String, a String[] and a String[].
   */
  protected void addGroupPanels(Vector groupNameVec, Vector aGroupVec, Vector labelVec){
    // check sizes
    if(!((groupNameVec.size()==aGroupVec.size())&&(aGroupVec.size()==labelVec.size()))){
      throw new RuntimeException("Illegal argument WebControllerApplet add groups-- sizes don't match");
    }
    
    // create panels
    
    for(int i = 0; i < groupNameVec.size(); i++){
      String groupName = (String)groupNameVec.elementAt(i);
      String[] axisNames = (String[])aGroupVec.elementAt(i);
      String[] axisLabels = (String[])labelVec.elementAt(i);
      
      // A null axis-name array adds no tab.
      if(axisNames != null){
	GroupCommandPanel gcp = new GroupCommandPanel(groupName,axisNames,axisLabels);
	JScrollPane jsp = 
	  new JScrollPane(gcp,
			  ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	jsp.setPreferredSize(new Dimension(590,425));
	jsp.setMinimumSize(new Dimension(590,150));
	jtpCmd_.add(jsp);
	// The new tab is the last one; a group without axis names added none before it.
	jtpCmd_.setTitleAt(jtpCmd_.getTabCount()-1,"   "+groupName+"    ");
	wbcCommandComponentList_.add(gcp);
      }
    }
    
  }

  HashMap rmiObjMap_=new HashMap();
  CommandTable cmdTable_;
  JTabbedPane jtp_=new JTabbedPane();
  JTabbedPane jtpCmd_ = new JTabbedPane();
  JScrollPane alarmPane_,cmdScrlPane_,ioPanelPane_,dataLogPane_,driveMemPane_;
  JScrollPane groupPane_,mQDebugPane_,diagPane_;
  AlarmPanel almPanel_;
  DriveMemPanel driveMemPanel_;
  IOPanel ioPanel_;  
  DataLogPanel dataLogPanel_;
  AxisParamsPanel axisParamsPanel_;
  GroupPanel groupPanel_;
  DiagnosticsPanel diagPanel_;
  TeachPanel teachPanel_;
  boolean b_running_=false,b_started_=false,b_errorMessage_=false,
    b_subscriptionsSuspended_=false,b_subscribed_=false;
  int currentTabIdx_,currentCommandTabIdx_;
  Vector wbcComponentList_=new Vector(8),wbcCommandComponentList_=new Vector(8);
  String controllerIP_;
  /**
   * The ids 2009 and 2019 lie above AWTEvent.RESERVED_ID_MAX, so they cannot clash with AWT's own
   * event ids.
   */
  class AutoSubscribeEvent extends AWTEvent{
    AutoSubscribeEvent(){super(WebControllerApplet.this,2009);}
  }
  MessageDispatcher messageDispatcher_;
  AxisManager axisManager_;
  AxisGroupAdapter axisGroupAdapter_;
  IOManager ioManager_;
  class MessagingErrorEvent extends AWTEvent{
    MessagingErrorEvent(){super(WebControllerApplet.this,2019);}
  }
  

  class AutoSubscribeDelayTask implements Runnable{
    AutoSubscribeDelayTask(int millis){
      millis_=millis;
    }
    public void run(){
      // An interrupt only shortens the delay; the event is posted anyway.
      try{Thread.sleep(millis_);}catch(InterruptedException ie){}
      Toolkit.getDefaultToolkit().getSystemEventQueue().
	postEvent(new AutoSubscribeEvent());
      
    }
    int millis_;
  }
  
  XMLConnection controllerConnection_;
  // global offline/online status 
  static boolean b_offlineMode;
  static Component rootComponent_;
  static HashMap persistanceMap_;
  static Frame rootFrame_;
}
