package tv.evs.clientMulticam.notifications;

import tv.evs.clientMulticam.data.server.LsmRemoteState;

/**
 * Sent with type NotificationTypeLSMRemoteStateChange. The remote state sits at arg index 0 and
 * must be set for toString.
 */
public class LSMRemoteStateNotifcation extends Notification
{
    private static int lsmRemoteStateIdx = 0;
    
    public  LSMRemoteStateNotifcation()
    {
        super(NotificationType.NotificationTypeLSMRemoteStateChange);

    }
    
    public LsmRemoteState getLsmRemoteState()
    {
        LsmRemoteState lsmRemoteState=(LsmRemoteState)args.getObject(lsmRemoteStateIdx);
        return lsmRemoteState;
    }

    @Override
    public String toString()
    {
        return "lsm remote state: " + getLsmRemoteState().toString();
    }
}
