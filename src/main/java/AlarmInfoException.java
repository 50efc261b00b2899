/**
 * Thrown when errors occure in getting alarm information.
 */
public class AlarmInfoException extends Exception {
    /**
     * Carries only a message, as when seek finds no alarm with the id.
     */
    public AlarmInfoException(String message) {
        super(message);
    }
}
