/*
 * Reports a server's connection state. The server, controller, sync progress, lost type and remote
 * index sit in fixed args slots, while the state itself is the event type set through
 * setEventType. toString combines the server text, an optional remote index and a state phrase.
 * The progress and remote-index getters return 0 and -1 when they do not apply. process and
 * isProcessorConcerned return true without calling the processor.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.multicamGateway.ErroCode;
import tv.evs.multicamGateway.data.server.Controller;
import tv.evs.multicamGateway.data.server.Server;

/**
 * Notification indicating that the connection status for a server changed.
 */

public class ConnectionStatusNotification extends MulticamNotification
{
    /**
     * These fixed args slots run from 0 to 4. Slot 4 may be empty, which getLSMIndex turns into
     * -1.
     */
    private static int serverIdx                    = 0;
    private static int controllerIdx                = 1;
    private static int synchronizationProgressIdx   = 2;
    private static int SynchronizationLostTypeIdx   = 3;
    private static int LSMIndexIdx                  = 4;

    public ConnectionStatusNotification()
    {
        super(NotificationType.NotificationTypeConnection);
    }

    @Override
    public String toString()
    {
        String notificationString;

        notificationString = getServer().toString();

        int lsmIndex = getLSMIndex();
        // A negative value means there is no remote index. For example, index 2 adds " (Remote Idx
        // 2)" and -1 adds nothing.
        if (lsmIndex >= 0)
        {
            notificationString += " (Remote Idx " + Integer.toString(lsmIndex) + ")";
        }

        switch(getConnectionStatus())
        {
            case ConnectionStatus.ConnectionStatusConnecting:
            {
                notificationString += " connecting...";
                break;
            }
            case ConnectionStatus.ConnectionStatusDisconnected:
            {
                notificationString += " disconnected - " + ErroCode.toString(getErrorCode());
                break;
            }
            case ConnectionStatus.ConnectionStatusSynchronized:
            {
                notificationString += " connected";
                break;
            }
            case ConnectionStatus.ConnectionStatusSynchronizationInProgress:
            {
                notificationString += " synchronizing, progress: " + getSynchronizationProgress();
                break;
            }
            case ConnectionStatus.ConnectionStatusSynchronizationLost:
            {
                int error = getErrorCode();
                notificationString += " sync. lost - " + ErroCode.toString(error);
                // error code 41: synchronization lost, detailed by a lost type
                if (error == 41)
                {
                    notificationString += " (" + SyncLostType.toString(getSyncLostType()) + ")";
                }

                break;
            }
            // For unknown states the message keeps only the server text and any remote index.
            default:
                break;
        }
        return notificationString;
    }

    public int getSynchronizationProgress()
    {
        // Slot 2 is read only while synchronizing. Any other state reports 0 without touching
        // args.
        return (getConnectionStatus() == ConnectionStatus.ConnectionStatusSynchronizationInProgress ? args.getInt(synchronizationProgressIdx) : 0);
    }

    public int getLSMIndex()
    {
        // Read as a boxed Integer so that an empty slot (null) becomes -1 instead of failing to
        // unbox.
        Integer lsmIdx = (Integer) args.getObject(LSMIndexIdx);
        return ((lsmIdx != null) ? lsmIdx.intValue() : -1);
    }

    public Server getServer()
    {
        return (Server) args.getObject(serverIdx);
    }

    public Controller getController()
    {
        return (Controller) args.getObject(controllerIdx);
    }

    public int getSyncLostType()
    {
        // Read without any state check, unlike progress. toString calls it only in the lost state
        // with error 41.
        return args.getInt(SynchronizationLostTypeIdx);
    }

    public int getConnectionStatus()
    {
        return getEventType();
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
