//-------------------------------------------------------------------------//
// SegmentEventListener
//-------------------------------------------------------------------------//
interface SegmentEventListener
{
    /**
     * Receives each delivered SegmentEvent. Its eventType holds an EventType code.
     */
    void eventOccured(SegmentEvent e);
}
