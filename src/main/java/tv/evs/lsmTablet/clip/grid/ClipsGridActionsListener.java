package tv.evs.lsmTablet.clip.grid;

import android.view.View;

import java.util.Collection;

import tv.evs.multicamGateway.data.clip.LsmId;

/**
 * Listener interface for the actions performed on the clip grid.
 */
public interface ClipsGridActionsListener {

    /**
     * Requests the preload of the given clip for preview rendering
     * @param clipId clip ID to be shown on the preview
     */
    void onClipPreload(String clipId);

    /**
     * Launched when the Network Dialog must be shown.
     */
    void showNetworkDialog();

    /**
     * Launched when the user choose the local server.
     */
    void selectLocalServer();

    /**
     * Launched when the focused tab must be changed.
     * @param index index of the tab to focus
     */
    void changeFocusedTab(int index);

    /**
     * Archive the selected clips
     */
    void onArchiveClips();

    /**
     * Delete the selected clip
     */
    void onDeleteClips();

    /**
     * Add the selected clips to the Clip Board
     * @param copyMode copy (0) or cut (1)
     */
    void onAddToClipBoard(int copyMode);

    /**
     * Edit Timecode Dialog
     */
    void onEditTimecode();

    /**
     * Paste to the current position in playlist
     */
    void addSelectionToCurrentPositionInPlaylist();

    /**
     * Paste to the current position in playlist a continous block of clips
     */
    void onPasteContinguous();

    /**
     * Short Paste to the current position in playlist
     */
    void onShortPaste();

    /**
     * Short Paste to the current position in playlist a continous block of clips
     */
    void onShortPasteContinguous();

    /**
     * Paste to the current position in playlist
     */
    void onPaste();

    /**
     * Callback launched when a clip is dropped someplace
     *
     * @param destinationLsmId new clip position on the dropLevel
     */
    void onClipDropped(LsmId destinationLsmId);

    /**
     * Callback launched when a clip is dragged
     *
     * @param clipCell the UI cell where drag has started
     * @param clipId the clipId that has been dragged
     * @return true if the drag operation can be continued
     */
    boolean onClipDragged(View clipCell, String clipId);

    /**
     * Callback launched when a clip is selected
     *
     * @param clipCell the selected cell
     * @param clipId the clipId that has been selected
     * @param select true to select the clip
     * @param focusedTabIndex the index of the focused tab
     */
    void onClipSelected(View clipCell, String clipId, boolean select, int focusedTabIndex);

    /**
     * Callback launched when a several clips are selected
     *
     * @param clipsId list of clipIds that have been selected
     * @param select true to select the clip
     * @param focusedTabIndex the index of the focused tab
     */
    void onClipSelected(Collection<String> clipsId, boolean select, int focusedTabIndex);

    /**
     * Callback launched when an empty cell is selected
     *
     * @param emptyCellLsmId the LsmId of the empty cell
     * @param selected true to select the cell. False to unselect it
     */
    void onEmptyClipSelected(LsmId emptyCellLsmId, boolean selected);

    /**
     * Clear all selections
     */
    void clearClipSelection();

}
