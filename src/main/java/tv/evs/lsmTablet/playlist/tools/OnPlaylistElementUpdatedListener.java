package tv.evs.lsmTablet.playlist.tools;

/**
 * The Interface OnPlaylistElementUpdatedListener.
 */
public interface OnPlaylistElementUpdatedListener {
	
	/**
	 * On playlist element update asked.
	 * 
	 * @param aVideoEffect the a video effect
	 * @param anAudioEffect the an audio effect
	 */
	public void onPlaylistElementUpdateAsked(int aVideoEffect, int anAudioEffect);
}
