/*
 * Reports SDTI network events seen by a local server. The local server is in args slot 0 and the
 * other server in slot 1, and the sub-event code from getEventType picks the message. Both
 * processor hooks return true without calling the processor.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.multicamGateway.data.server.Server;

public class NetworkNotification extends MulticamNotification
{
    /**
     * The slot order is the reverse of the declaration order: the local server is at 0 and the
     * other server at 1.
     */
    private static int serverIdx        = 1;
    private static int localServerIdx   = 0;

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
        return (Server) args.getObject(localServerIdx);
    }

    public Server getServer()
    {
        return (Server) args.getObject(serverIdx);
    }

    @Override
    public String toString()
    {
        String notificationString;

        // The local server must be present, because its description starts every message for a
        // known event.
        notificationString = getLocalServer().getDescription();

        switch(getNetworkEventType())
        {
            case NetworkEventType.NetworkEventTypeSdtiConnection:
                notificationString += " connected to SDTI";
                break;

            case NetworkEventType.NetworkEventTypeSdtiDisconnection:
                notificationString += " disconnected from SDTI";
                break;

            // Only the three server events read slot 1. The SDTI connection and disconnection
            // codes describe the local server alone.
            case NetworkEventType.NetworkEventTypeServerInfoChanged:
                notificationString += ", server " + getServer().getDescription() + " SDTI info changed";
                break;

            case NetworkEventType.NetworkEventTypeNewServer:
                notificationString += ", server " + getServer().getDescription() + " appeared on SDTI";
                break;

            case NetworkEventType.NetworkEventTypeDisconnectedServer:
                notificationString += ", server " + getServer().getDescription() + " disconnected from SDTI";
                break;

            default:
                // This replaces the text rather than appending to it, so unknown codes drop the
                // local server description built above.
                notificationString = "Unknown network notification";
                break;
        }

        return notificationString;
    }

    @Override
    public boolean isProcessorConcerned(INotificationsProcessor notificationProcessor)
    {
        return true;
    }

    @Override
    public boolean process(INotificationsProcessor notificationProcessor, boolean applyOnCache)
    {
        return true;
    }
}
