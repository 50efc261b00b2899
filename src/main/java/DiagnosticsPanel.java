/*
 * Shows free memory, as reported by the Diagnostics remote object, as a progress bar scaled
 * against total memory. initialize looks up that object, reads the starting free, largest-block
 * and total figures, and draws them. autoSubscribe then registers the panel for memory events.
 * Each event overwrites the free and largest-block figures and redraws the bar. autoSubscribe and
 * autoUnsubscribe use the adapter stored by initialize, so initialize must run first.
 */
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.awt.Dimension;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Diagnostics panel for displaying memory usage.
 */

public class DiagnosticsPanel extends JPanel implements WBCComponent,
        MemoryEventListener {

    /**
     * Constructor responsible for basic layout of the panel.
     */
    public DiagnosticsPanel() {
        setLayout(null);
        // The width of 455 is the margins, plus the 400-pixel bar, plus half of the 70-pixel total
        // label that overhangs the bar's right end. The height of 75 fits the 20-pixel label row,
        // a 5-pixel gap and the 30-pixel bar.
        int pw = 10 + 400 + 70/2 + 10;  // Panel width
        int ph = 10 + 30 + 20 + 5 + 10; // Panel height
        setSize(pw,ph);
        setPreferredSize(new Dimension(pw, ph));
        int bx = 10, by = 10;
        JLabel freeMemLabel = new JLabel("Free memory:");
        freeMemLabel.setBounds(bx, by, 200, 20);
        add(freeMemLabel);
        // bx becomes 10 + 365 = 375, so the 70-wide total label spans x 375 to 445 and is centred
        // on the bar's right end at x 410.
        bx += (400 - 70/2);
        totalMemLabel1_.setHorizontalAlignment(SwingConstants.CENTER);
        totalMemLabel1_.setBounds(bx, by, 70, 20);
        add(totalMemLabel1_);

        freeMemProgressBar_.setBounds(10, by + 20 + 5, 400, 30);
        freeMemProgressBar_.setStringPainted(true);
        add(freeMemProgressBar_);
    }

    // -------------- implementing the Panel Interface ----------------- //

    public void initialize(WBCComponentManager componentManager)
            throws IOException, SerializationException, ReplyException {
        // Without a Diagnostics object the panel has nothing to query, so a RuntimeException stops
        // initialization instead of leaving diagnostics_ null.
        Object rmi = componentManager.getRMIObject("Diagnostics");
        if (rmi != null)
            diagnostics_ = (DiagnosticsAdapter) rmi;
        else
            throw new RuntimeException("Diagnostics module not supported!!!");

        // initial values for free mem, max block size, and total mem
        bytesFree_ = diagnostics_.getBytesFree();
        maxBlockSize_ = diagnostics_.getMaxBlockSize();
        totalMem_ = diagnostics_.getTotalMemorySize();

        // initialize progress bars
        totalMemLabel1_.setText(Long.toString(totalMem_));
        totalMemLabel2_.setText(Long.toString(totalMem_));
        updateMemDisplay();
    }

    public void initAxes(String[] axes) {}

    public void initIOConfig(IODescriptor[] iodesc) {}

    public void autoSubscribe() throws IOException, SerializationException,
            ReplyException {
        diagnostics_.addMemoryEventListener(this);
    }

    public void autoUnsubscribe() throws IOException, SerializationException,
            ReplyException {
        diagnostics_.removeMemoryEventListener(this);
    }

    public void storeState(HashMap cache) {}

    public void restoreState(HashMap cache) {}

    public void connectionLost() {}

    // --------- implementing the MemoryEventListener Interface -------- //

    public void eventOccured(MemoryEvent e) {
        // Events carry no total, so the bar's maximum stays at the figure read in initialize.
        bytesFree_ = e.bytesFree;
        maxBlockSize_ = e.maxBlockSize;
        updateMemDisplay();
    }

    /**
     * Updates display to reflect new memory levels.
     */
    protected void updateMemDisplay() {
        // The bar runs from 0 to total memory. For example, a total of 1000 with 250 free gives a
        // quarter-filled bar labelled 250.
        freeMemProgressBar_.setMaximum((int)totalMem_);
        freeMemProgressBar_.setValue((int)bytesFree_);
        freeMemProgressBar_.setString(Long.toString(bytesFree_));
    }

    JProgressBar freeMemProgressBar_ = new JProgressBar();
    JProgressBar maxBlockProgressBar_ = new JProgressBar();
    JLabel totalMemLabel1_ = new JLabel();
    JLabel totalMemLabel2_ = new JLabel();

    DiagnosticsAdapter diagnostics_;
    long bytesFree_ = 0;
    long maxBlockSize_ = 0;
    /**
     * Until initialize replaces it, the bar's maximum is 1.
     */
    long totalMem_ = 1;
}
