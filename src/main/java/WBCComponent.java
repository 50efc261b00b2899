import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.HashMap;

/**
 * Represents a WBC Component
 */
public interface WBCComponent {

    /**
     * Called to initialize the component with the provided manager
     *
     * @param mgr
     *         WBCComponentManager that manages all of the WBC Components
     * @throws java.io.IOException
     * @throws com.melvatec.noc.remoting.SerializationException
     * @throws com.melvatec.noc.remoting.ReplyException
     */
    void initialize(WBCComponentManager mgr) throws IOException, SerializationException, ReplyException;

    /**
     * Called to initialize the axis names in the component
     *
     * @param pcAxes
     *         array of axis names
     */
    void initAxes(String[] pcAxes);

    /**
     * Called to initialize the IO configuration in the component
     *
     * @param pcIO
     *         array of IO descriptors
     */
    void initIOConfig(IODescriptor[] pcIO);

    /**
     * Automatically subscribe for events
     *
     * @throws java.io.IOException
     * @throws com.melvatec.noc.remoting.SerializationException
     * @throws com.melvatec.noc.remoting.ReplyException
     */
    void autoSubscribe() throws IOException, SerializationException, ReplyException;

    /**
     * Automatically unsubscribe for events
     *
     * @throws java.io.IOException
     * @throws com.melvatec.noc.remoting.SerializationException
     * @throws com.melvatec.noc.remoting.ReplyException
     */
    void autoUnsubscribe() throws IOException, SerializationException, ReplyException;

    /**
     * Store the state of the component
     *
     * @param atStateMap
     *         atStateMap to store the state in
     */
    void storeState(HashMap atStateMap);

    /**
     * Restore the state of the component
     *
     * @param atStateMap
     *         atStateMap with the state to be restored
     */
    void restoreState(HashMap atStateMap);

    /**
     * Inform the component that the connection to the controller was lost
     */
    void connectionLost();
}
