package tv.evs.lsmTablet.playlist.list;

import tv.evs.multicamGateway.data.timeline.TimelineId;

/**
 * Listener interface for the different actions on a playlist in the playlists
 * list
 */
public interface PlaylistListActionsListener
{

	/**
	 * Checks associated playlist and unchecks all others.
	 * 
	 * @param playlistId
	 */
	public void onPlaylistOpened( TimelineId playlistId );

	/**
	 * Unchecks associated playlist.
	 * 
	 * @param playlistId in case of playlist closed
	 */
	public void onPlaylistClosed( TimelineId playlistId );

	/**
	 * Notifies the associated playlist has been selected.
	 * 
	 * @param playlistId
	 * @param isChecked new selection feedback
	 * @param position
	 */
	public void onPlaylistSelected( TimelineId playlistId, boolean isChecked, int position );

	/**
	 * Preloads the playlist at the given position into fifo.
	 * 
	 * @param playlistId
	 * @param position
	 */
	public void onPlaylistPreload( TimelineId playlistId, int position );

	/**
	 * Notifies an element has been added to the list
	 * 
	 * @param playlistId
	 */
	public void onAdd( TimelineId playlistId );

	/**
	 * Notifies an element has been added to the list at specified position.
	 * @param timelineId
	 * @param position
	 */
	public void onAddAt(TimelineId timelineId, int position);

	/**
	 * keyCode is the key that asked for the tab change, passed through unchanged.
	 */
	public void changeFocusedTab( int keyCode );
	
	/**
	 * Acts on every checked playlist; the dispatcher checks the focused row first.
	 */
	public void deleteSelectedPlaylists();
	
	/**
	 * Acts on every checked playlist, like delete.
	 */
	public void archiveSelectedPlaylists();

	public void showNetworkDialog();

	public void selectLocalServer();

}
