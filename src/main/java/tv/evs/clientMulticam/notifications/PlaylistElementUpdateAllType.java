/*
 * Flags telling which properties an update-all changed. Each non-zero value is a distinct bit, so
 * they combine with OR; speed and still mode together give 33.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.android.util.EnumSet;

public class PlaylistElementUpdateAllType extends EnumSet
{
    public static final int PlaylistElementUpdateAllTypeNone = 0;
    public static final int PlaylistElementUpdateAllTypeSpeed = 1;
    public static final int PlaylistElementUpdateAllTypeVideoEffectDuration = 2;
    public static final int PlaylistElementUpdateAllTypeAudioEffectDuration = 4;
    public static final int PlaylistElementUpdateAllTypeVideoEffectType = 8;
    public static final int PlaylistElementUpdateAllTypeAudioEffectType  = 16;
    public static final int PlaylistElementUpdateAllTypeStillMode = 32;
};
