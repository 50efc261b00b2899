/**
 * Callback interface through which an OutputEvent is handed to a listener.
 */
interface OutputEventListener
{
  void eventOccured(OutputEvent event);
}
