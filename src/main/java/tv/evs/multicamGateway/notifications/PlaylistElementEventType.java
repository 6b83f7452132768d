/*
 * Integer codes 0 to 7, each unique, for playlist element events. They follow the same pattern of
 * plain int constants on an EnumSet subclass as ClipEventType.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.android.util.EnumSet;

/**
 * This class contain the list of the different type of playlist element notification
 */
public class PlaylistElementEventType extends EnumSet
{
    public static final int PlaylistElementEventTypeInsertVideoAudio    = 0;
    public static final int PlaylistElementEventTypeVideoAudioUpdated   = 1;
    public static final int PlaylistElementEventTypeVideoAudioDeleted   = 2;
    public static final int PlaylistElementEventTypeVideoAudioMoved     = 3;
    public static final int PlaylistElementEventTypeVideoAudioAllUpdated= 4;
    public static final int PlaylistElementEventTypeVideoAudioSorted    = 5;
    public static final int PlaylistElementEventTypeAudioVideoMerged    = 6;
    public static final int PlaylistElementEventTypePlaylistMoved       = 7;
}
