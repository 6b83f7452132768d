/*
 * Callback handed the playlist data view whose details were selected.
 */
package tv.evs.lsmTablet.playlist;

public interface OnPlaylistDetailsSelectedListener
{
  public void onPlaylistDetailsSelected(PlaylistDataView playlistDataView);
}
