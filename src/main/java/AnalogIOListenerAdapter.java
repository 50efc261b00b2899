/**
 * Forwards the value of each analog input or output event to the one AnalogIOPanel given at
 * construction, ignoring the event's ID.
 */
class AnalogIOListenerAdapter implements AnalogInputEventListener, AnalogOutputEventListener
{
    AnalogIOListenerAdapter(AnalogIOPanel analogIOPanel_)
    {
	this.analogIOPanel_ = analogIOPanel_;
    }

    public void eventOccured(AnalogInputEvent ev)
    {
	analogIOPanel_.setValue(ev.val);
    }

    public void eventOccured(AnalogOutputEvent ev)
    {
	analogIOPanel_.setValue(ev.val);
    }

    AnalogIOPanel analogIOPanel_;
}
