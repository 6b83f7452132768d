/*
 * Network change seen from the local server, which is stored at args key 0, with another server at
 * key 1. toString always starts from the local server's description. It reads the other server
 * only for the info-changed, new-server and disconnected-server events.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.clientMulticam.data.server.Server;

public class NetworkNotification extends Notification
{
    private static int localServerIdx = 0;
    private static int serverIdx = 1;

    public NetworkNotification()
    {
        super(NotificationType.NotificationTypeNetwork);

    }

    public int getNetworkEventType()
    {
        return getEventType();
    }

    public Server getLocalServer()
    {

        Server server=(Server)args.getObject(localServerIdx);
        return server;
    }

    public Server getServer()
    {

        Server server=(Server)args.getObject(serverIdx);
        return server;
    }

    @Override
    public String toString()
    {
        String result = getLocalServer().getDescription();
        switch(getNetworkEventType())
        {
        // The two SDTI link events describe only the local server, so key 1 may be unset for them.
        case NetworkEventType.NetworkEventTypeSdtiConnection:
            result += " connected to SDTI";
            break;
        case NetworkEventType.NetworkEventTypeSdtiDisconnection:
            result += " disconnected from SDTI";
            break;
        case NetworkEventType.NetworkEventTypeServerInfoChanged:
            result += ", server " + getServer().getDescription() + " SDTI info changed";
            break;
        case NetworkEventType.NetworkEventTypeNewServer:
            result += ", server " + getServer().getDescription() + " appeared on SDTI";
            break;
        case NetworkEventType.NetworkEventTypeDisconnectedServer:
            result += ", server " + getServer().getDescription() + " disconnected from SDTI";
            break;
        default:
            // Replaces the whole text, dropping the local server description read above.
            result = "Unknown network notification";
            break;
        }
        return result;
    }
}
