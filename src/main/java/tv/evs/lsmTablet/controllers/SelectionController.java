/*
 * Tracks what the user has selected (clips, playlists, playlist elements or an empty position)
 * through four dispatchers, and keeps those selections mutually exclusive. Internal observers on
 * each dispatcher clear the other selections whenever one becomes non-empty. A second set of
 * observers, attached to a NotificationsController by notificationsRegister, prunes or
 * re-announces selections when servers change state, clips change, or playlists and timelines are
 * updated, deleted, cleared or created. It also holds two persisted default selection modes and
 * the clipboard, and deinitialize detaches every observer from the dispatchers and the clipboard.
 */
package tv.evs.lsmTablet.controllers;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.persistent.Persistent;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.lsmTablet.selection.Clipboard;
import tv.evs.lsmTablet.selection.ClipsSelectionDispatcher;
import tv.evs.lsmTablet.selection.EmptyPositionSelectionDispatcher;
import tv.evs.lsmTablet.selection.PlaylistElementsSelectionDispatcher;
import tv.evs.lsmTablet.selection.PlaylistsSelectionDispatcher;
import tv.evs.lsmTablet.selection.SelectionModeState;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.notifications.ClipEventType;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TimelineEventType;
import tv.evs.multicamGateway.notifications.TimelineNotification;
import tv.evs.multicamGateway.notifications.VideoAudioElementArg;

public class SelectionController implements ISelectionController
{
	private ClipsSelectionDispatcher clipsSelectionDispatcher;
	private EmptyPositionSelectionDispatcher emptyPositionSelectionDispatcher;
	private PlaylistsSelectionDispatcher playlistsSelectionDispatcher;
	private PlaylistElementsSelectionDispatcher playlistElementsSelectionDispatcher;
	/**
	 * Built in the constructor with the same data access controller that is used to look up clips.
	 */
	private Clipboard clipboard = null;
	/**
	 * Null until setPersistentSelectAllMode is called; until then the getters fall back to fixed
	 * defaults and the setters ignore changes.
	 */
	private SelectionModeState defaultSelectAllModeState;
	private SelectionModeState defaultSelectClipModeState;
	/**
	 * Used by removeSelectedClipByServerId to find the server of each selected clip.
	 */
	private DataAccessController _dataAccessController;

	private static final String TAG = "SelectionController";

	public SelectionController(DataAccessController dataAccessController)
    {
		clipsSelectionDispatcher = new ClipsSelectionDispatcher();
		emptyPositionSelectionDispatcher = new EmptyPositionSelectionDispatcher();
		playlistsSelectionDispatcher = new PlaylistsSelectionDispatcher();
		playlistElementsSelectionDispatcher = new PlaylistElementsSelectionDispatcher();
		_dataAccessController = dataAccessController;

		clipboard = new Clipboard(_dataAccessController);

		// These internal observers enforce the rule that a non-empty selection of one kind clears
		// the other kinds.
		clipsSelectionDispatcher.addObserver(clipsSelectedObserver);
		emptyPositionSelectionDispatcher.addObserver(emptyPositionSelectedObserver);
		playlistsSelectionDispatcher.addObserver(playlistsSelectedObserver);
		playlistElementsSelectionDispatcher.addObserver(playlistElementsSelectedObserver);
	}

	/**
	 * Cached from the last playlist selection notification rather than read from the dispatcher on
	 * each call.
	 */
	private boolean playlistSelected = false;
	private boolean playlistElementSelected = false;

	public boolean PlaylistSelected() 
	{
		return playlistSelected;
	}

	public boolean PlaylistElementSelected() 
	{
		return playlistElementSelected;
	}

	/**
	 * A notification reporting an empty clip selection leaves the other selections untouched; only
	 * a non-empty one clears them.
	 */
	private Observer clipsSelectedObserver = new Observer()
	{
		public void update(Observable observable, Object not)
		{
			if (clipsSelectionDispatcher.getElements().size() > 0)
			{
				emptyPositionSelectionDispatcher.clear();
				playlistElementsSelectionDispatcher.clear();
				playlistsSelectionDispatcher.clear();
			}
		}
	};
	
