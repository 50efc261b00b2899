/**
 * AnalogOutput and AnalogOutputAdapter call eventOccured on registered listeners for each
 * dispatched output event.
 */
interface AnalogOutputEventListener
{
    void eventOccured(AnalogOutputEvent event);
}
