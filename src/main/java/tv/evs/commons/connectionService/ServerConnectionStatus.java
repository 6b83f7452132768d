package tv.evs.commons.connectionService;

import tv.evs.android.util.EnumSet;

/**
 * The Server connection status.
 * @see ErroCode
 */
public class ServerConnectionStatus extends EnumSet {
    /**
     * The connection is pending.
     */
    public static final int ConnectionPending=0;
    /**
     * The connection is in progress.
     */
    public static final int Connecting=1;
    /**
     * Connected to the server.
     */
    public static final int Synchronized=3;
    /**
     * The Client is synchronizing with server.
     */
    public static final int SynchronizationInProgress=2;
    /**
     * The connection to the server failed.
     */
    public static final int ConnectionError=7;
    /**
     * Values are not in lifecycle order: SynchronizationInProgress is 2, Synchronized 3 and
     * SynchronizationLost 6. Test states through the helpers below rather than by numeric ranges.
     */
    public static final int SynchronizationLost=6;

    /**
     * Disconnection request in progress
     */
    public static final int DisconnectionPending=4;
    /**
     * The client is not connected at all.
     */
    public static final int Disconnected=5;
    public static final int SynchronizationNotApplied = 8;


    /**
     * @return True if the (conn, sync or login state) is connected/
     */
    public static boolean isConnected(int value)
    {
        // SynchronizationLost still counts as connected.
        switch(value)
        {
        case SynchronizationLost :
        case SynchronizationInProgress :
        case Synchronized :
            return true;
        default :
            return false;
        }
    }
    /**
     * @return True if the (conn, sync or login state) is connecting. (disconnection Pending not included)
     */
    public static boolean isConnectedOrConnecting(int value)
    {
        // ConnectionPending and Connecting also count here; DisconnectionPending, Disconnected,
        // ConnectionError and SynchronizationNotApplied do not.
        switch(value)
        {
        case SynchronizationLost :
        case Connecting :
        case ConnectionPending :
        case SynchronizationInProgress :
        case Synchronized :
            return true;
        default :
            return false;
        }
    }

    /**
     * Only ConnectionError and Disconnected count; DisconnectionPending does not.
     */
    public static boolean isDisconnected(int value)
    {
        switch(value)
        {
        case ConnectionError :
        case Disconnected :
            return true;
        default :
            return false;
        }
    }

    public static boolean isSynchronized(int value)
    {
        switch(value)
        {
        case Synchronized :
            return true;
        default :
            return false;
        }
    }

    public static boolean isSynchronizationLost(int value)
    {
        // The initial value is always overwritten by the switch. Disconnected is reported as a
        // lost synchronization as well as SynchronizationLost.
        boolean synchronised =true;
        switch(value)
        {
        case Disconnected:
            synchronised = true;
            break;

        case SynchronizationLost:
            synchronised = true;
            break;
        default:
            synchronised =false;
        }
        return synchronised;
    }
}
