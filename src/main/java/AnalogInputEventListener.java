/**
 * Callback interface whose implementers receive each analog input event through eventOccured.
 */
interface AnalogInputEventListener
{
    void eventOccured(AnalogInputEvent event);
}
