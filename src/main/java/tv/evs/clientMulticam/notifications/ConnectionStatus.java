/*
 * Integer connection states, stored as a ConnectionStatusNotification's event type; only
 * SynchronizationInProgress makes a progress value readable.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.android.util.EnumSet;

public class ConnectionStatus extends EnumSet
{
    public static final int ConnectionStatusDisconnected = 0;
    public static final int ConnectionStatusConnecting = 1;
    public static final int ConnectionStatusSynchronized = 2;
    public static final int ConnectionStatusSynchronizationLost = 3;
    public static final int ConnectionStatusSynchronizationInProgress = 4;
};
