package tv.evs.multicamGateway.notifications;

import tv.evs.android.util.EnumSet;

/**
 * This class contain the list of the different type of clip pending notification
 */
public class ClipPendingEventType extends EnumSet
{
    /**
     * Values are read through ClipPendingNotification.getClipPendingEventType; anything else
     * prints as unknown.
     */
    public static final int ClipPendingEventTypeClipUnderCreation       = 0;
    public static final int ClipPendingEventTypeClipUpdated             = 1;
    public static final int ClipPendingEventTypeClipCanceled            = 2;
    public static final int ClipPendingEventTypeClipSaved               = 3;
}
