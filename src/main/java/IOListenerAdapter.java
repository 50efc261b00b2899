/**
 * Forwards both input and output events to one IOArrayPanel, passing each event's value to
 * setWord, which masks it and refreshes the bits and hex text.
 */
class IOListenerAdapter implements InputEventListener, OutputEventListener {
    /* A reference to the IOArrayPanel. */
    IOArrayPanel ioArrayPanel_;

    IOListenerAdapter(IOArrayPanel ioArrayPanel) {
        ioArrayPanel_ = ioArrayPanel;
    }

    public void eventOccured(InputEvent inputEvent) {
        ioArrayPanel_.setWord(inputEvent.val);
    }

    public void eventOccured(OutputEvent outputEvent) {
		ioArrayPanel_.setWord(outputEvent.val);
    }
}
