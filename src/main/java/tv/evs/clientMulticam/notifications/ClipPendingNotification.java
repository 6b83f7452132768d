/*
 * Notification about a clip still being built, holding the clip at args key 0 and describing the
 * stage given by the event type. Only the canceled stage leaves the clip unread, so every other
 * stage needs it set.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.clientMulticam.EvsError;
import tv.evs.clientMulticam.data.clip.Clip;

public class ClipPendingNotification extends tv.evs.clientMulticam.notifications.Notification
{
    private static int clipIdx = 0;

    public ClipPendingNotification()
    {
        super(NotificationType.NotificationTypeClipPending);

    }

    public int getClipPendingEventType()
    {
        return getEventType();
    }

    public Clip getClip()
    {
        Clip clip=(Clip)args.getObject(clipIdx);
        return clip;
    }


    @Override
    public String toString()
    {
        String result;

        switch(getClipPendingEventType()) {
            case ClipPendingEventType.ClipPendingEventTypeClipUnderCreation:
                result = "pending clip under creation " + getClip().getLsmId();
                break;
            case ClipPendingEventType.ClipPendingEventTypeClipUpdated:
                result = "pending clip updated " + getClip().getLsmId();
                break;
            case ClipPendingEventType.ClipPendingEventTypeClipCanceled:
                result = "pending clip canceled";
                break;
            case ClipPendingEventType.ClipPendingEventTypeClipSaved:
                result = "pending clip saved under " + getClip().getLsmId();
                break;
            default:
                result = "Unknown clip pending notification";
                break;
        }
        // Unlike the clip notification, error text is added only when the code is non-zero, and it
        // goes through EvsError.toString rather than the raw number.
        int error = getError();
        if(error != 0) {
            result += " (error: " + EvsError.toString(error) + ")";
        }
        return result;
    }
}
