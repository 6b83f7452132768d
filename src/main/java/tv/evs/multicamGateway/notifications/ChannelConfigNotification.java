package tv.evs.multicamGateway.notifications;

import tv.evs.multicamGateway.data.config.ChannelConfig;
import tv.evs.multicamGateway.data.server.Server;

/**
* Notification indicating that the channel configuration changed on a server.
 */
public class ChannelConfigNotification extends MulticamNotification
{
    /**
     * Positions in the inherited args container; getServer and getChannelConfig cast whatever sits
     * at these slots.
     */
    private static int               serverIdx              = 0;
    private static int               channelConfigIdx       = 1;

    public ChannelConfigNotification()
    {
        super(NotificationType.NotificationTypeChannelConfigChange);
    }

    /**
     * @return the server which sent the channel
     * configuration change event
     */
    public Server getServer()
    {
        return (Server)args.getObject(serverIdx);
    }

    /**
     * @return the channel configuration that changed.
     */
    public ChannelConfig getChannelConfig()
    {
        return (ChannelConfig) args.getObject(channelConfigIdx);
    }

    @Override
    public String toString()
    {
        // String concatenation prints an empty slot as "null" rather than throwing.
        String notificationString = "Channel config from " + getServer() + ": " + getChannelConfig();

        return notificationString;
    }

    @Override
    public boolean process(INotificationsProcessor notificationProcessor, boolean applyOnCache)
    {
        // Nothing is forwarded to the processor; this always reports true.
        return true;
    }

    @Override
    public boolean isProcessorConcerned(INotificationsProcessor notificationProcessor)
    {
        return true;
    }

}
