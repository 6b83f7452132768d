package tv.evs.multicamGateway.notifications;

import tv.evs.android.util.EnumSet;

/**
 * This class contain the list of the different type of network notification
 */
public class NetworkEventType extends EnumSet
{
    /**
     * Values are read through NetworkNotification.getNetworkEventType; any other value replaces
     * the whole description.
     */
    public static final int NetworkEventTypeSdtiConnection         = 0;
    public static final int NetworkEventTypeSdtiDisconnection      = 1;
    public static final int NetworkEventTypeServerInfoChanged      = 2;
    public static final int NetworkEventTypeNewServer              = 3;
    public static final int NetworkEventTypeDisconnectedServer     = 4;
}
