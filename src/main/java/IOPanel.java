/*
 * Builds a Swing panel of digital and analog I/O groups from descriptors and keeps it in step with
 * four remote adapters. initialize fetches the adapters from the component manager. initIOConfig
 * sorts descriptors into four panel vectors and lays them out by hand in titled containers stacked
 * top to bottom. autoSubscribe reads each panel's current value and registers listener adapters,
 * stored in maps keyed by panel so that autoUnsubscribe can remove the same objects. User changes
 * on output panels go back through OutputAdapter or AnalogOutputBridge. initialize and
 * initIOConfig must both run before autoSubscribe.
 */
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class IOPanel extends JPanel implements WBCComponent {
    /**
     * Pixel margin between a container's edge and its child panels, applied on the top-left and
     * again past the farthest child on the bottom-right.
     */
    public static final int BORDER_SPACING = 15;

    /**
     * Pixel gap between neighbouring child panels inside one container.
     */
    public static final int PANEL_SPACING = 4;

    /**
     * Pixel gap between stacked containers, also added to each container's position.
     */
    public static final int GROUP_PANEL_SPACING = 5;

    /**
     * Analog panels per row; panel index 5 lands in column 1 of row 1.
     */
    public static final int NUM_AIO_PER_LINE = 4;

    /**
     * Digital input panels in descriptor order; a panel's index here sets its vertical slot in the
     * container.
     */
    Vector inputPanels_ = new Vector();

    Vector outputPanels_ = new Vector();

    Vector analogInputPanels_ = new Vector();

    Vector analogOutputPanels_ = new Vector();

    /**
     * Maps each digital panel to the IOListenerAdapter made for it on subscribe, so unsubscribe
     * can hand the same object back to the remote adapter.
     */
    HashMap listeners_ = new HashMap();

    /**
     * Same role as listeners_, for analog panels and AnalogIOListenerAdapter.
     */
    HashMap analogListeners_ = new HashMap();

    /**
     * Null until initialize runs; subscribing or writing an output before then fails with a
     * NullPointerException.
     */
    LogicalInputAdapter rmiInput_ = null;

    LogicalOutputAdapter rmiOutput_ = null;

    AnalogInputAdapter rmiAnalogInput_ = null;

    AnalogOutputAdapter rmiAnalogOutput_ = null;

    /**
     * Last descriptor array given to initIOConfig; starts empty.
     */
    IODescriptor[] ioDesc_ = new IODescriptor[0];

    /**
     * One container per group; each uses absolute layout and is sized from its children.
     */
    JPanel inputContainerPanel_ = new JPanel();

    JPanel outputContainerPanel_ = new JPanel();

    JPanel analogInputContainerPanel_ = new JPanel();

    JPanel analogOutputContainerPanel_ = new JPanel();

    public IOPanel() {
        // A null layout makes the setBounds calls below take effect; initIOConfig later replaces
        // this starting size with one fitted to the containers.
        setLayout(null);

        setSize(490, 300);
        setPreferredSize(new Dimension(490, 300));

    }

    /**
     * Looks up each adapter by name and casts it; a ClassCastException follows if a registered
     * object has another type.
     */
    public void initialize(WBCComponentManager componentManager) throws java.io.IOException,
                                                                        com.melvatec.noc.remoting.SerializationException,
                                                                        com.melvatec.noc.remoting.ReplyException {
        rmiInput_ = (LogicalInputAdapter) componentManager.getRMIObject("LogicalInput");
        rmiOutput_ = (LogicalOutputAdapter) componentManager.getRMIObject("LogicalOutput");
        rmiAnalogInput_ = (AnalogInputAdapter) componentManager.getRMIObject("AnalogInput");
        rmiAnalogOutput_ = (AnalogOutputAdapter) componentManager.getRMIObject("AnalogOutput");
    }

    public void initAxes(String name[]) {
    }

    public void initIOConfig(IODescriptor[] ioDesc) {
        ioDesc_ = ioDesc;

        // Each descriptor is offered to both creators, and each creator ignores types it does not
        // handle, so digital and analog panels are split between the two passes.
        for (int i = 0; i < ioDesc_.length; i++) {
            createIOArrayPanel(ioDesc_[i]);
        }

        for (int i = 0; i < ioDesc_.length; i++) {
            createAnalogIOPanel(ioDesc_[i]);
        }

        // All containers sit at x = 0; ypos moves down by each container's height plus
        // GROUP_PANEL_SPACING.
        int xpos = 0;
        int ypos = 0;

        addContainerPanel(inputContainerPanel_, "Input", inputPanels_, xpos, ypos);
        // Heights are read only after addContainerPanel has sized the container. Example: an input
        // container 100 high gives ypos 105, and addContainerPanel adds another 5, so the output
        // group starts at y = 110.
        ypos +=
                (int) (GROUP_PANEL_SPACING + inputContainerPanel_.getBounds().getHeight());

        addContainerPanel(outputContainerPanel_, "Output", outputPanels_, xpos, ypos);
        ypos +=
                (int) (GROUP_PANEL_SPACING + outputContainerPanel_.getBounds().getHeight());

        addAnalogContainerPanel(analogInputContainerPanel_, "Analog Input", analogInputPanels_, xpos,
                                ypos);
        ypos +=
                (int) (GROUP_PANEL_SPACING + analogInputContainerPanel_.getBounds().getHeight());

        addAnalogContainerPanel(analogOutputContainerPanel_, "Analog Output", analogOutputPanels_,
                                xpos, ypos);

        // The union of the four container bounds, grown by 5 on every side, sets this panel's
        // size. Example: containers spanning x 5..300 and y 5..400 give a 295×395 union, grown to
        // 305×405.
        Rectangle rect = inputContainerPanel_.getBounds();
        rect.add(outputContainerPanel_.getBounds());
        rect.add(analogInputContainerPanel_.getBounds());
        rect.add(analogOutputContainerPanel_.getBounds());
        rect.grow(5, 5);
        setSize(rect.getSize());
        setPreferredSize(rect.getSize());
    }

    /**
     * Digital groups are done before analog groups; an exception stops the sequence, and panels
     * handled before it stay subscribed.
     */
    public void autoSubscribe() throws java.io.IOException,
                                       com.melvatec.noc.remoting.SerializationException,
                                       com.melvatec.noc.remoting.ReplyException {
        autoSubscribeImpl(inputPanels_);
        autoSubscribeImpl(outputPanels_);

        autoSubscribeAnalogImpl(analogInputPanels_);
        autoSubscribeAnalogImpl(analogOutputPanels_);

    }

    public void autoUnsubscribe() throws java.io.IOException,
                                         com.melvatec.noc.remoting.SerializationException,
                                         com.melvatec.noc.remoting.ReplyException {
        autoUnsubscribeImpl(inputPanels_);
        autoUnsubscribeImpl(outputPanels_);
        autoUnsubscribeAnalogImpl(analogInputPanels_);
        autoUnsubscribeAnalogImpl(analogOutputPanels_);
    }

    public void storeState(HashMap state) {
    }

    public void restoreState(HashMap state) {
    }

    public void connectionLost() {
    }

    /**
     * Descriptors of any other type return without making a panel.
     */
    protected void createIOArrayPanel(IODescriptor desc) {
        boolean input = false, output = false;

        // type 1 = digital input, type 0 = digital output
        if (desc.type == 1) {
            input = true;
        } else if (desc.type == 0) {
            output = true;
        }

        if (!input && !output)
            return;

        IOArrayPanel panel = new IOArrayPanel(desc.id, input);
        // The mask later decides subscription: a zero mask means no remote event listener is
        // registered for this panel.
        panel.setMask(desc.mask);

        if (input) {
            panel.setTitleName("DI" + desc.id);
            inputPanels_.add(panel);
        } else {
            panel.setTitleName("DO" + desc.id);
            outputPanels_.add(panel);
        }
    }

    /**
     * Analog panels take no mask; their titles are AI or AO followed by the id.
     */
    protected void createAnalogIOPanel(IODescriptor desc) {
        boolean input = false, output = false;

        // type 2 = analog output, type 3 = analog input
        if (desc.type == 2) {
            output = true;
        } else if (desc.type == 3) {
            input = true;
        }

        if (!input && !output)
            return;

        AnalogIOPanel panel = new AnalogIOPanel(desc.id, input);

        if (input) {
            panel.setTitleName("AI" + desc.id);
            analogInputPanels_.add(panel);
        } else {
            panel.setTitleName("AO" + desc.id);
            analogOutputPanels_.add(panel);
        }
    }

    /**
     * Width grows with the panel's bit count and height is fixed, so panels stack vertically by
     * num. Example: num = 2 gives y = 15 + 2 × (h + 4).
     */
    protected void addIOArrayPanel(JPanel container, IOArrayPanel panel, int num) {
        int w = 128 + panel.getBitWidth() * IOArrayPanel.BIT_WIDTH;
        int h = IOArrayPanel.FIELD_HEIGHT + IOArrayPanel.TEXT_HEIGHT + IOArrayPanel.COMPONENT_SPACING;
        int x = BORDER_SPACING;
        int y = BORDER_SPACING + num * (h + PANEL_SPACING);

        panel.setBounds(x, y, w, h);

        // Rectangle.add with a point stretches the container to include this panel's bottom-right
        // corner plus BORDER_SPACING; the container only grows and never shrinks here.
        Rectangle rect = container.getBounds();

        rect.add(x + w + BORDER_SPACING, y + h + BORDER_SPACING);
        container.setBounds(rect);

        // Only output panels get an OutputAdapter, so edits on them are written to the remote
        // output.
        if (!panel.isInput()) {
            panel.addListener(new OutputAdapter(panel.getID()));
        }

        container.add(panel);

    }

    /**
     * Panels have a fixed size of 98×48 and fill a grid NUM_AIO_PER_LINE wide. Example: num = 5
     * gives column 1 and row 1, so x = 15 + 102 = 117 and y = 15 + 52 = 67.
     */
    protected void addAnalogIOPanel(JPanel container, AnalogIOPanel panel, int num) {
        int w = 98;
        int h = 24 + 24;
        int x = BORDER_SPACING + (num % NUM_AIO_PER_LINE) * (w + PANEL_SPACING);
        int y = BORDER_SPACING + (num / NUM_AIO_PER_LINE) * (h + PANEL_SPACING);

        panel.setBounds(x, y, w, h);

        Rectangle rect = container.getBounds();

        rect.add(x + w + BORDER_SPACING, y + h + BORDER_SPACING);
        container.setBounds(rect);

        if (!panel.isInput()) {
            panel.addListener(new AnalogOutputBridge(panel.getID()));
        }

        container.add(panel);

    }

    /**
     * Bounds are reset to zero so that the growth done in addIOArrayPanel starts from the origin.
     * The finished container is then moved to (xpos + 5, ypos + 5) and added to this panel. With
     * no panels it stays 0×0, and the next group moves down by only GROUP_PANEL_SPACING.
     */
    protected void addContainerPanel(JPanel container, String name, Vector panels, int xpos,
                                     int ypos) {
        container.setBorder(new TitledBorder(name));

        container.setBounds(0, 0, 0, 0);
        container.setLayout(null);
        for (int i = 0; i < panels.size(); i++) {
            addIOArrayPanel(container, (IOArrayPanel) panels.elementAt(i), i);
        }

        Rectangle rect = container.getBounds();

        rect.setLocation(GROUP_PANEL_SPACING + xpos, GROUP_PANEL_SPACING + ypos);
        container.setBounds(rect);

        add(container);
    }

    /**
     * Same steps as addContainerPanel, but children are placed in the analog grid.
     */
    protected void addAnalogContainerPanel(JPanel container, String name, Vector panels, int xpos,
                                           int ypos) {
        container.setBorder(new TitledBorder(name));

        container.setBounds(0, 0, 0, 0);
        container.setLayout(null);
        for (int i = 0; i < panels.size(); i++) {
            addAnalogIOPanel(container, (AnalogIOPanel) panels.elementAt(i), i);
        }

        Rectangle rect = container.getBounds();

        rect.setLocation(GROUP_PANEL_SPACING + xpos, GROUP_PANEL_SPACING + ypos);
        container.setBounds(rect);

        add(container);

    }

    /**
     * For each panel, this reads the current word from the input or output adapter, shows it, and
     * records a new listener adapter before the mask check. Panels with a zero mask are therefore
     * recorded but never registered remotely.
     */
    protected void autoSubscribeImpl(Vector panels) throws java.io.IOException,
                                                           com.melvatec.noc.remoting.SerializationException,
                                                           com.melvatec.noc.remoting.ReplyException {
        long value;

        IOListenerAdapter listener_adapter;

        for (Enumeration enu = panels.elements(); enu.hasMoreElements();) {
            IOArrayPanel panel = (IOArrayPanel) enu.nextElement();

            if (panel.isInput()) {
                value = rmiInput_.read(panel.getID());
            } else {
                value = rmiOutput_.read(panel.getID());
            }

            panel.setWord(value);

            listener_adapter = new IOListenerAdapter(panel);
            // Put before the mask test so every subscribed panel has an entry; autoUnsubscribeImpl
            // repeats the zero-mask skip when removing.
            listeners_.put(panel, listener_adapter);

            if (panel.getMask() == 0)
                continue;

            if (panel.isInput()) {
                rmiInput_.addInputEventListener(listener_adapter, panel.getID(), panel.getMask());
            } else {
                rmiOutput_.addOutputEventListener(listener_adapter, panel.getID(), panel.getMask());
            }
        }
    }

    /**
     * Unlike the digital case there is no mask, so every analog panel is both recorded and
     * registered.
     */
    protected void autoSubscribeAnalogImpl(Vector panels) throws java.io.IOException,
                                                                 com.melvatec.noc.remoting.SerializationException,
                                                                 com.melvatec.noc.remoting.ReplyException {
        double v;

        AnalogIOListenerAdapter listener_adapter;

        for (Enumeration enu = panels.elements(); enu.hasMoreElements();) {
            AnalogIOPanel panel = (AnalogIOPanel) enu.nextElement();

            if (panel.isInput()) {
                v = rmiAnalogInput_.readAnalogInput(panel.getID());
            } else {
                v = rmiAnalogOutput_.readAnalogOutput(panel.getID());
            }

            panel.setValue(v);

            listener_adapter = new AnalogIOListenerAdapter(panel);
            analogListeners_.put(panel, listener_adapter);

            if (panel.isInput()) {
                rmiAnalogInput_.addAnalogInputEventListener(listener_adapter, panel.getID());
            } else {
                rmiAnalogOutput_.addAnalogOutputEventListener(listener_adapter, panel.getID());
            }
        }
    }

    /**
     * A null entry means the panel was never subscribed or was already removed, so it is skipped.
     * A zero mask means nothing was registered remotely, so only the map entry is dropped.
     * Otherwise the listener is removed using the same id and mask it was added with.
     */
    protected void autoUnsubscribeImpl(Vector panels) throws java.io.IOException,
                                                             com.melvatec.noc.remoting.SerializationException,
                                                             com.melvatec.noc.remoting.ReplyException {
        Object listener_obj;
        IOListenerAdapter listener_adapter;

        for (Enumeration enu = panels.elements(); enu.hasMoreElements();) {
            IOArrayPanel panel = (IOArrayPanel) enu.nextElement();

            listener_obj = listeners_.remove(panel);

            if (listener_obj == null)
                continue;

            if (panel.getMask() == 0)
                continue;

            listener_adapter = (IOListenerAdapter) listener_obj;

            if (panel.isInput()) {
                rmiInput_.removeInputEventListener(listener_adapter, panel.getID(), panel.getMask());
            } else {
                rmiOutput_.removeOutputEventListener(listener_adapter, panel.getID(),
                                                     panel.getMask());
            }
        }
    }

    /**
     * Removes each analog panel's map entry and unregisters its listener by id; panels with no
     * entry are skipped.
     */
    protected void autoUnsubscribeAnalogImpl(Vector panels) throws java.io.IOException,
                                                                   com.melvatec.noc.remoting.SerializationException,
                                                                   com.melvatec.noc.remoting.ReplyException {
        Object listener_obj;
        AnalogIOListenerAdapter listener_adapter;

        for (Enumeration enu = panels.elements(); enu.hasMoreElements();) {
            AnalogIOPanel panel = (AnalogIOPanel) enu.nextElement();

            listener_obj = analogListeners_.remove(panel);

            if (listener_obj == null)
                continue;

            listener_adapter = (AnalogIOListenerAdapter) listener_obj;

            if (panel.isInput()) {
                rmiAnalogInput_.removeAnalogInputEventListener(listener_adapter, panel.getID());
            } else {
                rmiAnalogOutput_.removeAnalogOutputEventListener(listener_adapter, panel.getID());
            }
        }
    }

    /**
     * Forwards word changes from a digital output panel to rmiOutput_.write with the panel id, the
     * new word and -1L. Exceptions are printed and not rethrown, because this callback declares
     * none.
     */
    class OutputAdapter implements IOArrayPanelListener {
        long id_;

        OutputAdapter(long id) {
            id_ = id;
        }

        public void outputWordChanged(long word) {
            try {
                rmiOutput_.write(id_, word, -1L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In offline mode, set by the static flag on WebControllerApplet, it only prints which output
     * changed; otherwise it writes the value to the remote analog output and prints any exception.
     */
    class AnalogOutputBridge implements AnalogIOPanelListener {
        long id_;

        AnalogOutputBridge(long id) {
            id_ = id;
        }

        public void outputValueChanged(double value) {
            if (WebControllerApplet.b_offlineMode) {
                System.out.println("Update output for AO" + id_);
            } else {
                try {
                    rmiAnalogOutput_.writeAnalogOutput(id_, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
