///Listener interface for break hit events
interface BreakHitEventListener {
	/**
	 * Called once for each breakpoint hit received.
	 */
	public void eventOccured(BreakHitEvent the_breakHitEvent);
}
