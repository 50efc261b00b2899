/**
 * InputEventListener -- Listener to input change events
 */
interface InputEventListener {
  /**
   * Called with each input change notification.
   */
  public void eventOccured(InputEvent val);
}
