/*
 * Integer codes for a server connection's state, read through
 * ConnectionStatusNotification.getConnectionStatus. Only the in-progress state (4) makes it read
 * the progress slot, and only the lost state (3) can add a lost type.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.android.util.EnumSet;

/**
 * Connection status.
 */
public class ConnectionStatus extends EnumSet
{
    public static final int ConnectionStatusDisconnected                = 0;
    public static final int ConnectionStatusConnecting                  = 1;
    public static final int ConnectionStatusSynchronized                = 2;
    public static final int ConnectionStatusSynchronizationLost         = 3;
    public static final int ConnectionStatusSynchronizationInProgress   = 4;
}
