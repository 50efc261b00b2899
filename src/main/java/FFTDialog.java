/*
 * Lets the user pick which logged data series to transform, how many samples to use (a power of
 * two) and the index to start from, then turns each chosen series into a magnitude-spectrum
 * ArrayDataModel. A caller first passes the series with setLogData, which rebuilds the checkbox
 * list and sets a default sample count. The buttons and text fields then edit samples_ and
 * offset_, and checkComponentState enables the padding options only when that window runs past the
 * data. Show FFT runs calculateFFT before disposing. Afterwards the caller reads isFFTDisplayed
 * and getFFTDataModel.
 */
import com.melvatec.noc.graph.ArrayDataModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class FFTDialog extends JDialog {

    /**
     * Places every component at absolute coordinates derived from the size constants, sizes the
     * window from the resulting positions, and then wires the listeners.
     */
    public FFTDialog(Frame parent) {
        super(parent);
        addWindowListener(new WindowDisposer());

        int width = 90;
        int height = 30;
        int labelWidth = 90;
        int labelHeight = 30;
        int labelXpad = 5;
        int pmWidth = 15;
        int pmHeight = 15;
        int pmXpad = 0;
        int buttonWidth = 120;
        int buttonHeight = 30;
        int xinset = 10;
        int yinset = 10;
        int xpad = 10;
        int ypad = 10;
        int checkBoxWidth = 150;
        int checkBoxHeight = 20;

        int logItemScrollPaneWidth = 200;
        int logItemScrollPaneHeight = 150;

        int extraHeight = 30;

        getContentPane().setLayout(null);
        int x = xinset;
        int y = yinset;

        TitledBorder titledBorder = new TitledBorder("Log Items");
        logItemScrollPane.setBorder(titledBorder);
        logItemScrollPane.setBounds(x, y, logItemScrollPaneWidth , logItemScrollPaneHeight);
        getContentPane().add(logItemScrollPane);

        x += logItemScrollPaneWidth + xpad;
        sampleLabel.setBounds(x, y, labelWidth, labelHeight);
        getContentPane().add(sampleLabel);
        x += labelWidth + labelXpad;

        sampleTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        sampleTextField.setBounds(x, y, width, height);
        getContentPane().add(sampleTextField);
        x += width + pmXpad;

        // The minus button sits pmHeight below the plus button in the same column, so the two 15
        // px buttons together span the 30 px text field. The bold font set here is the one
        // PlusMinusIcon draws with, since the icon paints in its component's font.
        decButton.setIcon(new PlusMinusIcon(10, 10, PlusMinusIcon.MINUS));
        decButton.setBounds(x, y + pmHeight + pmXpad, pmWidth, pmHeight);
        decButton.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        getContentPane().add(decButton);

        incButton.setIcon(new PlusMinusIcon(10, 10, PlusMinusIcon.PLUS));
        incButton.setBounds(x, y, pmWidth, pmHeight);
        getContentPane().add(incButton);

        // With the constants above, the buttons' x is 405, so the window is 405 + 15 + 20 = 440
        // wide.
        int windowWidth = x + pmWidth + xinset * 2;

        // add offset stuff
        x = xinset + logItemScrollPaneWidth + xpad;
        y += height + ypad;

        offsetLabel.setBounds(x, y, labelWidth, labelHeight);
        getContentPane().add(offsetLabel);
        x += labelWidth + labelXpad;

        offsetTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        offsetTextField.setBounds(x, y, width, height);
        getContentPane().add(offsetTextField);

        // The offset row sits at y = 50 and the first checkbox at y = 100. This x (315) lines the
        // checkboxes up with the text fields.
        x = xinset + logItemScrollPaneWidth + labelWidth + xpad + labelXpad;
        y += height + 2*ypad;

        zeroPadCheckBox.setBounds(x, y, checkBoxWidth, checkBoxHeight);
        getContentPane().add(zeroPadCheckBox);

        x = xinset + logItemScrollPaneWidth + labelWidth + xpad + labelXpad;
        y += checkBoxHeight + ypad/2;

        extendDataCheckBox.setBounds(x, y, checkBoxWidth, checkBoxHeight);
        getContentPane().add(extendDataCheckBox);

        // Puts the buttons below whichever is taller, the scroll pane or the right-hand column:
        // max(150, 135) + 10 + 30 = 190. The two 120 px buttons then sit at x = 95 and 225,
        // centred about 220.
        y = Math.max(logItemScrollPaneHeight,
                        2*height + 2*checkBoxHeight + 3*ypad + ypad/2) +
                        yinset + 3*ypad;

        displayFFTButton.setBounds(windowWidth/2 - xpad/2 - buttonWidth, y, buttonWidth, buttonHeight);
        getContentPane().add(displayFFTButton);
        displayDataButton.setBounds(windowWidth/2 + xpad/2, y, buttonWidth, buttonHeight);
        getContentPane().add(displayDataButton);

        int windowHeight = y + buttonHeight + 2*yinset + extraHeight;
        setSize(windowWidth, windowHeight);

        // Grouping the two checkboxes makes them mutually exclusive, and zero padding is the
        // default choice.
        buttonGroup.add(zeroPadCheckBox);
        buttonGroup.add(extendDataCheckBox);
        zeroPadCheckBox.setSelected(true);

        // listeners
        displayFFTButton.addActionListener(
            new ActionListener() {
                // The models are built before the flag is set and the window disposed, so a caller
                // that reacts to disposal finds both ready.
                public void actionPerformed(ActionEvent e) {
                    calculateFFT();
                    b_fftDisplayed_ = true;
                    dispose();
                }
            });

        displayDataButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    b_fftDisplayed_ = false;
                    dispose();
                }
            });

        incButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Doubling keeps samples_ a power of two.
                    samples_ = samples_ << 1;
                    updateSampleTextField();
                    checkComponentState();
                }
            });

        decButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Keeps samples_ at least 2. computeFFTDataModel's power loop counts down
                    // until it reaches 2.
                    if (samples_ > 2) {
                        samples_ = samples_ >> 1;
                        updateSampleTextField();
                        checkComponentState();
                    }
                }
            });

        // Pressing Enter and losing focus both commit the typed value.
        sampleTextField.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updateSample();
                }
            });

        sampleTextField.addFocusListener(
            new FocusListener() {
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    updateSample();
                }
            });

        offsetTextField.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updateOffset();
                }
            });

        offsetTextField.addFocusListener(
            new FocusListener() {
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    updateOffset();
                }
            });
    }

    public FFTDialog(Frame parent, String title) {
        this(parent);
        setTitle(title);
    }

    public FFTDialog() {
        this((Frame) null);
    }

    public void addNotify() {
        super.addNotify();
    }

    /**
     * period_ is stored on every call. The checkboxes and sample settings are rebuilt only when
     * either array is a different object (a reference comparison, not a content comparison). That
     * rebuild also clears the FFT-displayed flag and resets samples and offset.
     */
    public void setLogData(ArrayDataModel dataModel_[], LogInfoBase logInfo_[], double period_) {
        this.period_ = period_;
        // don't update if we don't have to
        if ((this.dataModel_ != dataModel_) || (this.logInfo_ != logInfo_)) {
            // The length check runs only on the rebuild path. The two arrays are matched by index
            // everywhere else.
            if (dataModel_.length != logInfo_.length) {
                throw new RuntimeException("data model and log info don't match");
            }
            this.dataModel_ = dataModel_;
            this.logInfo_ = logInfo_;
            b_fftDisplayed_ = false;
            updateLayout();
        }
    }

    public boolean isFFTDisplayed() {
        return b_fftDisplayed_;
    }

    /**
     * Entries follow the order of the selected checkboxes only, so index k is the k-th selected
     * series, not dataModel_[k].
     */
    public ArrayDataModel[] getFFTDataModel() {
        return fftDataModel_;
    }

    protected void calculateFFT() {
        // figure out which items were selected
        int count = 0;
        // The first pass only counts the selections so the result array can be sized exactly. The
        // second pass fills it using a separate compact index.
        for(int i = 0; i < logItemCheckBox.length; i++) {
            if(logItemCheckBox[i].isSelected()) {
                count++;
            }
        }

        // create models so that user can still see original data
        fftDataModel_ = new ArrayDataModel[count];

        // calculate values.  If a checkbox for an item isn't selected then don't calculate
        // its fft.
        int index = 0;
        for(int i = 0; i < dataModel_.length; i++) {
            if(logItemCheckBox[i].isSelected()) {
                fftDataModel_[index] = computeFFTDataModel(dataModel_[i]);
                // Gives each spectrum the same line color as its source series.
                fftDataModel_[index].getDataModelRenderer().setLineColor(logInfo_[i].lineColor_);
                index++;
            }
        }
    }

    /**
     * Copies samples_ values starting at offset_ into Complex numbers, transforms them in place,
     * and returns magnitude against frequency for the lower half of the bins.
     */
    protected ArrayDataModel computeFFTDataModel(ArrayDataModel dataModel) {
        Complex data[] = new Complex[samples_];

        // get data to transform.
        double yData[] = dataModel.getY();
        double xData[] = dataModel.getX();

        // The sample spacing is taken from the first two x values, and only when there are more
        // than two points. A mismatch overwrites period_ for this call and every later one.
        if(xData.length > 2) {
            double logPeriod = xData[1] - xData[0];
            if(logPeriod != this.period_) {
                System.out.println("User requested log period=" + this.period_ + ", but controller used log period=" + logPeriod + ".");
                System.out.println("Using controller's log period for FFT calculation.");
                this.period_ = logPeriod;
            }
        }

        // take every point from the offset on, if the value falls off the end of the array
        // then it's either extended with the last value or zero padded.
        for(int index = 0; index < samples_; index++) {
            // Example: with 100 points, offset 10 and 128 samples, slots 0..89 get y[10..99].
            // Slots 90..127 get the last value or 0.0.
            int i = index + offset_;
            if(i < yData.length) {
                data[index] = new Complex(yData[i]);
            } else if(extendDataCheckBox.isSelected()) {
                data[index] = new Complex(yData[yData.length-1]);
            } else {
                data[index] = new Complex(0.0);
            }
        }

        // compute log base 2 power of 2
        int power = 1; // this covers the case where samples == 2
        // Example: for samples_ = 16, temp goes 16→8→4→2 while power goes 1→2→3→4. The loop
        // requires samples_ to be a power of two of at least 2.
        int temp = samples_;
        while(temp != 2) {
            temp = temp >> 1;
            power++;
        }

        FFT.inlineFFT(data, power);

        // Bin spacing is 1/(period·N). For example, a period of 0.001 and N = 1024 gives about
        // 0.977 per bin, and the 512 kept bins reach just under 500.
        double freqStep = (1.0/period_)/(double)samples_;
        double freq = 0.0;
        ArrayDataModel model = new ArrayDataModel(samples_/2);

        // Only the first half is kept. For real input the upper half of the spectrum mirrors the
        // lower half.
        for(int index = 0; index < samples_/2; index++) {
            model.addPoint(freq, data[index].magnitude());
            freq += freqStep;
        }

        return model;
    }

    /**
     * Creates one preselected checkbox per log item, stacked 20 px apart. It then resets the
     * offset and picks the largest power of two not above the longest series.
     */
    protected void updateLayout() {
        int xinset = 10;
        int yinset = 25;
        int ypadding = 5;
        int width = 150;
        int height = 15;
        int x = xinset;
        int y = yinset;

        logItemCheckBox = new JCheckBox[logInfo_.length];

        // The boxes go in a panel shown in the scroll pane's viewport, so they can be scrolled.
        JPanel items = new JPanel(null);

        for(int i = 0; i < logInfo_.length; i++) {
            logItemCheckBox[i] = new JCheckBox(logInfo_[i].name_ + " " + logInfo_[i].prop_);
            logItemCheckBox[i].setSelected(true);
            logItemCheckBox[i].setBounds(x, y, width, height);
            items.add(logItemCheckBox[i]);
            y += height + ypadding;
        }
        // With no layout manager the panel cannot size itself from the boxes. The size is set
        // explicitly so that the scroll pane can scroll them.
        items.setPreferredSize(new Dimension(x + width, y));
        logItemScrollPane.setViewportView(items);

        // find the biggest size data model
        numSamples_ = 0;
        for(int i = 0; i < dataModel_.length; i++) {
            if(numSamples_ < dataModel_[i].getY().length) {
                numSamples_ = dataModel_[i].getY().length;
            }
        }
        // find the largest power of two that's not larger than number of samples
        offset_ = 0;
        // Example: for a longest series of 100, samples_ climbs 2→4→…→128 and stops above 100; the
        // shift then gives 64. For exactly 64 it reaches 128 and drops back to 64.
        samples_ = 2;
        while(samples_ <= numSamples_) {
            samples_ = samples_ << 1;
        }
        samples_ = samples_ >> 1;

        updateSampleTextField();
        updateOffsetTextField();
        // The padding options stay disabled until a sample or offset change runs
        // checkComponentState.
        zeroPadCheckBox.setEnabled(false);
        extendDataCheckBox.setEnabled(false);
    }

    protected void updateSample() {
        try {
            // Every path rewrites the field, so it ends up showing samples_. For example, "100"
            // climbs to 128, which does not match, so the field reverts; "64" is accepted.
            int newSamples = Integer.parseInt(sampleTextField.getText());
            int samples = 1;
            // Accepts only exact powers of two >= 2. Anything else, or non-numeric text, reverts
            // the field to the current value. Above 2^30 the shift overflows and the loop stops.
            while(samples > 0 && samples < newSamples) { samples = samples << 1; }
            if(samples == newSamples && newSamples >= 2) {
                samples_ = newSamples;
                updateSampleTextField();
                checkComponentState();
            } else {
                updateSampleTextField();
            }
        } catch (NumberFormatException e) {
            updateSampleTextField();
        }
    }

    protected void updateOffset() {
        try {
            // Accepted offsets can push the window past the data end, and checkComponentState then
            // enables the padding choices.
            int offset = Integer.parseInt(offsetTextField.getText());
            // Only offsets from 0 to numSamples_-1 are taken.
            if(offset >= 0 && offset < numSamples_) {
                offset_ = offset;
                updateOffsetTextField();
                checkComponentState();
            } else {
                updateOffsetTextField();
            }
        } catch (NumberFormatException e) {
            updateOffsetTextField();
        }
    }

    protected void checkComponentState() {
        // Measured against the longest series only. Example with a longest series of 100: 64
        // samples + offset 30 = 94 leaves padding disabled, while offset 40 = 104 enables it. A
        // shorter selected series can still run past its end and be padded.
        if(samples_ + offset_ < numSamples_) {
            zeroPadCheckBox.setEnabled(false);
            extendDataCheckBox.setEnabled(false);
        } else {
            zeroPadCheckBox.setEnabled(true);
            extendDataCheckBox.setEnabled(true);
        }
    }

    protected void updateSampleTextField() {
        sampleTextField.setText(Integer.toString(samples_));
    }

    protected void updateOffsetTextField() {
        offsetTextField.setText(Integer.toString(offset_));
    }

    JScrollPane logItemScrollPane = new JScrollPane();
    /**
     * Starts empty so that calculateFFT finds nothing selected before setLogData has run.
     */
    JCheckBox logItemCheckBox[] = new JCheckBox[0];

    JLabel sampleLabel = new JLabel("Samples", SwingConstants.RIGHT);
    JTextField sampleTextField = new JTextField("2");

    JLabel offsetLabel = new JLabel("Starting Offset", SwingConstants.RIGHT);
    JTextField offsetTextField = new JTextField("0");

    JButton incButton = new JButton();
    JButton decButton = new JButton();

    JCheckBox zeroPadCheckBox = new JCheckBox("Zero pad data");
    JCheckBox extendDataCheckBox = new JCheckBox("Extend data");

    ButtonGroup buttonGroup = new ButtonGroup();

    JButton displayFFTButton = new JButton("Show FFT");
    JButton displayDataButton = new JButton("Show Data");

    /**
     * Length of the longest Y array among the current series; it bounds the offset and decides
     * when padding applies.
     */
    int numSamples_ = 0;
    /**
     * FFT length. The buttons and updateSample keep it a power of two.
     */
    int samples_ = 2;
    int offset_ = 0;
    /**
     * Sampling interval used for the frequency axis. computeFFTDataModel replaces it with the
     * spacing found in the data.
     */
    double period_ = 0.001;

    ArrayDataModel dataModel_[] = new ArrayDataModel[0];
    ArrayDataModel fftDataModel_[] = new ArrayDataModel[0];
    LogInfoBase logInfo_[] = new LogInfoBase[0];

    /**
     * Set true only by Show FFT. Show Data and new data from setLogData clear it.
     */
    boolean b_fftDisplayed_ = false;

    /**
     * Closing the window disposes it without touching b_fftDisplayed_, so isFFTDisplayed keeps its
     * previous value.
     */
    class WindowDisposer extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            dispose();
        }
    }

    class PlusMinusIcon implements Icon {
        // parameterized
        private int height;
        private int width;
        private String symbol;

        public static final int PLUS = 1;
        public static final int MINUS = 2;

        PlusMinusIcon(int width, int height, int direction) {
            this.width = width;
            this.height = height;
            setDirection(direction);
        }

        PlusMinusIcon(int width, int height) {
            this(width, height, PLUS);
        }

        /**
         * Any value other than PLUS or MINUS falls back to plus.
         */
        void setDirection(int direction) {
            switch(direction) {
            case PLUS:
                symbol = "+"; break;
            case MINUS:
                symbol = "-"; break;
            default:
                symbol = "+";
            }
        }

        /**
         * Draws the symbol in the component's foreground color and font at a fixed offset. The
         * Graphics color and font are restored afterwards so that later painting is unaffected.
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
           Color        color;
           Font         font;

           color = g.getColor();
           g.setColor( c.getForeground() );

           font = g.getFont();
           g.setFont( c.getFont() );
           g.drawString(symbol, 4,11);

           g.setColor( color );
           g.setFont( font );
        }

        public int getIconWidth() {
                return width;
        }

        public int getIconHeight() {
                return height;
        }
    }
}
