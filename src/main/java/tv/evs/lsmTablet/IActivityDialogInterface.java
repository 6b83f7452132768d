package tv.evs.lsmTablet;

import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.navigation.ContentFragment;
import tv.evs.lsmTablet.controllers.CommandsController;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.controllers.ISelectionController;
import tv.evs.lsmTablet.controllers.NotificationsController;
import tv.evs.lsmTablet.controllers.SearchController;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.data.timeline.TimelineId;

/**
 * Interface with some functions to be implemented by boss activity
 */
public interface IActivityDialogInterface {

    /**
     * Controllers exposed by the hosting activity so dialogs and fragments can share the same
     * instances instead of building their own.
     */
    public abstract DataAccessController getDataAccessController();

    /**
     * Fully qualified because the lsmTablet DataAccessController is imported under the same simple
     * name; this one is the Epsio Fx controller.
     */
    public abstract tv.evs.epsioFxTablet.controllers.DataAccessController getEpsioDataAccessController();

    public abstract CommandsController getCommandController();

    public abstract NotificationsController getNotificationsController();

    public abstract SearchController getSearchController();

    /**
     * Typed as the ISelectionController interface, so callers depend only on that contract and not
     * on a concrete selection controller.
     */
    public abstract ISelectionController getSelectionController();

    /**
     * Gives access to server connections, which showNetworkDialog and updateServerName also act
     * on.
     */
    public abstract ServerController getServerController();

    /**
     * Show dialog asking for network names for servers
     *
     * @param newFrag current fragment used to restore the tab content
     */
    public abstract void showNetworkDialog(ContentFragment newFrag);

    /**
     * Perform selection of a certain tab
     */
    public abstract void changeFocusedTab(ContentFragment frag, int tabId);

    /**
     * Called when when the playlist editor is opened<br>
     * The editor needs to know the effective name of the playlist (which may be or not the
     * requested one)
     *
     * @param requestedName          name requested to open
     * @param actualPlaylistTimeline effective playlist opened
     */
    public void onPlaylistOpened(String requestedName, TimelineId actualPlaylistTimeline);

    /**
     * Called when the playlist editor is closed
     *
     * @param name         name of the playlist closed
     * @param timelineId   timeline id of the playlist in multicam
     */
    public void onPlaylistClosed(String name, TimelineId timelineId);

    /**
     * Add selection from clipboard to the current position in a playlist
     */
    void addSelectionToCurrentPositionInPlaylist();

    /**
     * Archive the current selected clips
     */
    public void onArchiveClips();

    /**
     * Delete selected playlists
     */
    public void onDeleteSelectedPlaylists();

    /**
     * Archive selected playlists
     */
    public void onArchiveSelectedPlaylists();

    /**
     * Open dialog to edit timecode
     */
    public void onEditTimecode();

    /**
     * Delete the current selected clips
     */
    public void onDeleteClips();

    /**
     * Paste
     */
    public abstract void onPaste();

    /**
     * Short paste
     */
    public abstract void onShortPaste();

    /**
     * Paste continguous
     */
    public abstract void onPasteContinguous();

    /**
     * Short paste contiguous
     */
    public abstract void onShortPasteContinguous();

    /**
     * Add selected clips to clipboard
     *
     * @param copyMode copy (0) or cut (1)
     */
    public abstract void onAddToClipboard(int copyMode);

    /**
     * Called when the Epsio Fx Focus changes
     * Usage: update the epsio header
     *
     * @param epsioFxName name
     */
    public void onEpsioEffectSelectedForEdition(String epsioFxName);

    /**
     * Insert the selection in the playlist editor
     *
     * @param timelineId Timeline on which the playlist editor is opened
     * @param selection selection value
     * @param server server of the playlist
     */
    public abstract void insertSelectionInPlaylist(TimelineId timelineId,
            int selection, Server server);

    /**
     * Update server name
     *
     * @param server server to be updated
     * @param name new name
     */
    public void updateServerName (Server server, String name);
}
