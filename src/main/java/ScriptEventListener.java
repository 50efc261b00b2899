//-------------------------------------------------------------------------//
// ScriptEventListener
//-------------------------------------------------------------------------//
interface ScriptEventListener
{
    /**
     * Called once per event on the dispatching thread, after the listener lock has been released.
     */
    void eventOccured(ScriptEvent e);
}
