package tv.evs.lsmTablet.controllers;

import java.util.Observer;

import tv.evs.commons.persistent.Persistent;
import tv.evs.lsmTablet.selection.Clipboard;
import tv.evs.lsmTablet.selection.ClipsSelectionDispatcher;
import tv.evs.lsmTablet.selection.EmptyPositionSelectionDispatcher;
import tv.evs.lsmTablet.selection.PlaylistElementsSelectionDispatcher;
import tv.evs.lsmTablet.selection.PlaylistsSelectionDispatcher;

/**
 * @class ISelectionController
 * @brief Interface for SelectionController
 */
public interface ISelectionController
{
    /**
     * Adds an observer of the clips selection
     * @param observer the new observer
     */
    public void addClipSelectionObserver(Observer observer);

    /**
     * Removes an observer of the clips selection
     * @param observer the observer to remove
     */
    public void deleteClipSelectionObserver(Observer observer);

    /**
     * Adds an observer of the playlists selection
     * @param observer the new observer
     */
    public void addPlaylistSelectionObserver(Observer observer);

    /**
     * Removes an observer of the playlists selection
     * @param observer the observer to remove
     */
    public void deletePlaylistSelectionObserver(Observer observer);

    /**
     * Adds an observer of the playlist elements selection
     * @param observer the new observer
     */
    public void addPlaylistElementSelectionObserver(Observer observer);

    /**
     * Removes an observer of the playlist elements selection
     * @param observer the observer to remove
     */
    public void deletePlaylistElementSelectionObserver(Observer observer);

    /**
     * Adds an observer of the empty positions selection
     * @param observer the new observer
     */
    public void addEmptyPositionSelectionObserver(Observer observer);

    /**
     * Removes an observer of the empty positions selection
     * @param observer the observer to remove
     */
    public void deleteEmptyPositionSelectionObserver(Observer observer);

    /**
     * Get the clipboard.
     * @return Clipboard
     */
    public Clipboard getClipboard();

    /**
     * Each of the four dispatcher getters matches one of the four add/delete observer pairs above:
     * clips, playlists, playlist elements and empty positions.
     */
    public ClipsSelectionDispatcher getClipsSelectionDispatcher();

    public PlaylistsSelectionDispatcher getPlaylistsSelectionDispatcher();

    public PlaylistElementsSelectionDispatcher getPlaylistElementsSelectionDispatcher();

    public EmptyPositionSelectionDispatcher getEmptyPositionSelectionDispatcher();

    /**
     * Modes are returned as plain int values, so their meaning is set by the implementation.
     */
    public int getDefaultClipCamSelectMode();

    public int getDefaultSelectAllMode();

    /**
     * Takes a Persistent holder rather than a mode value, the clip counterpart of
     * setPersistentSelectAllMode.
     */
    public void setPersistentSelectClipMode(Persistent persistent);

    /**
     * Used to add the main observer to the corresponding notifications
     * from the notifications controller
     * @param notifications The notifications controller
     */
    public void notificationsRegister(NotificationsController notifications);

    /**
     * Used to remove a main observer to the corresponding notifications
     * from the notifications controller
     * @param notifications The notifications controller
     */
    public void notificationsUnregister(NotificationsController notifications);

    public void setPersistentSelectAllMode(Persistent persistent);

    /**
     * Unlike the other members, this name starts with a capital letter. Java matches names by
     * exact case, so implementers must keep it as written.
     */
    public boolean PlaylistSelected();

    public boolean PlaylistElementSelected();

    public void clear();

    public void deinitialize();

    public void toggleDefaultClipCamSelect();

    public void toggleDefaultMultiSelect();
}
