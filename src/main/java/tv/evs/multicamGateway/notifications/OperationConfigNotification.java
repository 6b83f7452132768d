package tv.evs.multicamGateway.notifications;

import tv.evs.multicamGateway.data.config.OperationConfig;
import tv.evs.multicamGateway.data.server.Server;

/**
 * Notification indicating that the operation configuration changed on a server.
 */
public class OperationConfigNotification extends MulticamNotification
{
    /**
     * Positions in the inherited args container; getServer and getOperationConfig cast whatever
     * sits at these slots.
     */
    private static int serverIdx             = 0;
    private static int operationConfigIdx    = 1;

    public OperationConfigNotification()
    {
        super(NotificationType.NotificationTypeOperationConfigChange);
    }

    /**
     * @return the server which sent the operation
     * configuration change event
     */
    public Server getServer()
    {
        return (Server)args.getObject(serverIdx);
    }

    /**
     * @return the operation configuration that changed.
     */
    public OperationConfig getOperationConfig()
    {
        return (OperationConfig) args.getObject(operationConfigIdx);
    }

    @Override
    public String toString()
    {
        // String concatenation prints an empty slot as "null" rather than throwing.
        String notificationString = "Operation config from " + getServer() + ": " + getOperationConfig();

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
