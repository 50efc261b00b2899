/**
 * An interface that must be implemented by clients who wish to receive
 * update events that represent axis feedback information.
 */
interface AxisDataEventListener
{
    /**
     * This method is called when an AxisDataEvent occurs.
     * @param ade An object which has instance variables representing:
     *  the axis name
     *  actual position
     *  actual velocity
     *  actual position error
     *  actual torque
     */
    void eventOccured(AxisDataEvent ade);
}
