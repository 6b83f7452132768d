package tv.evs.multicamGateway.notifications;

import tv.evs.android.util.EnumSet;

/**
 * Contains the possible playlist events.
 *
 */
public class PlaylistEventType extends EnumSet {
    /**
     * Used when a playlist is created.
     */
    public final static int PlaylistEventTypeCreated = 0;
    /**
     * Used when a playlist is cleared.
     */
    public final static int PlaylistEventTypeCleared = 1;
    /**
     * Used when a playlist is updated.
     */
    public final static int PlaylistEventTypeUpdated = 2;
    /**
     * Used when making a playlist local has ended.
     */
    public final static int PlaylistEventTypeMakeLocal = 3;
}