	private Observer playlistsSelectedObserver = new Observer()
	{
		public void update(Observable observable, Object not)
		{
			List<TimelineId> currentPlaylistSelection = playlistsSelectionDispatcher.getElements();
			// Set before the exclusion check, so the flag follows every notification, including
			// ones that report an empty selection.
			playlistSelected = currentPlaylistSelection.size() > 0;
			
			if (currentPlaylistSelection.size() > 0)
			{
				emptyPositionSelectionDispatcher.clear();
				clipsSelectionDispatcher.clear();
				playlistElementsSelectionDispatcher.clear();
			}
		}
	};
	
	private Observer emptyPositionSelectedObserver = new Observer()
	{
		public void update(Observable observable, Object not)
		{
			// Unlike the list observers, this one tests the notification argument: a null argument
			// clears nothing.
			if (not != null)
			{
				clipsSelectionDispatcher.clear();
				playlistElementsSelectionDispatcher.clear();
				playlistsSelectionDispatcher.clear();
			}
		}
	};
	
	private Observer playlistElementsSelectedObserver = new Observer()
	{
		public void update(Observable observable, Object not)
		{
			List<ElementId> currentPlaylistElementSelection = playlistElementsSelectionDispatcher.getElements();
			// Set on every notification, as in the playlist observer, before deciding whether to
			// clear the others.
			playlistElementSelected = currentPlaylistElementSelection.size() > 0;

			if (currentPlaylistElementSelection.size() > 0)
			{
				emptyPositionSelectionDispatcher.clear();
				clipsSelectionDispatcher.clear();
				playlistsSelectionDispatcher.clear();
			}
		}
	};
	
	public void deinitialize()
	{
		// Removes all observers, including the internal exclusion observers added in the
		// constructor, so selections no longer clear each other afterwards. Observers held by the
		// NotificationsController are left in place; notificationsUnregister removes those.
		clipboard.deleteObservers();
		clipsSelectionDispatcher.deleteObservers();
		emptyPositionSelectionDispatcher.deleteObservers();
		playlistsSelectionDispatcher.deleteObservers();
		playlistElementsSelectionDispatcher.deleteObservers();
	}

	public void notificationsRegister(NotificationsController notificationsController)
	{
		// The same observer fields are removed by notificationsUnregister, so both calls should be
		// made on the same NotificationsController.
		notificationsController.addSdtiServersEventsObserver(sdtiServersEventsObserver);
		notificationsController.addClipEventsObserver(clipEventsObserver);
		notificationsController.addTimelineEventsObserver(timelineEventsObserver);
		notificationsController.addPlaylistEventsObserver(playlistEventsObserver);
		notificationsController.addPlaylistElemEventsObserver(playlistElementEventsObserver);
	}

	public void notificationsUnregister(NotificationsController notificationsController)
	{
		notificationsController.deleteSdtiServersEventsObserver(sdtiServersEventsObserver);
		notificationsController.deleteClipEventsObserver(clipEventsObserver);
		notificationsController.deleteTimelineEventsObserver(timelineEventsObserver);
		notificationsController.deletePlaylistEventsObserver(playlistEventsObserver);
		notificationsController.deletePlaylistElemEventsObserver(playlistElementEventsObserver);
	}
	
	/**
	 * With no persisted state this always reports SINGLE, so toggleDefaultMultiSelect keeps
	 * requesting MULTI and the setter ignores it.
	 */
	public int getDefaultSelectAllMode()
	{
		if (defaultSelectAllModeState != null)
			return defaultSelectAllModeState.getSelectionMode();
		
		return SelectionModeState.SelectionMode.SINGLE;
	}

	/**
	 * Falls back to CAMERA when no persisted state has been set.
	 */
	public int getDefaultClipCamSelectMode()
	{
		if (defaultSelectClipModeState != null)
			return defaultSelectClipModeState.getSelectionMode();
		
		return SelectionModeState.SelectionMode.CAMERA;
	}
	
	public void setPersistentSelectAllMode(Persistent selectAllModePersistent)
	{
		// The argument must be a PersistentInteger, otherwise the cast throws ClassCastException.
		defaultSelectAllModeState = new SelectionModeState((PersistentInteger)selectAllModePersistent);
	}

