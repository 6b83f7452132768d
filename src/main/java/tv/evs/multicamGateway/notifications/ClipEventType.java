/*
 * Integer codes 0 to 10, with no gaps, for clip events. They are read back through
 * ClipNotification.getClipEventType, and its toString has one branch for each code.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.android.util.EnumSet;

/**
 * This class contain the list of the different type of clip notification
 */
public class ClipEventType extends EnumSet
{
    /**
     * This is also what a ClipNotification reports before setEventType is called, because
     * MulticamNotification starts its event type at 0.
     */
    public static final int ClipEventTypeAllUpdated     = 0;
    public static final int ClipEventTypeClearAll       = 1;
    public static final int ClipEventTypeCreated        = 2;
    public static final int ClipEventTypeCopied         = 3;
    public static final int ClipEventTypeDeleted        = 4;
    public static final int ClipEventTypeMoved          = 5;
    public static final int ClipEventTypePushed         = 6;
    public static final int ClipEventTypeUpdated        = 7;
    public static final int ClipEventTypeCreationStarted= 8;
    public static final int ClipEventTypeCopyStarted    = 9;
    public static final int ClipEventTypeMoveStarted    = 10;
}
