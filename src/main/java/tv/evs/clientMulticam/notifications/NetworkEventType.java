/*
 * Integer codes for SDTI network changes; NetworkNotification uses them to decide whether the
 * second server arg is read.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.android.util.EnumSet;

public class NetworkEventType extends EnumSet
{
    public static final int NetworkEventTypeSdtiConnection = 0;
    public static final int NetworkEventTypeSdtiDisconnection = 1;
    public static final int NetworkEventTypeServerInfoChanged = 2;
    public static final int NetworkEventTypeNewServer = 3;
    public static final int NetworkEventTypeDisconnectedServer = 4;
}
