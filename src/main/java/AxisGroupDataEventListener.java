/**
 * Callback for axis-group data events, called outside the listener lock.
 */
interface AxisGroupDataEventListener {
	void eventOccured(AxisGroupDataEvent agde);
}
