/*
 * Builds a Swing panel that lists active alarms from a remote alarm manager and offers buttons to
 * clear all alarms and to reset the ServoNet. initialize must run first: it fetches the manager
 * object and loads the alarm description file. autoSubscribe then loads the current alarms and
 * registers one listener object for both raised and cleared alarms. That listener turns each alarm
 * code into display strings and posts or removes rows in the shared table model, which the two
 * custom renderers also read to choose a warning or alarm look for each row. A reset first asks
 * for confirmation, then reloads the list after a delay on a separate thread.
 */
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AlarmPanel extends Box implements WBCComponent
{
    public AlarmPanel()
    {
        // Stacks a top spacer, the horizontal content row and a bottom spacer vertically.
        super(BoxLayout.Y_AXIS); 
       // sett clear alarm Buton to disable
	clearAlarmButton.setEnabled(false);	        
	// setup alarm table model
        tm = new AlarmTableModel();
        JTable table = new JTable();
        table.setModel(tm);
        table.setRowHeight(25);
        table.setColumnSelectionAllowed(true);
        table.setDoubleBuffered(true);

        // Column 0 holds the severity string, but SeverityRenderer ignores that value and draws an
        // icon chosen from the row's warning flag. Equal minimum, maximum and preferred widths pin
        // the column at 35 pixels.
        TableColumn severityColumn = table.getColumnModel().getColumn(0);
        severityColumn.setCellRenderer(new SeverityRenderer());
        severityColumn.setPreferredWidth(35);
        severityColumn.setMaxWidth(35);
        severityColumn.setMinWidth(35);
        TableColumn alarmColumn = table.getColumnModel().getColumn(1);
        alarmColumn.setCellRenderer(new AlarmCodeRenderer());
        alarmColumn.setPreferredWidth(70);
        alarmColumn.setMaxWidth(70);
        alarmColumn.setMinWidth(70);

        // Only the source and description columns stay resizable; their preferred widths set the
        // starting split of 160 and 320 pixels.
        table.getColumnModel().getColumn(2).setPreferredWidth(160);
        table.getColumnModel().getColumn(3).setPreferredWidth(320);

	// set button sizes 
	
        buttonBox.add(Box.createVerticalStrut(5));
	// BoxLayout honours minimum and maximum sizes, so setting all three to 140x30 keeps both
	// buttons at one fixed size instead of stretching them to the width of the button column.
	clearAlarmButton.setSize(new Dimension(140,30));
	resetNetButton.setSize(new Dimension(140,30));

	clearAlarmButton.setPreferredSize(new Dimension(140,30));
	resetNetButton.setPreferredSize(new Dimension(140,30));
	clearAlarmButton.setMinimumSize(new Dimension(140,30));
	resetNetButton.setMinimumSize(new Dimension(140,30));
	clearAlarmButton.setMaximumSize(new Dimension(140,30));
	resetNetButton.setMaximumSize(new Dimension(140,30));

	buttonBox.add(clearAlarmButton);
        buttonBox.add(Box.createVerticalStrut(5));
	buttonBox.add(resetNetButton);
        buttonBox.add(Box.createVerticalStrut(5));

        // From left to right the row holds a spacer, the scrolling table, a spacer, the button
        // column and a spacer.
        contentBox.add(Box.createHorizontalStrut(BORDER_SPACING));
        JScrollPane scroller = new JScrollPane(table);
        
        contentBox.add(scroller);
        contentBox.add(Box.createHorizontalStrut(BORDER_SPACING));
        contentBox.add(buttonBox);
        contentBox.add(Box.createHorizontalStrut(BORDER_SPACING));
        add(createVerticalStrut(BORDER_SPACING));
        add(contentBox);
        add(createVerticalStrut(BORDER_SPACING));

        // Created once, so the same instance can be registered in autoSubscribe and removed in
        // autoUnsubscribe.
        almListener = new AlarmListenerImpl();
	clearAlarmButton.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent e) {
		    // Does nothing before initialize has set the adapter, and remote failures are only
		    // printed. The table is not touched here, so rows disappear only as cleared-alarm
		    // events arrive or on a refresh.
		    if (alarmManagerAdapter_ != null) 
			try { 
			    alarmManagerAdapter_.clearAllAlarms(); 
			} catch (Exception er) { 
			    er.printStackTrace(); 
			}
		}
            }
        );
	resetNetButton.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent e) {
                    Object[] options = {"OK", "CANCEL"};
                    // The default choice is CANCEL (options[1]). n is 0 only when OK is pressed;
                    // CANCEL gives 1 and closing the dialog gives JOptionPane.CLOSED_OPTION, and
                    // both of those skip the reset.
                    int n = JOptionPane.showOptionDialog(null, 
                            "Resetting the ServoNet will:\n" 
                            + " - stop all motion, \n"
                            + " - interrupt drive communication for a few seconds\n"
                            + " - and reset the position of incremental encoders to 0.  "
                            + "\n\nProceed?",
                            "Warning",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            null,
                            options,
                            options[1]);
                    
                    if(n == 0)
                    {
                        resetServoNet() ;
                        // Launch a thread that will wait some time, then refresh
                        // the alarms
                	Thread thr = new Thread(new RefreshDelayTask(1500), "RefreshDelayThread");
                	// The 1500 ms wait runs on its own thread, so the button handler returns at
                	// once instead of blocking the event thread for 1.5 seconds.
                	thr.setPriority(Thread.MIN_PRIORITY);
                	thr.start();        
                   }                
                }
            }
        );
    }

   public void initialize(WBCComponentManager manager)
	    throws IOException, SerializationException, ReplyException {
		// The object found under the name AlarmManager is cast directly, so an object of another
		// type fails with ClassCastException, while a null result is reported as an unsupported
		// module.
		Object obj = manager.getRMIObject("AlarmManager");
		if (obj == null) {
	  		throw new RuntimeException("Alarm module not supported!!!");
		}
		alarmManagerAdapter_ = (AlarmManagerAdapter)obj;

		try
		{
			// If the description file cannot be loaded, the error is printed and alarmInfo_ stays
			// null. The listener then shows raw hexadecimal codes with an empty class and
			// description.
			alarmInfo_ = new AlarmInfo(manager.getIPAddr(),alarmXMLFile);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    public void initAxes(String[] axisNames_)
    {
		this.axisNames_ = axisNames_;
    }

    public void initIOConfig(IODescriptor[] iodesc)
    {

    }

    /**
     * The table is emptied, since alarms cleared while unsubscribed were never seen, and the
     * existing alarms are posted before the listener is registered; duplicates that arrive later
     * are dropped by postAlarm's equality check.
     */
    public void autoSubscribe() throws IOException, SerializationException, ReplyException {

		tm.clearAlarms();
		Alarm[] alarms = alarmManagerAdapter_.getAlarms();
		for (int i=0; alarms != null && i < alarms.length; i++)
			almListener.eventOccured(alarms[i]);
		// The button state follows the row count after the initial load, so an empty alarm list
		// leaves it off.
		clearAlarmButton.setEnabled(tm.getRowCount() > 0);
		alarmManagerAdapter_.addAlarmListenerAdapter(almListener);
		alarmManagerAdapter_.addAlarmClearedListenerAdapter(almListener);
    }

    /**
     * Stops both kinds of updates. The rows already shown stay in the table until the next
     * autoSubscribe empties it.
     */
    public void autoUnsubscribe() throws IOException, SerializationException, ReplyException {

		alarmManagerAdapter_.removeAlarmListenerAdapter(almListener);
		alarmManagerAdapter_.removeAlarmClearedListenerAdapter(almListener);
    }

    public void storeState(HashMap winState)
    {

    }

    public void restoreState(HashMap winState)
    {

    }
    
	/**
	 * Turns off both buttons while the connection is down.
	 */
	public void connectionLost()
	{
		clearAlarmButton.setEnabled(false);
		resetNetButton.setEnabled(false);
	}

    /**
     * Shared by the reset button handler and processEvent. It does nothing while no adapter is
     * set, and it prints remote errors instead of throwing them.
     */
    protected void resetServoNet()
    {
		if (alarmManagerAdapter_ != null) 
		    try
		    { 
		    	alarmManagerAdapter_.resetServoNet(); 
		    } catch (Exception e)
		    { 
		    	e.printStackTrace(); 
		    }
	}

    /**
     * Rebuilds the table from the manager's current list the same way autoSubscribe does. It does
     * not touch listener registration and never disables the clear button, but eventOccured
     * enables the button if any alarm is reloaded.
     */
    protected void refreshAlarms()
    { 
        if(alarmManagerAdapter_!=null)
        try
        {
            System.out.println("Refresh alarms");	            
            // Emptying the table first drops rows for alarms that no longer exist, since reposting
            // alone would only add rows.
            tm.clearAlarms();
            Alarm[] alarms = alarmManagerAdapter_.getAlarms();
            for (int i=0; alarms != null && i < alarms.length; i++)
                almListener.eventOccured(alarms[i]);       
            System.out.println("Done");	      
        }catch(Exception x)      
        {        
            x.printStackTrace();      
        }
    }

    /**
     * A custom AWT event whose source is this panel; processEvent answers it by resetting the
     * ServoNet.
     */
    class ResetEvent extends AWTEvent
    {
		ResetEvent()          
		{              
			super(AlarmPanel.this,2029);          
		}
    }

	/**
	 * Catches ResetEvent before normal AWT handling and passes every other event to the
	 * superclass.
	 */
	protected void processEvent(AWTEvent e)
	{	
		if (e instanceof ResetEvent)
			resetServoNet();
		else
			super.processEvent(e);
	}

    /**
     * A one-shot task that sleeps delay_ milliseconds and then reloads the alarm list; an
     * interrupt during the sleep cancels the reload.
     */
    class RefreshDelayTask implements Runnable { 
		int delay_ = 0;
		RefreshDelayTask(int delay)
		{
			delay_ = delay;
		}
		public void run() { 
	    	// wait, then reload the alarm list
			try { 
                Thread.sleep(delay_);
            	refreshAlarms(); 
			} catch (InterruptedException e) {
	    		// OK
			}       
		}
    }

    /**
     * One object serves both listener interfaces, so a single reference is registered and removed
     * for raised and for cleared alarms.
     */
    class AlarmListenerImpl implements AlarmListener, AlarmClearedListener {

	public void eventOccured(Alarm alm) {

				long almCode = alm.alarmCode;
				String almDescription = "";
				String almClass = "";
				String almId = "";

				// Defaults kept when no description file is loaded: severity "alarm", an empty
				// class and description, and the warning flag off.
				String almSeverity = "alarm";
				String almSrc = alm.alarmSrc;
				boolean bWarning_ = false;

				if(alarmInfo_!=null)
				{
					// If a lookup throws part way through, values fetched before it keep their
					// results and the rest keep their defaults. For example, a failure in getClass
					// leaves almId and the warning flag set, but class, description and severity
					// stay at their defaults.
					try {
						almId = alarmInfo_.getFormattedAlarmID(almCode); // XML_FILE.
						bWarning_ = alarmInfo_.isWarning(almCode);
						StringBuffer sbClass = new StringBuffer();
						sbClass.append(alarmInfo_.getClass(almCode)).append("::").append(alarmInfo_.getSubClass(almCode));
						almClass = sbClass.toString();
						almDescription= alarmInfo_.getDescription(almCode);// XML_FILE.
						almSeverity = alarmInfo_.getSeverity(almCode); //XML_FILE.
					} catch (AlarmInfoException ae)
					{                                        
					}
				}
				else
				{
					// Without alarm info the ID is the code in lowercase hexadecimal; for example,
					// code 4660 gives 1234.
					almId = Long.toHexString(almCode);
				}


				// postAlarm ignores an alarm whose ID and source match an existing row, so
				// repeated events add no new row.
				tm.postAlarm(almSrc,almClass,almDescription,almId,almSeverity,bWarning_);
				clearAlarmButton.setEnabled(true);
			} // eventOccured(Alarm alm)

			public void eventOccured(AlarmCleared almC) {

				long almCode = almC.alarmCode;
				String almId = "";
				String almSrc = almC.alarmSrc;
				if(alarmInfo_!=null)
				{
					try {
						// The ID must be built exactly as in the raised-alarm handler, because
						// clearAlarm matches rows by this formatted ID plus the source. If
						// formatting throws, almId stays empty, and only rows from that source
						// that were posted with an empty ID are removed.
						almId = alarmInfo_.getFormattedAlarmID(almCode); // XML_FILE.
				} catch (AlarmInfoException ae) {                                        
					}
				}
				else 
				{
					almId = Long.toHexString(almCode);
				}

				tm.clearAlarm(almSrc,almId);

				// Turns the clear button off once the last row is gone.
				if (tm.getRowCount() == 0){
					clearAlarmButton.setEnabled(false);
				}
			}

    }

    class AlarmCodeRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected,boolean hasFocus,int row,int column) 
	{
	    // Starts from the default label rendering, so selection and focus colours still apply
	    // before the text colour is set.
	    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    if(tm.isWarning(row)) c.setForeground(Color.black);
	    else c.setForeground(Color.black);
	    return c;
	}
    }

    class SeverityRenderer implements TableCellRenderer {
	public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) 
	{
	    // Ignores the cell value and returns one of two shared labels according to the row's
	    // warning flag. Swing only paints the returned component, so one label of each kind can
	    // serve every row.
	    if(tm.isWarning(row)) return warning;
	    else return alarm;
	}

	/**
	 * Each icon is loaded once per renderer from a path relative to the AlarmPanel class.
	 */
	JLabel warning = new JLabel(new ImageIcon(AlarmPanel.class.getResource("img/wrn_light.gif")));
	JLabel alarm = new JLabel(new ImageIcon(AlarmPanel.class.getResource("img/alm_light.gif")));
    }

    Box contentBox = Box.createHorizontalBox();
    Box buttonBox = Box.createVerticalBox();
    JButton clearAlarmButton = new JButton("Clear Alarms");
    JButton resetNetButton = new JButton("Reset ServoNet");

    AlarmManagerAdapter alarmManagerAdapter_;
    AlarmTableModel tm;
    AlarmListenerImpl almListener;

    String[] axisNames_;
	AlarmInfo alarmInfo_ = null;
	/**
	 * Passed to AlarmInfo in initialize, together with the manager's IP address.
	 */
	String alarmXMLFile = "/ops/iMCAlarms.xml";
    /**
     * Gap in pixels used by the struts around the table and the buttons.
     */
    static final int BORDER_SPACING = 5;
}
