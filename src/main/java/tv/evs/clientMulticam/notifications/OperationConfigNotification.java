/*
 * Carries a server and its new operation config at args keys 0 and 1; toString reads only the
 * config, which must be set before it is called.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.clientMulticam.data.config.OperationConfig;
import tv.evs.clientMulticam.data.server.Server;

public class OperationConfigNotification extends tv.evs.clientMulticam.notifications.Notification
{
    private static int serverIdx = 0;
    private static int operationConfigIdx = 1;

    public OperationConfigNotification()
    {
        super(NotificationType.NotificationTypeOperationConfigChange);

    }

    public Server getServer()
    {
        Server server=(Server)args.getObject(serverIdx);
        return server;
    }

    public OperationConfig getOperationConfig()
    {
        OperationConfig operationConfig=(OperationConfig)args.getObject(operationConfigIdx);
        return operationConfig;
    }

    @Override
    public String toString()
    {
        return "Operation config: " + getOperationConfig().toString();
    }
}
