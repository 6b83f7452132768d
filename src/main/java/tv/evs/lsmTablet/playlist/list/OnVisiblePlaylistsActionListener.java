package tv.evs.lsmTablet.playlist.list;

import java.util.ArrayList;

/**
 * Listener on playlists list asked for VP by the Timeline tab.
 */
public interface OnVisiblePlaylistsActionListener {
	
	/**
	 * Called when the list is asked about visibility of its playlists.
	 */
	public void onVisiblePlaylistsAsked();
	
	/**
	 * Notifies that the list is displaying visible playlists at given indexes.
	 * @param indexes
	 */
	public void onVisiblePlaylistsSelected(ArrayList<Integer> indexes);
}
