package tv.evs.epsioFxGateway.notifications;

/**
 * Connection states shared by the gateway notifications and the tablet UI, as plain int constants.
 */
public class ConnectionStatus
{
    // Constants
    public static final int CHECK_CONFIG = 99; // Retrieve the EpsioFx config before connection
    public static final int NOT_CONNECTED = 0; // not connected, means the connection with the server is not established
    public static final int CONNECTING = 1; // in case of request connect, then in `connecting` status
    public static final int SYNCHRONIZING = 2; // in case of synchro in progress
    public static final int SYNCHRONIZED = 3; // fully connected and synchronized
    public static final int DISCONNECTING = 4; // in case of a request disconnection to the server (waiting for disconnection confirmation)

    // Utils
    public static boolean isDisconnected(int connectionStatus)
    {
        // Only NOT_CONNECTED counts, so DISCONNECTING and CHECK_CONFIG are not treated as
        // disconnected.
        return connectionStatus == NOT_CONNECTED;
    }

    public static boolean isSynchronized(int connectionStatus)
    {
        return connectionStatus == SYNCHRONIZED;
    }
}
