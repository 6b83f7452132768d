/*
 * Single callback receiving the positions of the selected playlists as integers.
 */
package tv.evs.lsmTablet.playlist;

import java.util.ArrayList;

public interface OnPlaylistsSelectedListener {

    void onPlaylistsSelected(ArrayList<Integer> positions);

}
