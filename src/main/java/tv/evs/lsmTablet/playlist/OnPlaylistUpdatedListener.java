/*
 * Single callback receiving a new and an old PlaylistHeader in one call.
 */
package tv.evs.lsmTablet.playlist;

import tv.evs.multicamGateway.data.playlist.PlaylistHeader;

public interface OnPlaylistUpdatedListener {

    void onPlaylistUpdateAsked(PlaylistHeader newHeader, PlaylistHeader oldHeader);
}