	public void setPersistentSelectClipMode(Persistent selectClipModePersistent)
	{
		defaultSelectClipModeState = new SelectionModeState((PersistentInteger)selectClipModePersistent);
	}

	public void toggleDefaultMultiSelect()
	{
		// Only SINGLE flips to MULTI; any other stored mode, MULTI included, flips to SINGLE.
		setDefaultSelectAllMode(getDefaultSelectAllMode() == SelectionModeState.SelectionMode.SINGLE ? SelectionModeState.SelectionMode.MULTI : SelectionModeState.SelectionMode.SINGLE);
	}

	public void toggleDefaultClipCamSelect()
	{
		// CAMERA flips to CLIP and any other mode flips to CAMERA; with no persisted state the
		// setter drops the request.
		setDefaultClipCamSelectMode(getDefaultClipCamSelectMode() == SelectionModeState.SelectionMode.CAMERA ? SelectionModeState.SelectionMode.CLIP : SelectionModeState.SelectionMode.CAMERA);
	}
	
	private void setDefaultSelectAllMode(int mode)
	{
		if (defaultSelectAllModeState != null)
			defaultSelectAllModeState.setSelectionMode(mode);
	}

	private void setDefaultClipCamSelectMode(int mode)
	{
		if (defaultSelectClipModeState != null)
			defaultSelectClipModeState.setSelectionMode(mode);
	}

	/**
	 * Clears the clip, playlist and playlist-element selections; the empty-position selection is
	 * left as it is.
	 */
	public void clear()
	{
		clipsSelectionDispatcher.clear();
		playlistsSelectionDispatcher.clear();
		playlistElementsSelectionDispatcher.clear();
	}

	public void addClipSelectionObserver(Observer observer)
	{
		clipsSelectionDispatcher.addObserver(observer);
	}

	public void deleteClipSelectionObserver(Observer observer)
	{
		clipsSelectionDispatcher.deleteObserver(observer);
	}

	public void addEmptyPositionSelectionObserver(Observer observer)
	{
		emptyPositionSelectionDispatcher.addObserver(observer);
	}
	
	public void deleteEmptyPositionSelectionObserver(Observer observer)
	{
		emptyPositionSelectionDispatcher.deleteObserver(observer);
	}
	
	public void addPlaylistSelectionObserver(Observer observer)
	{
		playlistsSelectionDispatcher.addObserver(observer);
	}

	public void deletePlaylistSelectionObserver(Observer observer)
	{
		playlistsSelectionDispatcher.deleteObserver(observer);
	}
	
	public void addPlaylistElementSelectionObserver(Observer observer)
	{
		playlistElementsSelectionDispatcher.addObserver(observer);
	}

	public void deletePlaylistElementSelectionObserver(Observer observer)
	{
		playlistElementsSelectionDispatcher.deleteObserver(observer);
	}

	public EmptyPositionSelectionDispatcher getEmptyPositionSelectionDispatcher()
	{
		return emptyPositionSelectionDispatcher;
	}

	public ClipsSelectionDispatcher getClipsSelectionDispatcher()
	{
		return clipsSelectionDispatcher;
	}

	public PlaylistsSelectionDispatcher getPlaylistsSelectionDispatcher()
	{
		return playlistsSelectionDispatcher;
	}
	
	public PlaylistElementsSelectionDispatcher getPlaylistElementsSelectionDispatcher()
	{
		return playlistElementsSelectionDispatcher;
	}

	public Clipboard getClipboard()
	{
		return clipboard;
	}
	
	private Observer sdtiServersEventsObserver = new Observer()
	{
		public void update(Observable observable, Object notification)
		{
			// The cast assumes this observer is registered only for server connection status
			// notifications.
			ServerConnectionStatusNotification serverNotification =	(ServerConnectionStatusNotification) notification;
			ServerConnectionState serverConnectionState = serverNotification.getServerConnectionState();
			
			switch(serverConnectionState.getServerConnectionStatus())
			{
			// Status codes 4, 5 and 7 deselect every clip of that server, plus any selected clip
			// that the data access controller can no longer find.
			case 4:
			case 5:
			case 7:
					removeSelectedClipByServerId(serverConnectionState.getServer().getSerialNumber());
					break;
			default:
				break;
			}
		}
	};

