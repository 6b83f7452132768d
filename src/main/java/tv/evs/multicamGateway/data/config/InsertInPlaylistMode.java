package tv.evs.multicamGateway.data.config;

import tv.evs.android.util.EnumSet;

/**
 * The value of this property configures the insertion position in the playlist for the
 * clip Selected in the Browser panel (only selectable clips). "Before" means that the clip is
 * inserted before the selected clip. "After" means that the clip is inserted after the selected
 * clip.
 */
public class InsertInPlaylistMode extends EnumSet {
	/**
	 * Two exclusive values, not flags: 0 inserts before the selected clip, 1 after it.
	 */
	public static final int Before = 0;
	public static final int After = 1;
}
