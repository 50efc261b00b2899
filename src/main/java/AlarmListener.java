/**
 * Callback interface whose eventOccured receives each Alarm that the alarm manager dispatches.
 */
interface AlarmListener {
    public void eventOccured(Alarm event);
}
