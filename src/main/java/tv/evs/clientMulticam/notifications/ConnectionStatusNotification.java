/*
 * Reports a server connection state taken from the event type, with the server, controller, sync
 * progress and sync-lost type kept in args. toString needs the server, adds the controller when
 * one is present, then appends text for the state. The disconnected and sync-lost states also add
 * the error text.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.clientMulticam.EvsError;
import tv.evs.clientMulticam.data.server.Controller;
import tv.evs.clientMulticam.data.server.Server;

public class ConnectionStatusNotification extends tv.evs.clientMulticam.notifications.Notification
{
    private static int serverIdx = 0;
    private static int controllerIdx = 1;
    private static int synchronizationProgressIdx = 2;
    private static int SynchronizationLostTypeIdx = 3;
    // Args are :
    //  - serverIdx : The server associated with this operation.
    //  - controllerIdx : The controller used.
    //  - synchronizationProgressIdx : The synchronization progress if status is ConnectionStatusSynchronizationInProgress.
    //  - SynchronizationLostTypeIdx : The synchronization lost type.

    public ConnectionStatusNotification()
    {
        super(NotificationType.NotificationTypeConnection);

    }

    @Override
    public String toString()
    {
        // The server arg is required; without it getServer returns null and this line throws.
        String result = "CN: " + getServer().getDescription();

        Controller controller = getController();
        if(controller != null)
        {
            // Controller numbers are shown one-based, so number 0 prints " (Remote 1)".
            result += (" (Remote " + Integer.toString(getController().getNumber() + 1) + ")");
        }

        switch(getConnectionStatus())
        {
        case ConnectionStatus.ConnectionStatusDisconnected:
            result += " disconnected - " + EvsError.toString(getError());
            break;
        case ConnectionStatus.ConnectionStatusConnecting:
            result += " connecting...";
            break;
        case ConnectionStatus.ConnectionStatusSynchronizationInProgress:
            result += " synchronizing, progress: " + getSynchronizationProgress();
            break;
        case ConnectionStatus.ConnectionStatusSynchronized:
            result += " connected";
            break;
        case ConnectionStatus.ConnectionStatusSynchronizationLost:
            int evsError = getError();
            result += " sync. lost - " + EvsError.toString(evsError);

            // error code 40: the lost type gives the detail
            if(evsError == 40)
            {
                result += " (" + SyncLostType.toString(getSyncLostType()) + ")";
            }
            break;
        // States not listed add nothing, leaving only the server and controller text.
        default:
            break;
        }
        return result;
    }

    public int getSynchronizationProgress()
    {
        int result = 0;

        // Outside the in-progress state the arg is not read and 0 is returned, so whoever fills
        // the args needs to set it only for that state.
        if(getConnectionStatus() == ConnectionStatus.ConnectionStatusSynchronizationInProgress)
        {
            result=args.getInt(synchronizationProgressIdx);
        }

        return result;
    }

    public Server getServer()
    {
        Server server=(Server)args.getObject(serverIdx);
        return server;
    }


    public Controller getController()
    {
        Controller controller = (Controller)args.getObject(controllerIdx);
        return controller;
    }


    public int getSyncLostType()
    {
        int result;
        // Reads without checking the state; the arg must be present, because getInt unboxes the
        // stored Integer.
        result=args.getInt(SynchronizationLostTypeIdx);

        return result;
    }


    public int getConnectionStatus()
    {

        return getEventType();
    }
};
