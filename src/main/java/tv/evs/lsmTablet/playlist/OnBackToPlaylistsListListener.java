/*
 * Single no-argument callback for returning to the playlists list view.
 */
package tv.evs.lsmTablet.playlist;

public interface OnBackToPlaylistsListListener
{
  void onBackToPlaylistsList();
}
