/*
 * Carries a remote controller state in args slot 0. It prints that state after the prefix "lsm
 * remote state: ". Both processor hooks return true without calling the processor.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.multicamGateway.data.server.LsmRemoteState;

/**
 * Built with the LSM remote state change type, value 13.
 */
public class LSMRemoteStateNotifcation extends MulticamNotification
{
    private static int lsmRemoteStateIdx = 0;

    public LSMRemoteStateNotifcation()
    {
        super(NotificationType.NotificationTypeLSMRemoteStateChange);
    }

    public LsmRemoteState getLsmRemoteState()
    {
        return (LsmRemoteState) args.getObject(lsmRemoteStateIdx);
    }

    @Override
    public String toString()
    {
        String notificationString;

        // The slot must be filled, because toString is called on the state directly.
        notificationString = "lsm remote state: " + getLsmRemoteState().toString();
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
