/**
 * Callback interface through which a MemoryEvent is handed to a listener.
 */
interface MemoryEventListener
{
    void eventOccured(MemoryEvent event);
}
