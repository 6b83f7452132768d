/*
 * Callbacks the playlist details view sends to its owner: playlist and element selection with
 * checked state and position, element drag, preload at a position, adding an element with or
 * without a position, a boolean drop check, deleting selected playlists and tab switching by
 * finger count.
 */
package tv.evs.lsmTablet.playlist.details;

import android.view.View;

import java.util.Vector;

import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.TimelineId;

public interface PlaylistDetailsActionsListener {

    void onPlaylistSelected(TimelineId timelineId, boolean checked, int position);

    void onPlaylistElementSelected(Vector<ElementId> elementIds, boolean checked, int position);

    void onPlaylistElementDragged(View view, ElementId elementId);

    void onPlaylistElementPreload(TimelineId timelineId, int position);

    void onAddPlaylistElement(TimelineId timelineId);

    void onAddPlaylistElement(TimelineId timelineId, int position);

    boolean checkDropPlaylistElement(TimelineId timelineId, int position);

    void onDeleteSelectedPlaylists();

    void changeFocusedTab(int nbFingers);
}
