/**
 * Provides a set of services to the WBC Components.
 */
public interface WBCComponentManager {

    /**
     * Called to suspend subscriptions for data from the controller
     */
    void suspendSubscriptions();

    /**
     * Called to restore subscriptions for data from the controller
     */
    void restoreSubscriptions();

    /**
     * Get an RMI object by its RMI name
     *
     * @param rmiName
     *         name of the RMI object to be returned
     * @return the RMI object specified by the rmiName
     */
    Object getRMIObject(String rmiName);

    /**
     * Get the IP address for the controller
     *
     * @return String representation of the IP address
     */
    String getIPAddr();

    /**
     * Check the status of the connection to the controller
     *
     * @return true if connected
     */
    boolean isConnected();
}
