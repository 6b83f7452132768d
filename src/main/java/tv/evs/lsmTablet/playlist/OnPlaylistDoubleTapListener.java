/*
 * Callback handed the Playlist that received a double-tap gesture.
 */
package tv.evs.lsmTablet.playlist;

import tv.evs.clientMulticam.data.playlist.Playlist;

public interface OnPlaylistDoubleTapListener
{
  void onPlaylistDoubleTap(Playlist playlist);
}
