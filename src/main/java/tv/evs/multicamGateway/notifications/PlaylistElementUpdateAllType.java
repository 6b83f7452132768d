/*
 * Bit flags naming the fields changed when all playlist elements are updated; the non-zero values
 * are distinct powers of two, so they combine with OR, e.g. Speed | VideoEffectType = 1 | 8 = 9.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.android.util.EnumSet;

public class PlaylistElementUpdateAllType extends EnumSet {

	public final static int PlaylistElementUpdateAllTypeNone = 0;
	public final static int PlaylistElementUpdateAllTypeSpeed = 1;
	public final static int PlaylistElementUpdateAllTypeVideoEffectDuration = 2;
	public final static int PlaylistElementUpdateAllTypeAudioEffectDuration = 4;
	public final static int PlaylistElementUpdateAllTypeAudioEffectType = 16;
	public final static int PlaylistElementUpdateAllTypeVideoEffectType = 8;
	public final static int PlaylistElementUpdateAllTypeStillMode = 32;
}
