package tv.evs.lsmTablet.clip.list;

import android.view.View;

/**
 * Interface used to send the user actions on the list of clips (preview)<br>
 * (Drag&drop, deleting, adding to playlist, etc.)
 */
public interface ClipListActionsListener
{
	/**
	 * Callback method to be invoked when a clip is selected.
	 *
	 * @param lsmId The clip LsmId.
	 * @param isSelected True if the clip is selected. False otherwise.
	 * @param selectionMode The kind of event which generated the selection.
	 */
    void onClipSelected(String lsmId, boolean isSelected, int selectionMode);

    /**
     * Adds the selected clips to the clipboard with the LSM corresponding to the selected lsmId and the selected addition position (Before or After).
     * @param copyMode Copy (0) or cut (1).
     */
    void onAddToClipboard(int copyMode);
	
    /**
     * Callback method to be invoked by the library when the user requested the deletion of a clip.
     */
    void onDeleteClips();
    
    /**
     * Callback method to be invoked by the library when the user requested the archiving of a clip.
     */
    void onArchiveClips();
    
    /**
     * Callback method to be invoked by the library when the user requested the editing of the Timecode of a clip.
     */
    void onEditTimecode();
    
    /**
     * Callback method to be invoked by the library when the user requested the addition of a clip to the current position in playlist.
     */
    void addSelectionToCurrentPositionInPlaylist();
    
    /**
     * Info the user action itself.
     * Callback method to be invoked when a clip is preloaded in the list (for instance when click on a clip).
     *
     * @param lsmId The clip LsmId.
     */
    void onClipPreload(String lsmId);
	
    /**
     * Changes the clip list page.
     * @param tabSelected The current clip list tab.
     */
	void changeFocusedTab(int tabSelected);
	
	/**
	 * Shows the network dialog.
	 */
	void showNetworkDialog();

	/**
	 * Applies the dragging of a view.
	 * @param view The dragged view.
	 * @param lsmId The LsmId of the dragged clip.
	 * @return true if the drag was handled
	 */
	boolean onClipDragged(View view, String lsmId);
}
