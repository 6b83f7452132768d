/*
 * Integer codes for the kind of clip change; ClipNotification reads one through getEventType to
 * choose which clip arguments its message uses.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.android.util.EnumSet;

public class ClipEventType extends EnumSet
{
    public static final int ClipEventTypeAllUpdated = 0;
    public static final int ClipEventTypeClearAll = 1;
    public static final int ClipEventTypeCreated = 2;
    public static final int ClipEventTypeCopied = 3;
    public static final int ClipEventTypeDeleted = 4;
    public static final int ClipEventTypeMoved = 5;
    public static final int ClipEventTypePushed = 6;
    public static final int ClipEventTypeUpdated = 7;
}
