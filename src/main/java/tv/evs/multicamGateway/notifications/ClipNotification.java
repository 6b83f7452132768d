/*
 * Describes a clip change on a server and routes it to a processor. The original clip, the new
 * clip and the server are read from the inherited args by fixed slots. toString picks its message
 * from the clip event type. process and isProcessorConcerned pass this object to the processor's
 * clip-specific methods. Because it extends CacheNotification, process forwards applyOnCache as
 * the processor's propagate argument.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.server.Server;

/**
 * Notification indicating that a clip changed on a server.
 */
public class ClipNotification extends CacheNotification
{
    /**
     * Slots in args: 0 holds the original clip, 1 the new clip information and 2 the server. The
     * getters cast whatever is stored there.
     */
    private static int clipIdx      = 0;
    private static int newClipIdx   = 1;
    private static int serverIdx    = 2;

    public ClipNotification()
    {
        super(NotificationType.NotificationTypeClip);
    }

    /**
     * @return type of clip event
     */
    public int getClipEventType()
    {
        // Returns the sub-event code set through setEventType, one of the ClipEventType values.
        // The value given to the constructor goes to the Notification constructor instead.
        return getEventType();
    }

    /**
     * The clip corresponding to the clip that changed.
     * Can be null if the event impact a other clips (clear all for example)
     * @return the clip that changed
     */
    public Clip getClip()
    {
        return (Clip) args.getObject(clipIdx);
    }

    /**
     * The clip corresponding to the new clip information.
     * Can be null if the event impact a other clips (delete or clear all for example).
     * @return the new clip information
     */
    public Clip getNewClip()
    {
        return (Clip) args.getObject(newClipIdx);
    }

    /**
     * @return the server corresponding to the clip
     */
    public Server getServer()
    {
        return (Server) args.getObject(serverIdx);
    }

    @Override
    public String toString()
    {
        String notificationString;

        // Each case reads only the slots it needs. For example, Deleted reads only getClip, so an
        // empty new-clip slot is tolerated there, while Created dereferences both clips and needs
        // both slots filled.
        switch(getClipEventType())
        {
            case ClipEventType.ClipEventTypeAllUpdated:
                notificationString = "All clip updated on server " + getServer().getDescription();
                break;

            case ClipEventType.ClipEventTypeClearAll:
                notificationString = "All clip cleared on server " + getServer().getDescription();
                break;

            case ClipEventType.ClipEventTypeCreated:
                notificationString = getNewClip().toString() + " created from " + getClip().toString();
                break;

            case ClipEventType.ClipEventTypeCopied:
                notificationString = getNewClip().toString() + " copied from " + getClip().toString();
                break;

            case ClipEventType.ClipEventTypeDeleted:
                notificationString = getClip().toString() + " deleted";
                break;

            case ClipEventType.ClipEventTypeMoved:
                notificationString = getClip().toString() + " moved to " + getNewClip().toString();
                break;

            case ClipEventType.ClipEventTypePushed:
                // On success the full new clip is printed. For any non-zero code only its server
                // id is shown, so error 5 with a new clip on server 3 gives "<clip> pushed to 3".
                if (getErrorCode() == 0)
                {
                    notificationString = getClip().toString() + " pushed to " + getNewClip().toString();
                }
                else
                {
                    notificationString = getClip().toString() + " pushed to " + Integer.toString(getNewClip().getServerId());
                }
                break;

            case ClipEventType.ClipEventTypeUpdated:
                notificationString = getNewClip().toString() + " updated";
                break;

            case ClipEventType.ClipEventTypeCreationStarted:
                notificationString = getNewClip().toString() + " creation started from " + getClip().toString();
                break;

            case ClipEventType.ClipEventTypeCopyStarted:
                notificationString = getNewClip().toString() + " copy started from " + getClip().toString();
                break;

            case ClipEventType.ClipEventTypeMoveStarted:
                notificationString = getClip().toString() + " move started to " + getNewClip().toString();
                break;

            // Codes outside 0 to 10 land here and still get the error suffix below.
            default:
                notificationString = "Unknown clip notification";
                break;
        }

        // Appended in every case, including error code 0, unlike ClipPendingNotification, which
        // adds its suffix only on error.
        notificationString += " (error code: " + getErrorCode() + ")";

        return notificationString;
    }

    @Override
    public boolean process(INotificationsProcessor notificationProcessor, boolean applyOnCache)
    {
        // The processor's ClipNotification overload decides what happens, with applyOnCache passed
        // as its propagate argument.
        return notificationProcessor.processClipNotification(this, applyOnCache);
    }

    @Override
    public boolean isProcessorConcerned(INotificationsProcessor notificationProcessor)
    {
        // Leaves the filtering decision to the processor, whereas most notifications here answer
        // true themselves.
        return notificationProcessor.isConcernedBy(this);
    }

}
