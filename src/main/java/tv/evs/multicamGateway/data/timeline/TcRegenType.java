package tv.evs.multicamGateway.data.timeline;

import tv.evs.android.util.EnumSet;

/**
 * Enumeration for the possible TC regen type.
 */
public class TcRegenType extends EnumSet{
	
	/**
	 * Timecode regeneration using a constant TC value set at the playlist level, 
	 * the next clip has no effect on it.
	 */
	public static final int TcRegenTypeAllPlaylist 	 					= 0;
	
	/**
	 * The playlist will not be entirely contigus but each element will have 
	 * a timecode data corresponding to its current TC value. The regeneration
	 * will do as the next clip as an impact on the regeneration, avoiding contigous timecode.
	 */
	public static final int TcRegenTypeByElem 							= 1;
	
}
