/*
 * Clip-change notification whose payload sits in the inherited args under three integer keys: the
 * clip, the new clip and the server. toString switches on the event type to decide which of these
 * it reads, so each event type needs only its own args to be set. The message always ends with the
 * raw error code.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.clientMulticam.data.clip.Clip;
import tv.evs.clientMulticam.data.server.Server;

public class ClipNotification extends tv.evs.clientMulticam.notifications.Notification
{
    /**
     * Keys into args shared by all instances; whoever fills the args must use the same numbers.
     */
    private static int clipIdx = 0;
    private static int newClipIdx = 1;
    private static int serverIdx = 2;

    public ClipNotification()
    {
        super(NotificationType.NotificationTypeClip);

    }

    public int getClipEventType()
    {
        return getEventType();
    }

    public Clip getClip()
    {
        Clip clip=(Clip)args.getObject(clipIdx);
        return clip;
    }

    public Clip getNewClip()
    {
        Clip clip=(Clip)args.getObject(newClipIdx);
        return clip;
    }

    public Server getServer()
    {
        Server server=(Server)args.getObject(serverIdx);
        return server;
    }

    @Override
    public String toString()
    {
        String result;

        switch(getClipEventType())
        {
        case ClipEventType.ClipEventTypeAllUpdated:
            // AllUpdated and ClearAll read only the server arg; if it is missing, getServer
            // returns null and this call throws NullPointerException.
            result = "All clip updated on server " + getServer().getDescription();
            break;
        case ClipEventType.ClipEventTypeClearAll:
            result = "All clip cleared on server " + getServer().getDescription();
            break;
        case ClipEventType.ClipEventTypeCreated:
            result = getClip().toString() + " created";
            break;
        case ClipEventType.ClipEventTypeCopied:
            result = getNewClip().toString() + " copied";
            break;
        case ClipEventType.ClipEventTypeDeleted:
            result = getClip().toString() + " deleted";
            break;
        case ClipEventType.ClipEventTypeMoved:
            result = getClip().toString() + " moved to " + getNewClip().toString();
            break;
        case ClipEventType.ClipEventTypePushed:
            // On failure the text falls back to the new clip's server id, so server id 3 gives
            // "<clip> pushed to 3".
            if(getError() == 0)
            {
                result = getClip().toString() + " pushed to " + getNewClip().toString();
            }
            else
            {
                result = getClip().toString() + " pushed to " + Integer.toString(getNewClip().getServerId());
            }
            break;
        case ClipEventType.ClipEventTypeUpdated:
            result = getNewClip().toString() + " updated";
            break;
        default:
            result = "Unknown clip notification";
            break;
        }
        // The error code is appended even when it is zero, giving " (error code: 0)".
        return result + " (error code: " + getError() + ")";
    }
}