	private Observer clipEventsObserver = new Observer()
	{
		public void update(Observable observable, Object clipNotification)
		{
			ClipNotification notification = (ClipNotification)clipNotification;

			// Unsuccessful notifications still matter: a failed Updated event refreshes the
			// selection when the new clip's umId is selected.
			if (notification.isSuccessfullOrPartiallySuccessfull()) {
				switch(notification.getClipEventType())
				{
					// Event type 1 drops the selection for the notifying server, through the same
					// path the server status observer uses.
					case 1:
					{
						int serverId = notification.getServer().getSerialNumber();
						removeSelectedClipByServerId(serverId);
						break;
					}
					case 4:
						// Type 4 removes only the one clip, by its umId.
						clipsSelectionDispatcher.remove(notification.getClip().getUmId());
						break;
					case 5:
					case 7:
						// Types 5 and 7 re-announce the unchanged selection, and only when the
						// clip is currently selected.
						if (clipsSelectionDispatcher.getElements().contains(notification.getClip().getUmId()))
							clipsSelectionDispatcher.launchNotifications();
						break;
					default:
						break;
				}
			}
			else {
				if(notification.getClipEventType() == ClipEventType.ClipEventTypeUpdated) {
					if (clipsSelectionDispatcher.getElements().indexOf(notification.getNewClip().getUmId()) >= 0)
						clipsSelectionDispatcher.refresh();
				}
			}
		}
	};

	private void removeSelectedClipByServerId(int serverId){
		List<String> currentClipSelection = clipsSelectionDispatcher.getElements();

		// Matches are collected here and removed in one removeAll call after the scan, so the
		// selection is not changed while it is being iterated.
		ArrayList<String> clipToDeselect = new ArrayList<String>();

		// Find the clip to unselect:
		// either the clip is not in DB
		// either the clip belongs to the server (which is disconnected or initialized)
		for(String umId : currentClipSelection){
			// A clip missing from the data access controller is deselected whatever its server.
			// For example, with selection [a, b], a on server 3 and b no longer found, serverId 3
			// deselects both.
			Clip c = _dataAccessController.getClip(umId);
			if(c == null || c.getServerId() == serverId){
				clipToDeselect.add(umId);
			}
		}

		// Remove all found clip
		clipsSelectionDispatcher.removeAll(clipToDeselect);
	}

	private Observer playlistElementEventsObserver = new Observer() {
		public void update(Observable observable, Object notification) {
			PlaylistElementNotification notif = (PlaylistElementNotification) notification;

			if (notif.isSuccessfullOrPartiallySuccessfull()) {
				// Only types 4, 1 and 2 are handled; other element event types are ignored, as are
				// failed notifications.
				switch (notif.getPlaylistElementEventType()) {
					case 4:
						SelectionController.this.onPlaylistElementAllUpdated(notif);
						break;
					case 1:
						SelectionController.this.onPlaylistElementUpdated(notif);
						break;
					case 2:
						SelectionController.this.onPlaylistElementDeleted(notif);
						break;
				}
			}
		}
	};

	private Observer playlistEventsObserver = new Observer() {
		public void update(Observable observable, Object notification) {
			PlaylistNotification notif = (PlaylistNotification) notification;

			if (notif.isSuccessfullOrPartiallySuccessfull()) {
				// Type 1 goes to onPlaylistCleared and type 2 to onPlaylistUpdated; all other
				// types are ignored.
				switch (notif.getPlaylistEventType()) {
					case 1:
						SelectionController.this.onPlaylistCleared(notif);
						break;
					case 2:
						SelectionController.this.onPlaylistUpdated(notif);
						break;
					default:
						break;
				}
			}

		}
	};

	private Observer timelineEventsObserver = new Observer() {
		public void update(Observable observable, Object notification) {
			TimelineNotification notif =(TimelineNotification) notification;

			// Only successful creation events are acted on; every other timeline event is ignored.
			if (notif.isSuccessfullOrPartiallySuccessfull() && notif.getTimelineEventType() == TimelineEventType.TimelineEventTypeCreated)
				SelectionController.this.onTimelineCreated(notif);
		}
	};

