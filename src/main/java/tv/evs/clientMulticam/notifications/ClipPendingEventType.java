/*
 * Integer codes for the stages of a pending clip, read by ClipPendingNotification to pick its
 * message.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.android.util.EnumSet;

public class ClipPendingEventType extends EnumSet
{
    public static final int ClipPendingEventTypeClipUnderCreation = 0;
    public static final int ClipPendingEventTypeClipUpdated = 1;
    public static final int ClipPendingEventTypeClipCanceled = 2;
    public static final int ClipPendingEventTypeClipSaved = 3;
};
