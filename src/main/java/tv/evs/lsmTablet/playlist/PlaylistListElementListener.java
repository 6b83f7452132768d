/*
 * Callbacks a playlist list row sends to its owner: open, preload, close and add-to-playlist
 * requests for that row, changes to its checked state with its position, and access to the owner's
 * ActionsDispatcher.
 */
package tv.evs.lsmTablet.playlist;

import tv.evs.lsmTablet.ActionsDispatcher;
import tv.evs.lsmTablet.playlist.list.PlaylistsListElementView;

public interface PlaylistListElementListener {

    void openPlaylist(PlaylistsListElementView playlistsListElementView);
    void preloadPlaylist(PlaylistsListElementView playlistsListElementView);
    void closePlaylist(PlaylistsListElementView playlistsListElementView);
    void onSelectedViewsChanged(PlaylistsListElementView playlistsListElementView, boolean checked, int position);
    void addToPlaylist(PlaylistsListElementView playlistsListElementView);
    ActionsDispatcher getActionsDispatcher();

}
