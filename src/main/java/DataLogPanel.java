/*
 * Swing panel that sets up data logging on a remote controller, downloads the finished log and
 * plots it on a Graph, with redisplay, save and FFT options. Start Logging reads channels from
 * StartLoggingDialog and creates a log job through loggerAdapter_. It then starts the job at once
 * or arms MoveTrigger and LogFullTrigger listeners that start or stop it on segment or log events.
 * Stopping, by button or trigger, runs fetchDataLog, which downloads on a FetchTask thread and
 * then parses on a ParseTask thread. Custom AWT events posted to the system queue show the modal
 * wait dialog and run parseCompleted on the event-dispatch thread. initialize must run before any
 * logging because it fills the adapters, the axis-to-group map and the triggers.
 */
import com.melvatec.noc.graph.ArrayDataModel;
import com.melvatec.noc.graph.Graph;
import com.melvatec.noc.graph.MouseZoomControl;
import com.melvatec.noc.graph.ViewableArea;
import com.melvatec.noc.graph.ViewableAreaAdjuster;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DataLogPanel extends Box implements WBCComponent
{
  public DataLogPanel(Frame owner)
  {
    super(BoxLayout.Y_AXIS);

    // Create dialogs.
    fftDialog = new FFTDialog(owner, "FFT");
    // sld is shared by the start, recalc, FFT, fetch and parse code, and its lists and text fields
    // are read again long after it closes, so its contents at fetch time decide how the log is
    // sized and parsed.
    sld = new StartLoggingDialog(owner, "Start Logging");

    // Download dialog.
    JOptionPane optionPane = new JOptionPane(
      "Please wait while the log is retrieved from the controller.",
      JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
    // An empty options array leaves the pane with no buttons, so the user cannot dismiss the wait
    // dialog; only hideDownloadDialog closes it.
    optionPane.setOptions(new Object[] {});

    // JOptionPane.createDialog returns a modal dialog, so showing it in showDownloadDialogImpl
    // blocks that call while events keep being dispatched.
    downloadDialog = optionPane.createDialog(owner, "Downloading log...");


    // Set up button panel.
    JPanel panel = new JPanel();
    // Null layout: each button is placed by absolute bounds, and the panel is pinned to 160 by 195
    // so the Box can neither stretch nor shrink it.
    panel.setLayout(null);
    panel.setSize(160, 195);
    panel.setPreferredSize(new Dimension(160, 195));
    panel.setMinimumSize(new Dimension(160, 195));
    panel.setMaximumSize(new Dimension(160, 195));

    // Buttons are 150 by 30 at a 35-pixel pitch (y = 5, 40, 75, 110, 145), so the last one ends at
    // 175 inside the 195-pixel panel.
    startLoggingButton.setBounds(5, 5, 150, 30);
    stopLoggingButton.setBounds(5, 40, 150, 30);
    recalcLoggingButton.setBounds(5, 75, 150, 30);
    saveLogButton.setBounds(5, 110, 150, 30);
    fftButton.setBounds(5, 145, 150, 30);

    panel.add(startLoggingButton);
    panel.add(stopLoggingButton);
    panel.add(recalcLoggingButton);
    panel.add(saveLogButton);
    panel.add(fftButton);

    // Set up Box.
    contentBox.add(Box.createHorizontalStrut(BORDER_SPACING));
    graph.setPreferredSize(new java.awt.Dimension(300, 100));
    contentBox.add(graph);
    contentBox.add(Box.createHorizontalStrut(BORDER_SPACING));
    contentBox.add(panel);
    contentBox.add(Box.createHorizontalStrut(BORDER_SPACING));

    // The panel stacks a strut, the horizontal contentBox holding the graph and button panel, then
    // another strut.
    add(createVerticalStrut(BORDER_SPACING));
    add(contentBox);
    add(createVerticalStrut(BORDER_SPACING));

    // Set up graph.
    graph.setViewingArea(0.0, -100.0, 50.0, 100.0);
    graph.setGridSpacing(10.0, 40.0);
    graph.setGridVisible(true);
    graph.setTickSpacing(10.0, 40.0);
    graph.setTickVisible(true);
    graph.getTickControl().setXDecimalFormat(new java.text.DecimalFormat("0.0"));
    graph.getTickControl().setYDecimalFormat(new java.text.DecimalFormat("0.0"));
    // The zoom control is built only for its effect on graph; no reference to it is kept.
    new MouseZoomControl(graph);

    // Initialise buttons.
    startLoggingButton.setEnabled(true);
    stopLoggingButton.setEnabled(false);
    recalcLoggingButton.setEnabled(false);
    saveLogButton.setEnabled(false);
    fftButton.setEnabled(false);

    // Create event listeners.
    startLoggingButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The same dialog is reused for Display Options, so the title and recalc mode are reset
        // before each showing; because it is modal, show returns only after the user closes it.
        sld.setTitle("Start Logging");
        sld.setModal(true);
        sld.setRecalcMode(false);
        sld.show();

        // Nothing happens if the dialog was cancelled or the controller is not connected.
        if (!sld.b_cancel)
        if (componentManager_.isConnected())
        {
          try {
            Vector axisLogInfoList = sld.getAxisLogInfoList();
            Vector diLogInfoList = sld.getDILogInfoList();
            Vector groupLogInfoList = sld.getGroupLogInfoList();

            // A log job is created only when at least one axis, digital input or group channel was
            // selected.
            if (axisLogInfoList.size() != 0 || diLogInfoList.size() != 0 ||
                groupLogInfoList.size() != 0)
            {
              // Set up logging parameters.
              LogInfo logInfo = new LogInfo();
              // A malformed number in either field throws NumberFormatException, which the generic
              // catch below handles, so no job is created.
              logInfo.period = Double.parseDouble(sld.periodTextField.getText());
              logInfo.nRecords = Integer.parseInt(sld.bufferSizeTextField.getText());
              logInfo.circular = sld.circularCheckBox.isSelected();
              logInfo.startTrigger = "";
              logInfo.endTrigger = "";

              // Get log request list.
              DataLogRequest logRequest = new DataLogRequest(
                axisLogInfoList, diLogInfoList, groupLogInfoList);
              LogItem[] items = logRequest.getLogItemArray();

              // Set up logging.
              logJob_ = loggerAdapter_.setupLog(logInfo, items);

              // A move trigger needs axis or group channels, because MoveTrigger listens to group
              // segment events; with only digital inputs selected, logging starts at once whatever
              // start trigger was chosen.
              if ((sld.getStartTrigger() != StartLoggingDialog.NOW_TRIGGER) &&
                  (axisLogInfoList.size() != 0 || groupLogInfoList.size() != 0))
              {
                // When both start and stop are move triggers, the stop trigger is subscribed now
                // but muted and the start action unmutes it, so only queue-empty events after the
                // move has started can stop the log.
                if ((sld.getStartTrigger() == StartLoggingDialog.MOVE_START_TRIGGER) && moveStartTrigger_ != null)
                {
                  // Configure move end trigger.
                  if ((sld.getStopTrigger() == StartLoggingDialog.MOVE_STOP_TRIGGER) &&
                      moveStopTrigger_ != null)
                  {
                    // Start logging on move start, then enable move end trigger.
                    moveStartTrigger_.configure(axisToGroupMap_, axisLogInfoList,
                                        groupLogInfoList, new StartLoggingEnableMoveEndTriggerAction(logJob_));

                    // Configure move end trigger with event processing off
                    // until the move start action enables it.
                    moveStopTrigger_.configure(axisToGroupMap_, axisLogInfoList,
                                        groupLogInfoList, new StopLoggingAction(), false);
                  }
                  else
                  {
                    // Configure move start trigger here.
                    moveStartTrigger_.configure(axisToGroupMap_, axisLogInfoList,
                                        groupLogInfoList, new StartLoggingAction(logJob_));
                  }

                  // Configure log full trigger if required.
                  if ((sld.getStopTrigger() == StartLoggingDialog.BUFFER_FULL_TRIGGER) &&
                      logFullTrigger_ != null)
                  {
                    // The log-full trigger listens on logJob_ and fetches the log when the
                    // controller reports the buffer full.
                    logFullTrigger_.configure(logJob_);
                  }
                }
              }
              else
              {
                // No start trigger.  Start logging now.
                loggerAdapter_.startLogging(logJob_);

                // Configure move end trigger if required.
                if ((sld.getStopTrigger() == StartLoggingDialog.MOVE_STOP_TRIGGER) &&
                    moveStopTrigger_ != null)
                  moveStopTrigger_.configure(axisToGroupMap_, axisLogInfoList,
                                      groupLogInfoList, new StopLoggingAction());

                // Configure log full trigger if required.
                if ((sld.getStopTrigger() == StartLoggingDialog.BUFFER_FULL_TRIGGER) &&
                    logFullTrigger_ != null)
                  logFullTrigger_.configure(logJob_);
              }

              // The previous plot is cleared while b_showFFT_ still says which set is on screen.
              removeDataModels();

              // Update buttons.
              startLoggingButton.setEnabled(false);
              // Only Stop stays enabled until a fetch and parse finish, when parseCompleted resets
              // the buttons.
              stopLoggingButton.setEnabled(true);
              recalcLoggingButton.setEnabled(false);
              saveLogButton.setEnabled(false);
              fftButton.setEnabled(false);
            }
          }
          catch (ReplyException ex)
          {
            // Any failure leaves the buttons in their previous state, because they are updated
            // only at the end of the try block.
            System.out.println("ReplyException occurred in action handler for start logging.");
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      }
    });
    stopLoggingButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // Disable triggers.
          if (moveStopTrigger_ != null)
            moveStopTrigger_.disable();
          if (logFullTrigger_ != null)
            logFullTrigger_.disable();
          if (moveStartTrigger_ != null)
            moveStartTrigger_.disable();

          // fetchDataLog stops, saves and downloads the job in the background, and returns once
          // the wait-dialog event is posted.
          fetchDataLog();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    });
    recalcLoggingButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        sld.setTitle("Display Options");
        sld.setModal(true);
        // In recalc mode the dialog changes only the channels and options used to parse the log
        // already in dataLog_; no new job is made.
        sld.setRecalcMode(true);
        sld.show();

        if (!sld.b_cancel)
        {
          try
          {
            // Old models are removed before parsing because parseDataLogImpl replaces dataModel_
            // and clears b_showFFT_, after which the old curves could no longer be found for
            // removal.
            removeDataModels();
            parseDataLog();
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
            // parseDataLog only starts a thread, so an exception here means no ParseCompletedEvent
            // will arrive; parseCompleted is called directly to restore the buttons and cursor.
            parseCompleted();
          }
        }
      }
    });
    saveLogButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The Save button is enabled only by parseCompleted and only while dataLog_ is non-null.
        if (chooser_.showSaveDialog(DataLogPanel.this) ==
            JFileChooser.APPROVE_OPTION &&
            chooser_.getSelectedFile() != null)
        {
          try
          {
            FileWriter output = new FileWriter(chooser_.getSelectedFile());
            // Writes the log text from getLogString, not the parsed graph models.
            output.write(dataLog_.getLogString());
            output.flush();
            output.close();
          }
          catch (IOException ex)
          {
            ex.printStackTrace();
          }
        }
      }
    });
    fftButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The sample period is reread from the dialog's period field, so the FFT uses whatever
        // period is typed there now.
        fftDialog.setLogData(dataModel_, dataInfo_, Double.parseDouble(sld.periodTextField.getText()));
        fftDialog.setModal(true);
        fftDialog.show();

        // Removal must happen before b_showFFT_ is updated, because removeDataModels picks the
        // time or FFT set from that flag.
        removeDataModels();

        // The dialog's result decides whether the graph now shows the FFT models or returns to the
        // time series.
        b_showFFT_ = fftDialog.isFFTDisplayed();
        fftDataModel_ = fftDialog.getFFTDataModel();

        showDataModels();
      }
    });
  }

  public void initialize(WBCComponentManager componentManager)
    throws IOException, SerializationException, ReplyException
  {
    // Remote objects are looked up by name; each cast throws ClassCastException if the name maps
    // to another type.
    componentManager_ = componentManager;
    loggerAdapter_ = (LoggerAdapter)componentManager.getRMIObject("Logger");
    ipAddress_ = componentManager.getIPAddr();
    axisManager_ = (AxisManager)componentManager.getRMIObject("AxisManager");
    // rmiGroup_ is needed both for the axis-to-group map and for both move triggers, and
    // createAxisToGroupMap also fills axisGroupNames_, which is why that call runs before
    // sld.initGroup.
    rmiGroup_ = (AxisGroupAdapter)componentManager.getRMIObject("AxisGroup");

    // Get axis/group information now.
    axisToGroupMap_ = createAxisToGroupMap(axisManager_, rmiGroup_);

    // Initialize axis group selection dialog.
    sld.initGroup(axisGroupNames_);

    // Initialize triggers.
    moveStartTrigger_ = new MoveTrigger(rmiGroup_, SegmentEvent.EventType.started);
    // The start trigger fires on a started segment event and the stop trigger on queueEmpty; both
    // share rmiGroup_, but each keeps its own groups, action and flags.
    moveStopTrigger_ = new MoveTrigger(rmiGroup_, SegmentEvent.EventType.queueEmpty);
    logFullTrigger_ = new LogFullTrigger(loggerAdapter_);
  }

  public void initAxes(String[] names)
  {
    sld.initAxes(names);
  }

  public void initIOConfig(IODescriptor[] descriptors)
  {
    // Each name is a type prefix plus the id: type 0 to 3 selects DO, DI, AO or AI, so type 1 with
    // id 4 gives "DI4"; a type outside 0 to 3 throws ArrayIndexOutOfBoundsException.
    String[] names = new String[descriptors.length];
    String[] ids = new String[] { "DO", "DI", "AO", "AI" };

    for (int i = 0; i < descriptors.length; i++)
      names[i] = ids[descriptors[i].type] + descriptors[i].id;

    // Names of every descriptor type are passed, not only the DI entries.
    sld.initDI(names);
  }

  /**
   * The panel keeps no subscriptions of its own, so both hooks do nothing.
   */
  public void autoSubscribe() throws IOException,
    SerializationException, ReplyException
  {
  }

  public void autoUnsubscribe() throws IOException,
    SerializationException, ReplyException
  {
  }

  /**
   * dataLog_ is stored even when it is null; restoreState treats a null entry like a missing one
   * and skips parsing.
   */
  public void storeState(HashMap map)
  {
    sld.storeState(map);
    map.put("DataLog", dataLog_);
  }

  public void restoreState(HashMap map)
  {
    sld.restoreState(map);

    Object obj;

    if ((obj = map.get("DataLog")) != null)
    {
      dataLog_ = (DataLog)obj;
      // A restored log is parsed in the background like a freshly fetched one, so parseCompleted
      // re-enables the buttons and redraws.
      parseDataLog();
    }
  }

  /**
   * Start and Stop need the controller and are disabled; the recalc, save and FFT buttons work on
   * the local log and stay as they were.
   */
  public void connectionLost()
  {
    startLoggingButton.setEnabled(false);
    stopLoggingButton.setEnabled(false);
  }

  protected void processEvent(AWTEvent e)
  {
    // The completion events run their handler here and then still pass on to super.processEvent;
    // only the download-dialog event stops here.
    if (e instanceof FetchCompletedEvent)
      fetchCompleted();
    else if (e instanceof ParseCompletedEvent)
      parseCompleted();

    if (e instanceof ShowDownloadDialogEvent)
      showDownloadDialogImpl();
    else
      super.processEvent(e);
  }

  void fetchDataLog()
  {
    // The wait cursor stays until parseCompleted restores the default cursor.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Disable stop button.
    stopLoggingButton.setEnabled(false);

    // Disable RMI updates while downloading.
    if (componentManager_ != null)
      componentManager_.suspendSubscriptions();

    // Create hourglass and download log in new thread.
    b_downloading_ = true;

    // The subscriptions suspended above are restored in parseCompleted, and b_downloading_ tells
    // showDownloadDialogImpl whether the wait dialog is still needed; the worker runs at minimum
    // priority.
    Thread worker = new Thread(new FetchTask(), "FetchThread");
    worker.setPriority(Thread.MIN_PRIORITY);
    worker.start();

    // The dialog is shown through a posted event rather than directly, so fetchDataLog returns at
    // once and the modal show happens on the event-dispatch thread even when a trigger callback
    // calls fetchDataLog.
    showDownloadDialog();
  }

  /**
   * Runs on the FetchTask thread; any exception propagates to FetchTask.run, which then discards
   * dataLog_.
   */
  void fetchDataLogImpl() throws IOException, SerializationException,
    ReplyException
  {
    // Count the number of items to be logged.
    Vector axisLogInfoList = sld.getAxisLogInfoList();
    Vector diLogInfoList = sld.getDILogInfoList();
    Vector groupLogInfoList = sld.getGroupLogInfoList();
    // A record count of 2000 is used when the buffer-size field does not parse as an int; the
    // channel count is the sum of the three selection lists as sld holds them now.
    int nLogItems = 2000;

    try { nLogItems = Integer.parseInt(sld.bufferSizeTextField.getText()); }
    catch (Exception ex) { }

    dataLog_ = new DataLog(nLogItems, axisLogInfoList.size() + diLogInfoList.size() +
      groupLogInfoList.size());

    // Order matters: the job is stopped, saved as tempLogFile_ and only then deleted, and the
    // saved file is fetched from ipAddress_ at tempLogDir_ + tempLogFile_, which is "logs/" +
    // "Log.txt" = "logs/Log.txt".
    loggerAdapter_.stopLogging(logJob_);
    loggerAdapter_.saveLog(logJob_, tempLogFile_);
    loggerAdapter_.deleteLog(logJob_);

    dataLog_.fetch(ipAddress_, tempLogDir_ + tempLogFile_);
  }

  void fetchCompleted()
  {
  }

  void parseDataLog()
  {
    // Parsing runs on its own thread whether it is reached from FetchTask or from the recalc and
    // restore paths; completion is reported through ParseCompletedEvent.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Create hourglass and parse log in new thread.
    Thread worker = new Thread(new ParseTask(), "ParseThread");
    worker.setPriority(Thread.MIN_PRIORITY);
    worker.start();
  }

  void parseDataLogImpl() throws DataLogException
  {
    // When dataLog_ is null, as after a failed fetch, nothing is parsed and dataModel_ keeps its
    // previous arrays.
    if (dataLog_ != null)
    {
      DataLogParser parser =
        new DataLogParser(sld.getAxisLogInfoList(), sld.getDILogInfoList(),
        sld.getGroupLogInfoList());

      // The parser uses the current selection lists, so the log is split into curves by whatever
      // channels sld lists now.
      dataModel_ = parser.parseLog(dataLog_.getLogString());
      dataInfo_ = parser.getLogInfo();
      // Freshly parsed time-series models are shown rather than an older FFT result.
      b_showFFT_ = false;
    }
  }

  void parseCompleted()
  {
    b_downloading_ = false;
    // Buttons that need a log are enabled only when a log survived both fetch and parse.
    boolean b_enable = dataLog_ != null;
    // The download dialog may have been shown after the parse worker hid it.
    hideDownloadDialog();

    startLoggingButton.setEnabled(true);
    stopLoggingButton.setEnabled(false);

    // Re-enable RMI updates.
    if (componentManager_ != null)
      componentManager_.restoreSubscriptions();

    recalcLoggingButton.setEnabled(b_enable);
    saveLogButton.setEnabled(b_enable);
    fftButton.setEnabled(b_enable);

    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    if (b_enable)
      showDataModels();
  }

  void showDataModels()
  {
    ArrayDataModel[] dataModels;

    // Shows the same set that removeDataModels will later remove, which keeps adding and removing
    // in step.
    if (b_showFFT_)
      dataModels = fftDataModel_;
    else
      dataModels = dataModel_;

    // With an empty set, the graph, grid and view are left unchanged.
    if (dataModels.length == 0)
      return;

    // The bounds start from a new ViewableArea built from the first model's area and widen by
    // union with the area of each further model.
    ViewableArea area = new ViewableArea(dataModels[0].getArea());
    graph.addDataModel(dataModels[0]);

    for (int i = 1; i < dataModels.length; i++)
    {
      graph.addDataModel(dataModels[i]);
      area.union(dataModels[i].getArea());
    }

    // Adjust the viewable area to add a border
    vaAdjuster_.adjustViewableArea(area);

    // Set up tick spacing and number formats.
    graph.getTickControl().setXDecimalFormat(new DecimalFormat(
      getDecimalString(vaAdjuster_.getXDecimalPlaces(area))));
    // As for X above, the adjuster's place count becomes a pattern through getDecimalString; for
    // example, 2 gives "0.00".
    graph.getTickControl().setYDecimalFormat(new DecimalFormat(
      getDecimalString(vaAdjuster_.getYDecimalPlaces(area))));

    // Set up grid and tick spacing using 5 divisions
    double gridSpacing = (area.maxX_ - area.minX_) / 5.0;
    // Example: an X range from 0 to 50 gives grid and tick spacing of 10; a zero-width range gives
    // a spacing of 0.
    double gridSpacingY = (area.maxY_ - area.minY_) / 5.0;

    graph.setGridSpacing(gridSpacing, gridSpacingY);
    graph.setTickSpacing(gridSpacing, gridSpacingY);

    graph.setViewingArea(area);
    graph.getViewControl().viewableAreaChanged(area);
  }

  void showDownloadDialog()
  {
    // Posting from any thread defers the modal show to the event-dispatch thread through
    // processEvent.
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
      new ShowDownloadDialogEvent());
  }

  void showDownloadDialogImpl()
  {
    // The flag keeps the dialog from being shown once parseCompleted has already ended the
    // download.
    if (b_downloading_)
      downloadDialog.show();
  }

  void hideDownloadDialog()
  {
    // Called both from the ParseTask thread and from parseCompleted on the event-dispatch thread.
    downloadDialog.hide();
  }

  String getDecimalString(int number)
  {
    // Maps a place count to a DecimalFormat pattern: 1 to 3 give that many zeros after the point,
    // and every other value, including 0 and negatives, gives four places.
    switch (number)
    {
      case 1: return "0.0";
      case 2: return "0.00";
      case 3: return "0.000";
      default: return "0.0000";
    }
  }

  // Maps each axis to its groups.
  // It also makes a list of groups with more than one axis.
  // This is needed by the axis group item in StartLoggingDialog.
  Hashtable createAxisToGroupMap(AxisManager axisManager, AxisGroup rmiGroup)
    throws IOException, SerializationException, ReplyException
  {
    // Map axis name to one or more group names.
    Hashtable map = new Hashtable();

    // Get group names.
    String[][] holder = new String[1][0];
    // Out-parameter style: the remote call fills holder[0]; if that is null, the loop below does
    // nothing and the map stays empty.
    axisManager.getAxisGroups(holder);
    String[] groupNames = holder[0];

    Vector multiAxisGroups = new Vector();

    for (int i = 0; groupNames != null && i < groupNames.length; i++)
    {
      // Get axes.
      String[][] axisHolder = new String[1][0];
      rmiGroup.getAxesInGroup(groupNames[i], axisHolder);
      String[] axisNames = axisHolder[0];
      if (axisNames == null) axisNames = new String[0];

      // Example: G1 with X and Y and G2 with X give X mapped to [G1, G2], Y mapped to [G1], and
      // axisGroupNames_ = [G1], because only G1 has more than one axis.
      if (axisNames.length > 1)
        multiAxisGroups.addElement(groupNames[i]);

      for (int j = 0; j < axisNames.length; j++)
      {
        Vector groupsOfAxis;

        // Each axis gets one Vector, created the first time it is seen and appended for every
        // group that contains it; a group listing an axis twice adds its name twice.
        if (map.containsKey(axisNames[j]))
          groupsOfAxis = (Vector)map.get(axisNames[j]);
        else
        {
          groupsOfAxis = new Vector();
          map.put(axisNames[j], groupsOfAxis);
        }

        groupsOfAxis.addElement(groupNames[i]);
      }
    }

    // Initialise axisGroupNames_ from multiAxisGroups
    axisGroupNames_ = new String[multiAxisGroups.size()];
    // axisGroupNames_ is set as a side effect for initialize to pass to sld.initGroup, in the
    // order getAxisGroups returned the groups.
    for (int i = 0; i < multiAxisGroups.size(); i++) axisGroupNames_[i] = (String)multiAxisGroups.elementAt(i);
    return map;
  }

  protected void removeDataModels()
  {
    // Removes only the set that b_showFFT_ points at, so callers must call this before changing
    // that flag or replacing the arrays.
    if (b_showFFT_)
    {
      for (int i = 0; i < fftDataModel_.length; i++)
        graph.removeDataModel(fftDataModel_[i]);
    }
    else
    {
      for (int i = 0; i < dataModel_.length; i++)
        graph.removeDataModel(dataModel_[i]);
    }
  }

  class FetchCompletedEvent extends AWTEvent
  {
    FetchCompletedEvent()
    {
      // Event IDs 2010 to 2012 lie above AWTEvent.RESERVED_ID_MAX (1999), the range left for
      // application events, and the panel is the source so its processEvent receives them.
      super(DataLogPanel.this, 2010);
    }
  }

  class ParseCompletedEvent extends AWTEvent
  {
    ParseCompletedEvent()
    {
      super(DataLogPanel.this, 2011);
    }
  }

  class ShowDownloadDialogEvent extends AWTEvent
  {
    ShowDownloadDialogEvent()
    {
      super(DataLogPanel.this, 2012);
    }
  }

  class FetchTask implements Runnable
  {
    public void run()
    {
      try
      {
        // A failed download leaves dataLog_ null, so parseCompleted later disables the log
        // buttons.
        fetchDataLogImpl();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        dataLog_ = null;
      }

      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
        new FetchCompletedEvent());

      // The parse is started from this thread after the post, and the download dialog stays up
      // until ParseTask hides it.
      parseDataLog();
    }

    int delay_;
  }

  class ParseTask implements Runnable
  {
    public void run()
    {
      try
      {
        // Both catch blocks discard the log; the dialog is hidden and completion is posted
        // whatever happened.
        parseDataLogImpl();
      }
      catch (DataLogException ex)
      {
        // Discard the log and await further instructions.
        ex.printStackTrace();
        dataLog_ = null;
      }
      catch (Exception ex)
      {
        // Discard the log and await further instructions.
        ex.printStackTrace();
        dataLog_ = null;
      }

      hideDownloadDialog();
      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
        new ParseCompletedEvent());
    }
  }

  interface TriggerAction
  {
    /**
     * A one-shot step that a trigger runs when its event arrives; the trigger catches the remote
     * exceptions it may throw.
     */
    void doAction() throws IOException, SerializationException, ReplyException;
  }

  class StartLoggingAction implements TriggerAction
  {
    StartLoggingAction(long logID)
    {
      // logID_ captures the job id when the trigger is armed, so a later change of logJob_ does
      // not change which job is started.
      logID_ = logID;
    }

    public void doAction() throws IOException, SerializationException, ReplyException
    {
      loggerAdapter_.startLogging(logID_);
    }

    long logID_;
  }

  class StartLoggingEnableMoveEndTriggerAction implements TriggerAction
  {
    StartLoggingEnableMoveEndTriggerAction(long logID)
    {
      logID_ = logID;
    }

    public void doAction() throws IOException, SerializationException, ReplyException
    {
      // Starts the job first and then unmutes moveStopTrigger_, so queue-empty events count only
      // after logging has begun; this runs under the start trigger's lock and then takes the stop
      // trigger's lock.
      loggerAdapter_.startLogging(logID_);

      // Enable move end trigger.
      moveStopTrigger_.enableEventProcessing();
    }

    long logID_;
  }

  class StopLoggingAction implements TriggerAction
  {
    public void doAction() throws IOException, SerializationException, ReplyException
    {
      // The fetch starts from the trigger callback; fetchDataLog posts the dialog event instead of
      // showing it here.
      fetchDataLog();
    }
  }

  class MoveTrigger implements SegmentEventListener
  {
    /**
     * Runs a TriggerAction once, when a segment event of eventType_ arrives from any group it is
     * subscribed to, then unsubscribes itself.
     */
    MoveTrigger(AxisGroupAdapter rmiGroup, int eventType) throws IOException,
      SerializationException, ReplyException
    {
      rmiGroup_ = rmiGroup;
      eventType_ = eventType;
    }

    void setAxisLogInfo(Hashtable axisToGroupMap, Vector axisLogInfoList,
      Vector groupLogInfoList)
    {
      Enumeration gn, icLogInfo;
      // The groups of an earlier log are dropped; this trigger is not subscribed to them now.
      axisGroups_.removeAllElements();
      // Builds a list without duplicates: every group of each logged axis, then each logged group
      // by name. For example, axis X in G1 and G2 plus group G2 gives [G1, G2]. Axes missing from
      // the map add nothing.
      icLogInfo=axisLogInfoList.elements();
      while(icLogInfo.hasMoreElements())
      {
        LogInfoBase logInfoBase=(LogInfoBase)icLogInfo.nextElement();
        if(axisToGroupMap.containsKey(logInfoBase.name_))
        {
          Vector groupNames=(Vector)axisToGroupMap.get(logInfoBase.name_);
          gn=groupNames.elements();
          while(gn.hasMoreElements())
          {
            String groupName = (String)gn.nextElement();
            if(!axisGroups_.contains(groupName))
              axisGroups_.addElement(groupName);
          }
        }
      }

      gn=groupLogInfoList.elements();
      while(gn.hasMoreElements())
      {
        LogInfoBase logInfoBase = (LogInfoBase)gn.nextElement();
        if(!axisGroups_.contains(logInfoBase.name_))
          axisGroups_.addElement(logInfoBase.name_);
      }
    }

    synchronized void subscribe() throws IOException,
      SerializationException, ReplyException
    {
      Enumeration gn=axisGroups_.elements();
      while(gn.hasMoreElements())
      {
        String groupName = (String)gn.nextElement();
        // One listener registration per group; unsubscribe walks the same axisGroups_, which
        // setAxisLogInfo rebuilds only while the trigger is unsubscribed.
        rmiGroup_.addSegmentEventListener(this, groupName);
      }

      b_subscribed_ = true;
    }

    synchronized void unsubscribe() throws IOException,
      SerializationException, ReplyException
    {
      Enumeration gn=axisGroups_.elements();
      while(gn.hasMoreElements())
      {
        String groupName = (String)gn.nextElement();
          rmiGroup_.removeSegmentEventListener(this, groupName);
      }

      b_subscribed_ = false;
    }

    void configure(Hashtable axisToGroupMap, Vector axisLogInfoList,
      Vector groupLogInfoList, TriggerAction action) throws IOException,
      SerializationException, ReplyException
    {
      // Default form: events are processed as soon as the trigger subscribes.
      configure(axisToGroupMap, axisLogInfoList, groupLogInfoList, action, true);
    }

    synchronized void configure(Hashtable axisToGroupMap, Vector axisLogInfoList,
      Vector groupLogInfoList, TriggerAction action, boolean b_processEvents) throws IOException,
      SerializationException, ReplyException
    {
      // Ignored while already subscribed, so an armed trigger keeps its old action and groups
      // until it is disabled or fires.
      if (!b_subscribed_)
      {
        action_ = action;
        b_processEvents_ = b_processEvents;
        setAxisLogInfo(axisToGroupMap, axisLogInfoList, groupLogInfoList);
        subscribe();
      }
    }

    // Call to start processing segment events, after disabling with disableEventProcessing.
    synchronized void enableEventProcessing()
    {
      b_processEvents_ = true;
    }

    // Call to stop processing segment events, after enabling with enableEventProcessing.
    synchronized void disableEventProcessing()
    {
      b_processEvents_ = false;
    }

    boolean isEventProcessingEnabled()
    {
      return b_processEvents_;
    }

    synchronized void disable() throws IOException, SerializationException,
      ReplyException
    {
      // Repeat calls do nothing, and b_processEvents_ is left as it is until the next configure.
      if (b_subscribed_)
      {
        unsubscribe();
      }
    }

    Vector getAxisGroups()
    {
      return axisGroups_;
    }

    public void eventOccured(SegmentEvent segEvent)
    {
      synchronized (this)
      {
        // Fires only on the matching event type while subscribed and unmuted; holding the lock
        // keeps two events from running the action twice.
        if (segEvent.eventType == eventType_ && b_subscribed_ && b_processEvents_)
        {
          try
          {
            if (action_ != null)
              action_.doAction();

            // One-shot: the trigger unsubscribes after the action, and after a failure it still
            // tries to unsubscribe so that it stops firing.
            disable();
          }
          catch (Exception e)
          {
            try { disable(); }
            catch (Exception ex) { ex.printStackTrace(); }

            e.printStackTrace();
          }
        }
      }
    }

    AxisGroupAdapter rmiGroup_;
    Vector axisGroups_ = new Vector();
    /**
     * b_subscribed_ guards configure and disable, while b_processEvents_ mutes events without
     * unsubscribing.
     */
    boolean b_subscribed_ = false;
    boolean b_processEvents_ = false;
    TriggerAction action_ = null;
    int eventType_;
  }

  class LogFullTrigger implements LogEventListener
  {
    /**
     * Listens to a single job; b_processEvents_ here also marks whether it is registered with
     * loggerAdapter_.
     */
    LogFullTrigger(LoggerAdapter loggerAdapter)
    {
      loggerAdapter_ = loggerAdapter;
    }

    synchronized void configure(long logID) throws IOException,
      SerializationException, ReplyException
    {
      // Ignored while active, so a second configure keeps listening to the first job.
      if (!b_processEvents_)
      {
        logID_ = logID;
        b_processEvents_ = true;

        loggerAdapter_.addLogEventListener(this, logID_);
      }
    }

    synchronized void disable() throws IOException, SerializationException,
      ReplyException
    {
      if (b_processEvents_)
      {
        b_processEvents_ = false;
        loggerAdapter_.removeLogEventListener(this, logID_);
      }
    }

    public void eventOccured(LogEvent logEvent)
    {
      synchronized (this)
      {
        // Reacts only to LOG_FULL (2) while active; disabling before fetchDataLog makes it fire
        // once, and if disable throws, the fetch is skipped.
        if (logEvent.evtCode == LOG_FULL && b_processEvents_)
        {
          try
          {
            // Unsubscribe from log event -- one shot only.
            disable();

            // Upload log.
            fetchDataLog();
          }
          catch (Exception e) { e.printStackTrace(); }
        }
      }
    }

    LoggerAdapter loggerAdapter_;
    boolean b_processEvents_ = false;
    long logID_;

    final static long LOG_START = 0;
    final static long LOG_STOP = 1;
    final static long LOG_FULL = 2;
  }

  // Constants.
  static final int BORDER_SPACING = 3;

  // Members.
  WBCComponentManager componentManager_;
  LoggerAdapter loggerAdapter_;
  String ipAddress_;
  /**
   * saveLog gets tempLogFile_ alone, while DataLog.fetch reads tempLogDir_ + tempLogFile_ from
   * ipAddress_.
   */
  String tempLogDir_ = "logs/";
  String tempLogFile_ = "Log.txt";
  int period_;
  /**
   * Empty arrays rather than null, so removeDataModels and showDataModels can run before any log
   * exists.
   */
  ArrayDataModel[] dataModel_ = new ArrayDataModel[0];
  ArrayDataModel[] fftDataModel_ = new ArrayDataModel[0];
  LogInfoBase[] dataInfo_ = new LogInfoBase[0];
  LogInfoBase[] fftdataInfo_ = new LogInfoBase[0];
  AxisManager axisManager_;
  AxisGroupAdapter rmiGroup_;
  /**
   * Set while a fetch is running; showDownloadDialogImpl checks it and parseCompleted clears it.
   */
  boolean b_downloading_ = false;
  boolean b_showFFT_ = false;
  String[] axisGroupNames_;

  Box contentBox = Box.createHorizontalBox();
  JPanel buttonPanel = new JPanel();
  Graph graph = new Graph();
  JButton startLoggingButton = new JButton("Start Logging..."),
    stopLoggingButton = new JButton("Stop Logging"),
    recalcLoggingButton = new JButton("Display Options..."),
    saveLogButton = new JButton("Save Log..."),
    fftButton = new JButton("FFT...");
  StartLoggingDialog sld;
  FFTDialog fftDialog;
  JDialog downloadDialog;
  JFileChooser chooser_ = new JFileChooser();

  DataLog dataLog_;
  /**
   * Job id from setupLog, used for stop, save and delete, by the start actions and by the log-full
   * listener.
   */
  long logJob_;

  ViewableAreaAdjuster vaAdjuster_ = new ViewableAreaAdjuster();

  /**
   * Maps each axis name to a Vector of group names; initialize replaces it.
   */
  Hashtable axisToGroupMap_ = new Hashtable();

  /**
   * Null until initialize runs, so the start handler checks each trigger before use.
   */
  MoveTrigger moveStartTrigger_;
  MoveTrigger moveStopTrigger_;
  LogFullTrigger logFullTrigger_;
}
