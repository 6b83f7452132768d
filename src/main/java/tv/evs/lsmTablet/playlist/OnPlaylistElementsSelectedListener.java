/*
 * Single callback receiving a playlist header and the selected element positions within it.
 */
package tv.evs.lsmTablet.playlist;

import java.util.ArrayList;

import tv.evs.multicamGateway.data.playlist.PlaylistHeader;

public interface OnPlaylistElementsSelectedListener {

    void onPlaylistElementsSelected(PlaylistHeader playlist, ArrayList<Integer> positions);
}
