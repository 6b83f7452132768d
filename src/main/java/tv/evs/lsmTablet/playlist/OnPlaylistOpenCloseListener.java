/*
 * Paired callbacks, each receiving the TimelineId of the playlist opened or closed.
 */
package tv.evs.lsmTablet.playlist;

import tv.evs.multicamGateway.data.timeline.TimelineId;

public interface OnPlaylistOpenCloseListener {

    void onPlaylistOpened(TimelineId playlistId);
    void onPlaylistClosed(TimelineId playlistId);
}