	/**
	 * A selected playlist takes precedence: its consumers are notified and the element check is
	 * skipped.
	 */
	private void onPlaylistElementAllUpdated(PlaylistElementNotification notif)
	{
		//If user select the playlist, just notify consumers
		if (playlistsSelectionDispatcher.getElements().contains(notif.getPlaylistHeader().getId())) {
			playlistsSelectionDispatcher.launchNotifications();
			return;
		}

		//If user select the playlistElement, just notify consumers
		boolean playListTimelineOfSelectedElements = false;
		// One selected element in this timeline is enough to notify element consumers once. For
		// example, with elements from timelines A and B selected, an event for B triggers a single
		// notification.
		for (ElementId elem : playlistElementsSelectionDispatcher.getElements()) {
			if (elem.getTimelineId().equals(notif.getPlaylistHeader().getId())) {
				playListTimelineOfSelectedElements = true;
				break;
			}
		}
		if (playListTimelineOfSelectedElements)
			playlistElementsSelectionDispatcher.launchNotifications();
	}

	private void onPlaylistElementUpdated(PlaylistElementNotification notif)
	{
		TimelineId timelineId = notif.getPlaylistHeader().getId();

		//If user select the playlist, just notify consumers
		if (playlistsSelectionDispatcher.getElements().contains(timelineId))
		{
			playlistsSelectionDispatcher.launchNotifications();
			return;
		}

		//If user select the playlist element, just notify consumers
		boolean playListElemOfSelectedElements = false;
		// Unlike the all-updated case, matching uses the changed element ids carried in the
		// notification, not the timeline.
		for (VideoAudioElementArg playlistElem : notif.getVideoAudioElements()) {
			if (playlistElementsSelectionDispatcher.getElements().contains(playlistElem.getId())) {
				playListElemOfSelectedElements = true;
				break;
			}
		}
		if (playListElemOfSelectedElements)
			playlistElementsSelectionDispatcher.launchNotifications();
	}

	private void onPlaylistElementDeleted(PlaylistElementNotification notif)
	{
		//If user select the playlist, just notify consumers
		if (playlistsSelectionDispatcher.getElements().contains(notif.getPlaylistHeader().getId())) {
			// With the playlist selected, nothing is removed; the selection is only re-announced.
			playlistsSelectionDispatcher.launchNotifications();
		}
		else {
			//check if playlistElements seltected must be removed
			for (VideoAudioElementArg playlistElem : notif.getVideoAudioElements()) {
				// Each element argument carries its own result, so in a partially successful
				// deletion only elements with error 0 leave the selection.
				if (playlistElem.getError() == 0)
					playlistElementsSelectionDispatcher.remove(playlistElem.getId());
			}
		}
	}

	/**
	 * The playlist id is passed to remove without first checking whether it is selected.
	 */
	private void onPlaylistCleared(PlaylistNotification notif) {
		//check if playlist selected must be removed
		playlistsSelectionDispatcher.remove(notif.getPlaylistHeader().getId());

		//check if playlistElements selected must be removed
		boolean playlistOfSelectedElements = false;
		// If any selected element lies in the cleared playlist, the whole element selection is
		// cleared, including elements from other playlists.
		for (ElementId elem : playlistElementsSelectionDispatcher.getElements()) {
			if (elem.getTimelineId().equals(notif.getPlaylistHeader().getId())) {
				playlistOfSelectedElements = true;
				break;
			}
		}
		if (playlistOfSelectedElements)
			playlistElementsSelectionDispatcher.clear();
	}

	private void onPlaylistUpdated(PlaylistNotification notif) {
		// Only a selected playlist is re-announced; selected elements of that playlist are not
		// notified here.
		TimelineId timelineId = notif.getPlaylistHeader().getId();

		//check if playlist selected must be updated
		if(playlistsSelectionDispatcher.getElements().contains(timelineId))
			playlistsSelectionDispatcher.launchNotifications();
	}

	/**
	 * A playlist selection entry with the new timeline's id is removed from the selection.
	 */
	private void onTimelineCreated(TimelineNotification notif) {
		//check if playlist selected must be deleted
		playlistsSelectionDispatcher.remove(notif.getTimelineHeader().getId());
	}
}
