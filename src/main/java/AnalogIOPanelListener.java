/**
 * Listener for value changes to analog output fields
 */
interface AnalogIOPanelListener {
    /**
     * Called with the parsed value after the user commits an edit.
     */
    void outputValueChanged(double val);
}
