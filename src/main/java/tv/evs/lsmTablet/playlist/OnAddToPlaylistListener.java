/*
 * Callback taking a playlist data view to add, optionally at a position.
 */
package tv.evs.lsmTablet.playlist;

public interface OnAddToPlaylistListener
{
  void onAdd(PlaylistDataView playlistDataView);
  void onAddAt(PlaylistDataView playlistDataView , int position);
}
