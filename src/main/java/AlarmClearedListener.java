/**
 * Callback interface whose eventOccured receives each AlarmCleared that the alarm manager
 * dispatches.
 */
interface AlarmClearedListener {
    public void eventOccured(AlarmCleared event);
}
