/*
 * Integer codes for playlist-level changes: created, cleared or updated.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.android.util.EnumSet;

public class PlaylistEventType extends EnumSet
{
    public static final int PlaylistEventTypeCreated = 0;
    public static final int PlaylistEventTypeCleared = 1;
    public static final int PlaylistEventTypeUpdated = 2;
}
