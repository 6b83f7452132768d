package tv.evs.multicamGateway.data.timeline;

import tv.evs.android.util.EnumSet;

/**
 * Enumeration for the possible playout start modes. This enumeration also covers the playout modes. 
 */
public class StartMode extends EnumSet{
	
	/**
	 * The mode "no restart or jump", also known as "sequential play":
	 * A clip is played from its IN in the playlist. Play remains on the clip until its OUT point is reached.
	 * The play is then performed on the next clip, if any, in the playlist.
	 */
	public static final int StartModeNoRestartOrJump 		= 0;
	
	/**
	 * The "restart on GPI" mode:
	 * The clip is played from its IN point each time a reset signal is received.
	 * In mono-channel operation, the play of a clip is read is interrupted when a new clip is selected.
	 * <p> Note that in 1-channel operation, if the host transmits successive Update attributes commands
	 * to modify the IN-out duration of the end of the clip read while the channel is in the Play state,
	 * the display loops all the time between the current IN and the current OUT point as is requested.
	 */
	public static final int StartModeRestartOnGpi 			= 1;
	
	/**
	 * The "restart manually" mode:
	 * The clip is played from its IN point each time it is selected. In monochannel operation, the play
	 * of a clip is not interrupted when a new clip is selected.
	 */
	public static final int StartModeRestartManually                = 2;
	
	/**
	 * 
	 * The "restart on time" mode:
	 * The play of the first clip operates as a "no restart or jump". If the first TCIN is too close (less than the 
	 * PlaylistVideoPrerollOffset) to the current time, then the second clip will only be played the day after.
	 * 
	 * Clip insertion does not affect the shift between the LTC and the TCIN of the time-specific clips. This
	 * shift is captured at the beginning of play and remains until the end of play. The TCINs of the time-
	 * specific clips are updated as soon as a new clip is inserted before the point where the play is
	 * performed, from the capture of the shift configured by the host to the end of the clip being played.
	 * 
	 * If a clip is inserted within the clips, then either the play is stopped (for an insertion before the current
	 * clip) or it jumps onto (for an insertion after the current clip) the clip inserted, from its IN (for an
	 * insertion before the current clip) or from the current point (for an insertion after the current clip).
	 * 
	 * If the insertion is performed before the clip being played, play always restarts from the beginning of the
	 * first clip (since the server already knows the new playlist in progress before performing play). If the
	 * insertion is performed after the clip being played, then play jumps to the clip inserted, if provided it is
	 * sufficiently close (during the preroll period), otherwise play waits for the inserted clip (if it is provided)
	 * to finish.
	 * 
	 * If a clip is deleted from the clips, then either the play is stopped (for a deletion of the current clip) or 
	 * play shall restart. The playlist is read all over again with its new content. If the new first clip is too far
	 * from the current time, then the play is stopped until the next day. Otherwise, the restart is not 
	 * performed until the end of the clip being played.
	 */
	public static final int StartModeRestartOnTime 			= 3;
	
	/**
	 * The "jump on time manual" mode:
	 * The play of the first clip operates as a "sequential play". The host does not reschedule the clips that
	 * follow the first clip played, and it is the server that runs this rescheduling of the clips. If a time-specific
	 * clip is rescheduled within the next five minutes, then the play jumps to this clip (without going through 
	 * resume). Otherwise, play ignores the clip and moves on to the next. The play of the clips is not 
	 * reordered chronologically in the list of clips.
	 * Play remains on the currently selected clip, even if that clip is no longer scheduled (selected by the user
	 * via the Preview A/B). Play goes to the next (if any) by sequential order in the playlist if the clip in the
	 * PLAYLIST_ATTR_ATSTART_ATTR option no longer exists in the playlist (the user has performed selection
	 * on a maximum lock-out period of five minutes before the start of play, after which the clip disappears
	 * and is deleted from the playlist).
	 */
	public static final int StartModeJumpOnTime 			= 4;

}
