import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class AxisParamsPanel extends
		JScrollPane implements 
		WBCComponent,
		ChangeListener{

	public AxisParamsPanel() {
		super();
		tm = new AxisParamTableModel();
		// The model exists from construction, but it has no axis columns until initialize runs.
		table.setModel(tm);
		table.setRowHeight(25);
		table.setColumnSelectionAllowed(false);
		table.setDoubleBuffered(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.setViewportView(table);
	}

	/**
	 * initAxes must be called before this so the model is configured with the axes.
	 */
	public void initialize(WBCComponentManager manager) throws IOException, SerializationException, ReplyException{
		rmiAxis_ = (AxisAdapter)manager.getRMIObject("Axis");
		tm.configure(rmiAxis_, axisNames_);
		
		// Set up the renderers and editors for the cells
		RedirectTableCellRenderer redirectRenderer = new RedirectTableCellRenderer();
		RedirectTableCellEditor rtce = new RedirectTableCellEditor(table);
		DefaultTableCellRenderer rightAligned = new DefaultTableCellRenderer();
		rightAligned.setHorizontalAlignment(SwingConstants.RIGHT);
		redirectRenderer.setDefaultRenderer(rightAligned);
		JTextField rightAlignedEditor = new JTextField();
		rightAlignedEditor.setHorizontalAlignment(SwingConstants.RIGHT);
		rtce.setDefaultEditor(new CustomCellEditor(rightAlignedEditor));

		// Set reasonable column widths
		table.getColumnModel().getColumn(0).setPreferredWidth(300);
		table.getColumnModel().getColumn(0).setMaxWidth(300);
		table.getColumnModel().getColumn(0).setMinWidth(300);
		TableColumn tc;
		TableColumnModel tcm = table.getColumnModel();
		// Every axis column gets the redirecting renderer and editor; this relies on the column
		// count set by configure.
		for (int i = 1; i < tm.getColumnCount(); i++) {
			tc = tcm.getColumn(i);
			tc.setWidth(120);
			tc.setMinWidth(120);
			tc.setPreferredWidth(120);
			tc.setCellRenderer(redirectRenderer);
			tc.setCellEditor(rtce);
		}
	}
     

    /**
     * Refreshes the data if the tab is in focus and no refresh is currently in
     * progress
     */
    public void stateChanged(ChangeEvent event) {
	// Only one refresh runs at a time; a refresh starts only when this panel becomes the selected
	// tab.
	if ((event.getSource() instanceof JTabbedPane)
		&& (((JTabbedPane) (event.getSource())).getSelectedComponent() == this)
		&& !b_refreshInProgress_) {
	    // The flag is set before the thread starts and cleared in refreshTableData once the model
	    // has refreshed.
	    b_refreshInProgress_ = true;
	    // Refresh
	    Thread t = new Thread(new Refresh());
	    // Remote reads run off the event thread, at low priority, so the UI is not blocked.
	    t.setPriority(Thread.MIN_PRIORITY);
	    t.start();
	}
    }

    
	public void initAxes(String[] axisNames) {
		axisNames_ = axisNames;
	}

	public void initIOConfig(IODescriptor[] ios) {
		//A dummy function; this component does not need to know this information
	}
	
	public void autoSubscribe() throws IOException, SerializationException, ReplyException {
		//A dummy function; this component does not auto-subscribe to anything
	}

	public void autoUnsubscribe() throws IOException, SerializationException, ReplyException {
		//A dummy function; this component does not auto-unsubscribe from anything
	}

	public void storeState(HashMap hm){
		//TODO WRITE THIS
	}
	
	public void restoreState(HashMap hm){
		//TODO WRITE THIS
	}
	
    public void connectionLost() {
	table.setEnabled(false);
    }

    /**
     * Refreshes the table model data, updates the UI and clears the
     * refresh-in-progress flag.
     */
    public void refreshTableData() {
	// This runs on the refresh thread and performs one remote read for each supported cell; the
	// UI and the flag are updated on the event thread.
	tm.refresh();
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		updateUI();
		b_refreshInProgress_ = false;
	    }
	});
    }

    class Refresh implements Runnable {
        public void run() {
            refreshTableData();
        }
    }

    JTable table = new JTable();
    AxisParamTableModel tm;
    
    AxisAdapter rmiAxis_;
    String axisNames_[];

    boolean b_refreshInProgress_ = false;

	

}
