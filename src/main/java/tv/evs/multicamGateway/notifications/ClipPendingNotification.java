/*
 * Describes a clip being created on a server. The clip sits in args slot 0, the pending sub-event
 * code comes from getEventType, and toString turns both into a message. process and
 * isProcessorConcerned return true without calling any processor method.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.multicamGateway.ErroCode;
import tv.evs.multicamGateway.data.clip.Clip;

/**
 * Notification indicating that a clip being created changed on a server.
 *
 */
public class ClipPendingNotification extends MulticamNotification
{
    private static int clipIdx      = 0;

    public ClipPendingNotification()
    {
        super(NotificationType.NotificationTypeClipPending);
    }

    /**
     * @return type of clip pending event
     */
    public int getClipPendingEventType()
    {
        return getEventType();
    }

    /**
     * @return the clip that changed or is being created
     */
    public Clip getClip()
    {
        return (Clip) args.getObject(clipIdx);
    }

    @Override
    public String toString()
    {
        String notificationString;
        // Canceled and unknown codes never read the clip slot, so only these paths tolerate an
        // empty slot. The other three print the clip's LSM id.
        switch(getClipPendingEventType()) {
        case ClipPendingEventType.ClipPendingEventTypeClipUnderCreation:
            notificationString = "pending clip under creation " + getClip().getLsmId();
            break;

        case ClipPendingEventType.ClipPendingEventTypeClipUpdated:
            notificationString = "pending clip updated " + getClip().getLsmId();
            break;

        case ClipPendingEventType.ClipPendingEventTypeClipCanceled:
            notificationString = "pending clip canceled";
            break;

        case ClipPendingEventType.ClipPendingEventTypeClipSaved:
            notificationString = "pending clip saved under " + getClip().getLsmId();
            break;

        default:
            notificationString = "Unknown clip pending notification";
            break;
        }

        int errorCode = getErrorCode();
        // Zero means no error and adds nothing. For example, code 7 on a saved clip appends "
        // (error: " plus ErroCode.toString(7).
        if(errorCode != 0) {
            notificationString += " (error: " + ErroCode.toString(errorCode) + ")";
        }

        return notificationString;
    }

    @Override
    public boolean process(INotificationsProcessor notificationProcessor, boolean applyOnCache)
    {
        // Ignores both the processor and applyOnCache.
        return true;
    }

    @Override
    public boolean isProcessorConcerned(INotificationsProcessor notificationProcessor)
    {
        return true;
    }
}
