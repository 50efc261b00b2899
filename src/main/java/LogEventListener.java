/**
 * LogEventListener -- Listener to log events
 */
interface LogEventListener {
  /**
   * Called with each event produced by logging.
   */
  public void eventOccured(LogEvent val);
}
