/*
 * Shows the playlists and timelines of one server in a left or right panel and routes the user's
 * selection, drag, insert, preload and open or close actions to the selection dispatchers, the
 * commands controller and the hosting activity. getMainView picks the server from a per-panel
 * preference, falling back to the local server when the stored one is not connected and
 * synchronized. It then builds or reuses the layout and adapter, registers observers that feed
 * notifications into the adapter, and seeds the adapter's state. destroyMainView removes the same
 * observers and cancels the adapter's tasks, so registrations added in one must be undone in the
 * other. The adapter stays null until getMainView has run with a valid server, and the callbacks
 * assume that it has.
 */
package tv.evs.lsmTablet.playlist.list;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.configuration.GlobalConfigData;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatus;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.navigation.ContentFragment;
import tv.evs.commons.persistent.Persistent;
import tv.evs.commons.persistent.PersistentArrayInteger;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.lsmTablet.IActivityDialogInterface;
import tv.evs.lsmTablet.controllers.CommandsController;
import tv.evs.lsmTablet.controllers.ISelectionController;
import tv.evs.lsmTablet.playlist.details.PlaylistDetailsElementView;
import tv.evs.lsmTablet.selection.CustomDragShadowBuilder;
import tv.evs.lsmTablet.selection.PlaylistElementsSelectionDispatcher;
import tv.evs.lsmTablet.selection.PlaylistsSelectionDispatcher;
import tv.evs.lsmTablet.selection.SelectionModeState;
import tv.evs.lsmTablet.server.OnServersSelectedListener;
import tv.evs.lsmTablet.server.SelectableServer;
import tv.evs.lsmTablet.utils.SyncLostAdapterObserver;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.config.InsertInPlaylistMode;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.TimelineHeader;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;

/**
 * Main class to select playlists or timeline.
 *
 */
public class PlaylistsListFragment extends ContentFragment implements OnServersSelectedListener, PlaylistListActionsListener,
		PlaylistDetailsElementView.OnEpsioEffectSelectionListener, OnVisiblePlaylistsActionListener {

	private static final String TAG = "PlaylistsListFragment";

	/**
	 * Holds the id of the playlist shown as opened; it is only set in getMainView, and only when
	 * the left panel type is 5.
	 */
	private PersistentInteger openedPlaylistPreference;

	private PlaylistsListAdapter playlistsListAdapter;
	/**
	 * Reassigned on every call to getSelectedServerAndUpdatePreference; selectServer writes to it,
	 * so that method must have run first.
	 */
	private PersistentInteger serverIdPreference;
	private PlaylistsListLayout rootView;

	/**
	 * Reads the shared list of playlist ids the user chose to show, stored under the
	 * "visible_playlists" key.
	 */
	private PersistentArrayInteger getVisiblePlaylistPreference() {
		return (PersistentArrayInteger) _preferenceController.get("visible_playlists");
	}
	
	@Override
	public void onVisiblePlaylistsAsked() {
		PersistentArrayInteger visiblePlaylistsPreference = getVisiblePlaylistPreference();
		// The dialog gets its own copy of the stored list, so its edits do not change the
		// preference value until onVisiblePlaylistsSelected stores them.
		VisiblePlaylistsDialogFragment visiblePlaylistsDialogFragment = VisiblePlaylistsDialogFragment.newInstance(new ArrayList<Integer>(visiblePlaylistsPreference.getValue()));
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Removes any dialog still shown under the same tag so only one is open; the target
		// fragment is set so the dialog can reach this fragment for its result.
		Fragment prev = getFragmentManager().findFragmentByTag("visiblePlaylistsDialog");
		if (prev != null) {
		    ft.remove(prev);
		}
		visiblePlaylistsDialogFragment.setTargetFragment(this, 0);
		visiblePlaylistsDialogFragment.show(ft, "visiblePlaylistsDialog");
	}

	@Override
	public void onVisiblePlaylistsSelected(ArrayList<Integer> visiblePlaylists) {
		// Stores a copy rather than the caller's list; the adapter updates when
		// preferenceChangeObserver receives a change for "visible_playlists".
		ArrayList<Integer> copy = new ArrayList<Integer>(visiblePlaylists);
		PersistentArrayInteger visiblePlaylistsPreference = getVisiblePlaylistPreference();
		visiblePlaylistsPreference.setValue(copy);
	}
	
	/**
	 * Finds where to insert in timeline id: the on-air element position of the first
	 * control-program player that has this timeline on air, plus one in After mode (on air at 4
	 * gives 4, or 5 in After mode). When no such player exists or there are no control players,
	 * pos stays -1.
	 */
	@Override
	public void onAdd(TimelineId id) {
		HashMap<ChannelId, PlayerState> playerStatesMap = _serverController.getLocalServerPlayerStates();
		List<Player> ctrlPgms = _serverController.getCtrlPgms();

		int pos = -1;
		if (ctrlPgms != null) {
			for (Player currentPlayer : ctrlPgms) {
				PlayerState playerState = playerStatesMap.get(currentPlayer.getId());
		
				if (playerState.getTimelineIdOnAir().equals(id)) {
		
					pos = playerState.getElemPosOnAir(); 
					GlobalConfigData localConfiguration = _serverController.getLocalServerConfiguration();
					// insert mode 1: insert after the element on air
					if (localConfiguration != null
							&& localConfiguration.getOperationConfig().getInsertInPlaylistMode() == InsertInPlaylistMode.After) {
						
						pos++; 
					}
					
		
					break;
				}
			}
		}
		
		// The -1 "no on-air position" value is passed on unchanged.
		onAddAt(id, pos);
	}

	/**
	 * Insertion is done by the activity, against the server the adapter currently shows.
	 */
	@Override
	public void onAddAt(TimelineId id, int pos) {
		((IActivityDialogInterface) this.getActivity()).insertSelectionInPlaylist(id, pos, playlistsListAdapter.getServer());
	}

	/**
	 * Applies a selection change only to playlists whose header exists and is track-synchronized.
	 * Mode 0 follows the default select-all mode, mode 1 replaces the selection, modes 2 and 3 add
	 * to it, and any other mode leaves the selection unchanged.
	 */
	@Override
	public void onPlaylistSelected(TimelineId id, boolean selected, int selectMode) {
		PlaylistsSelectionDispatcher playlistsSelectionDispatcher = _selectionController.getPlaylistsSelectionDispatcher();

		
		TimelineHeader elem = _dataAccessController.getPlaylistOrTimelineHeader(id);
		if (elem != null && elem.isTrackSynchronized()) {
			if (selected) {
				switch (selectMode) {
					case 0:
						if( _selectionController.getDefaultSelectAllMode()==SelectionModeState.SelectionMode.MULTI)
						{
							playlistsSelectionDispatcher.add(id);
						} 
						else
						{
							playlistsSelectionDispatcher.clearAndAdd(id);
						}
						break;
					case 1:
						playlistsSelectionDispatcher.clearAndAdd(id);
						break;
					case 2:
					case 3:
						playlistsSelectionDispatcher.add(id);
						break;
				}
			} else {
				// Deselection removes the id whatever the mode.
				playlistsSelectionDispatcher.remove(id);
			}
		} else {
			// A playlist that is missing or not synchronized is taken out of the selection when
			// the user tries to select it, so it can never stay selected.
			if (selected) {
				playlistsSelectionDispatcher.remove(id);
			}
		}
	}

	/**
	 * Element selection has no modes: it adds in MULTI default mode and otherwise replaces the
	 * selection.
	 */
	public void onPlaylistElementSelected(ElementId elementId, boolean selected) {
		PlaylistElementsSelectionDispatcher playlistElementsSelectionDispatcher = _selectionController.getPlaylistElementsSelectionDispatcher();
		if (selected) {
			if( _selectionController.getDefaultSelectAllMode()==SelectionModeState.SelectionMode.MULTI)
			{
				playlistElementsSelectionDispatcher.add(elementId);
			} 
			else
			{
				playlistElementsSelectionDispatcher.clearAndAdd(elementId);
			}
		} else {
			playlistElementsSelectionDispatcher.remove(elementId);
		}
	}

	/**
	 * The dragged element is first added to the selection, or replaces it, so the drag carries it
	 * together with any elements already selected.
	 */
	public boolean onPlaylistDetailsElementDragged(View view, ElementId elemId) {
		PlaylistElementsSelectionDispatcher playlistElementsSelectionDispatcher = _selectionController.getPlaylistElementsSelectionDispatcher();
		if( _selectionController.getDefaultSelectAllMode()==SelectionModeState.SelectionMode.MULTI)
		{
			playlistElementsSelectionDispatcher.add(elemId);
		} 
		else
		{
			playlistElementsSelectionDispatcher.clearAndAdd(elemId);
		}
		// start drag only if at least one element is selected
		boolean startDrag = false;
		if (playlistElementsSelectionDispatcher.getElements().size() > 0) {
			// The shadow builder is told whether more than one element is being dragged.
			view.startDrag(null, new CustomDragShadowBuilder(view, 1, playlistElementsSelectionDispatcher.getElements().size() > 1), null, 0);
			startDrag = true;
		}
		return startDrag;
	}

	/**
	 * Checks a drop position during a drag. When the selection is empty, or the target is in a
	 * different timeline than the first selected element, it returns true without any check.
	 * Otherwise the commands controller validates moving all selected elements to the position.
	 */
	public boolean onPlaylistDetailsElementDragEntered(View view, ElementId elemId, int position) {
        ISelectionController selectionController = _selectionController;
        CommandsController commandsController = _commandsController;
		
		if (!selectionController.getPlaylistElementsSelectionDispatcher().isEmpty()) {
			PlaylistElementsSelectionDispatcher pesd = selectionController.getPlaylistElementsSelectionDispatcher();

			TimelineId timelineId = null;
			ArrayList<VideoAudioElement> elemList =
					new ArrayList<VideoAudioElement>();
			for (ElementId elemId1 : pesd.getElements()) {
				if (timelineId == null) {
					// The timeline is taken from the first selected element only; the others are
					// assumed to belong to it.
					timelineId = elemId1.getTimelineId();
				}

				elemList.add(_dataAccessController.getVideoAudioElement(elemId1));
			}
			if (timelineId != null && elemId.getTimelineId().equals(timelineId)) {
				return commandsController.checkMovePlaylistElementsArg(elemList, position);
			}
		}
		return true;
	}

	/**
	 * Preloads only when the remote-load setting is on and the id resolves to a playlist header;
	 * timelines without a playlist header are ignored.
	 */
	@Override
	public void onPlaylistPreload(TimelineId id, int playerIdx) {
		if (_preferenceController.getBoolean("settings_remote_load_clip_playlist")) {
			PlaylistHeader playlistHeader = _dataAccessController.getPlaylistHeader(id);
			if (playlistHeader != null) {
				_commandsController.preloadPlaylist(playlistHeader, playerIdx);
			}
		}
	}


	/**
	 * Each notification observer below casts the data to its notification type and hands it to the
	 * adapter; all are added in getMainView and removed in destroyMainView.
	 */
	private Observer clipEventsObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			playlistsListAdapter.processNotification((ClipNotification)data);
		}
	};

	private Observer playlistEventsObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			playlistsListAdapter.processNotification((PlaylistNotification)data);
		}
	};

	private Observer timelineEventsObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			TimelineNotification tn = (TimelineNotification)data;
			playlistsListAdapter.processNotification(tn);
		}
	};

	private Observer playlistElemEvenstObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			playlistsListAdapter.processNotification((PlaylistElementNotification)data);
		}
	};

	/**
	 * Receives the full list of selected ids from the selection controller and replaces the
	 * adapter's selection with it.
	 */
	private Observer playlistsSelectionObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			playlistsListAdapter.setSelectedPlaylists((ArrayList<TimelineId>)data);
		}
	};

	private Observer playerStateObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			PlayerStateNotification pn = (PlayerStateNotification)data;
			playlistsListAdapter.processNotification(pn);
		}
	};

	/**
	 * Reacts only to status changes of the server the adapter shows: when it synchronizes the list
	 * is refreshed, and when synchronization is lost the server is resolved again, which falls
	 * back to the local server.
	 */
	private Observer sdtiServerConnectionStatusChangeObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data)
		{
			ServerConnectionStatusNotification serverConnectionStatusNotif = (ServerConnectionStatusNotification) data;
			ServerConnectionState serverConnectionState = serverConnectionStatusNotif.getServerConnectionState();

			if(playlistsListAdapter.getServer().getSerialNumber() == serverConnectionState.getServer().getSerialNumber()
				&& ServerConnectionStatus.isSynchronized(serverConnectionState.getServerConnectionStatus())) {
				playlistsListAdapter.refresh();
			}

			if( playlistsListAdapter.getServer().getSerialNumber() == serverConnectionState.getServer().getSerialNumber()
				&& ServerConnectionStatus.isSynchronizationLost(serverConnectionState.getServerConnectionStatus()))
			{
				checkSelectedServerAndUpdateView();
			}
		}

	};

	/**
	 * Handles three preference keys: the visible-playlist list, the left panel's opened playlist,
	 * and this panel's server.
	 */
	private Observer preferenceChangeObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			Persistent pers = (Persistent)data;

			EvsLog.d(TAG, "preferenceChangeObserver: " + pers.getIdentifier());

			if(pers.getIdentifier().equals("visible_playlists")) {
				PersistentArrayInteger visiblePlaylistsPreference = (PersistentArrayInteger)pers;
				playlistsListAdapter.setVisiblePlaylists((List<Integer>)visiblePlaylistsPreference.getValue());
				playlistsListAdapter.refresh();
			} else if(getTag().charAt(0) == 'L' && pers.getIdentifier().equals("Left_playlist_list_opened_playlist")) {
				PersistentInteger playlistPreference = (PersistentInteger)pers;

				int openedPlaylistId = playlistPreference.getValue().intValue();
				int panelType = _preferenceController.getInteger("layout_left_panel_type");
				if((panelType == 5) &&
					openedPlaylistId == -1) {
					playlistsListAdapter.setOpenedPlaylist(null);
					playlistsListAdapter.refresh();
				}
			} else if(pers.getIdentifier().equals(getServerPreferenceId())) {
				checkSelectedServerAndUpdateView();
			}

		}

	};


	@Override
	protected void initialize(Bundle savedInstanceState) {
	}

	@Override
	protected void desinitialize() {
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	/**
	 * Adapter to deal with notification when connection is lost to update data
	 */
	private SyncLostAdapterObserver syncLostPlaylistListAdapterObserver = null;

	/**
	 * Returns the panel view for the server chosen from preferences. When that server is not valid
	 * nothing is built or registered, and the previous root view, null on the first call, is
	 * returned.
	 */
	@Override
	public View getMainView(LayoutInflater inflater, View currentView) {
		Server server = getSelectedServerAndUpdatePreference();
		if (Server.isValid(server)) {
			// The first call builds the layout and adapter; later calls reuse the adapter and only
			// change its server and visible list.
			if (currentView == null) {
				rootView = new PlaylistsListLayout(getActivity(), inflater);
				playlistsListAdapter = new PlaylistsListAdapter(rootView, _dataAccessController, _serverController, server, new ArrayList(getVisiblePlaylistPreference().getValue()));
				syncLostPlaylistListAdapterObserver = new SyncLostAdapterObserver(playlistsListAdapter);
				rootView.setAdapter(playlistsListAdapter);
				rootView.setOnVisiblePlaylistsActionListener(this);
			} else {
				rootView = (PlaylistsListLayout) currentView;
				playlistsListAdapter.setServer(server);
				playlistsListAdapter.setVisiblePlaylists(new ArrayList(getVisiblePlaylistPreference().getValue()));
			}

			rootView.setPlaylistListActionsListener(this);

			EvsLog.d("PlaylistFragment", "Tag = "+ this.getTag());
			final String PLAYLIST_OPENED_PLAYLIST_PREF_ID;
			// The tag's first character chooses the left or right key for the opened playlist.
			if(getTag().charAt(0) == 'L') {
				PLAYLIST_OPENED_PLAYLIST_PREF_ID = "Left_playlist_list_opened_playlist";
			} else {
				PLAYLIST_OPENED_PLAYLIST_PREF_ID = "Right_playlist_list_opened_playlist";
			}

			// The left panel type key is read for both panels; only type 5 shows an opened
			// playlist, built from the server serial and the stored id.
			int panelType = _preferenceController.getInteger("layout_left_panel_type");
			boolean showOpenedPlaylist = (panelType == 5);
			if (showOpenedPlaylist) {
				openedPlaylistPreference = (PersistentInteger) _preferenceController.get(PLAYLIST_OPENED_PLAYLIST_PREF_ID);
				playlistsListAdapter.setOpenedPlaylist(new TimelineId(playlistsListAdapter.getServer().getSerialNumber(), openedPlaylistPreference.getValue().intValue()));
			} else {
				playlistsListAdapter.setOpenedPlaylist(null);
			}

			// Every observer added here is removed in destroyMainView; a new one must be added in
			// both places.
			_selectionController.addPlaylistSelectionObserver(playlistsSelectionObserver);

			_notificationsDispatcher.addClipEventsObserver(clipEventsObserver);
			_notificationsDispatcher.addPlaylistEventsObserver(playlistEventsObserver);
			_notificationsDispatcher.addTimelineEventsObserver(timelineEventsObserver);
			_notificationsDispatcher.addPlaylistElemEventsObserver(playlistElemEvenstObserver);
			_notificationsDispatcher.addPlayerStateObserver(playerStateObserver);

			_preferenceController.addObserver(preferenceChangeObserver);

			_notificationsDispatcher.addLocalServerEventsObserver(syncLostPlaylistListAdapterObserver);
			_notificationsDispatcher.addSdtiServersEventsObserver(sdtiServerConnectionStatusChangeObserver);


			// Seeds selection and player states before the first refresh so the initial drawing
			// reflects the current state without waiting for notifications.
			playlistsListAdapter.setSelectedPlaylists(_selectionController.getPlaylistsSelectionDispatcher().getElements());
			playlistsListAdapter.initializeCurrentPlayersState(_serverController.getLocalServerPlayerStates());
			playlistsListAdapter.refresh();

			updateView(rootView, server);
		}

		return rootView;
	}

	/**
	 * Requires getMainView to have created the adapter.
	 */
	public int getSelectedServerId() {
		return playlistsListAdapter.getServer().getSerialNumber();
	}

	/**
	 * Undoes every registration from getMainView, then stops adapter work and detaches the
	 * listener so no late callback reaches this fragment.
	 */
	@Override
	protected void destroyMainView() {
		_selectionController.deletePlaylistSelectionObserver(playlistsSelectionObserver);
		_notificationsDispatcher.deleteClipEventsObserver(clipEventsObserver);
		_notificationsDispatcher.deletePlaylistEventsObserver(playlistEventsObserver);
		_notificationsDispatcher.deleteTimelineEventsObserver(timelineEventsObserver);
		_notificationsDispatcher.deletePlaylistElemEventsObserver(playlistElemEvenstObserver);
		_notificationsDispatcher.deletePlayerStateObserver(playerStateObserver);
		_notificationsDispatcher.deleteLocalServerEventsObserver(syncLostPlaylistListAdapterObserver);
		_notificationsDispatcher.deleteSdtiServersEventsObserver(sdtiServerConnectionStatusChangeObserver);

		_preferenceController.deleteObserver(preferenceChangeObserver);


		playlistsListAdapter.cancelWorkingTasks();
		rootView.setPlaylistListActionsListener(null);
	}

	@Override
	public void onEffectSelected(ElementId elementId) {
		((IActivityDialogInterface)getActivity()).onEpsioEffectSelectedForEdition(getTag());
	}

	/**
	 * The adapter marks the playlist opened before the activity is told.
	 */
	@Override
	public void onPlaylistOpened(TimelineId timelineId) {
		playlistsListAdapter.setOpenedPlaylist(timelineId);
		((IActivityDialogInterface)getActivity()).onPlaylistOpened(getTag(), timelineId);
	}

	@Override
	public void onPlaylistClosed(TimelineId timelineId) {
		((IActivityDialogInterface)getActivity()).onPlaylistClosed(getTag(), timelineId);
		// Cleared after the activity has handled the close.
		playlistsListAdapter.setOpenedPlaylist(null);
	}

	/**
	 * Only the first chosen server is used; an empty list changes nothing, and the method always
	 * returns 0.
	 */
	@Override
	public int onServersSelected(ArrayList<SelectableServer> servers) {
		if(servers.size() > 0) {
			selectServer(servers.get(0).getServer());
		}
		return 0;
	}
	
	/**
	 * Invalid servers are ignored. A valid one is shown, persisted as this panel's server
	 * preference, and reflected in the header and local flag.
	 */
	public void selectServer(Server server) {
		if(Server.isValid(server)) {
			playlistsListAdapter.setServer(server);
			playlistsListAdapter.refresh();
	
			serverIdPreference.setValue(server.getSerialNumber());
			updateView(getView(), server);
		}
	}
	
	@Override
	public void selectLocalServer() {
		// Switches only when the panel is not already on the local server, avoiding a needless
		// refresh and preference write.
		if(getCurrentServer().getSerialNumber() != _serverController.getLocalServer().getSerialNumber()) {
			selectServer(_serverController.getLocalServer());
		}
	}
	
	@Override
	public void archiveSelectedPlaylists() {
		((IActivityDialogInterface)getActivity()).onArchiveSelectedPlaylists();
	}
	
	@Override
	public void deleteSelectedPlaylists() {
		((IActivityDialogInterface)getActivity()).onDeleteSelectedPlaylists();
	}

	public Server getCurrentServer() {
		return playlistsListAdapter.getServer();
	}

	/**
	 * Marks the layout as local when the server's serial matches the local server's; the server
	 * name is sent to the activity even when the view is null.
	 */
	private void updateView(View view, Server server) {
		PlaylistsListLayout plv = (PlaylistsListLayout) view;
		if (plv != null) {
			plv.setLocal(_serverController.getLocalServer().getSerialNumber() == server.getSerialNumber());
		}
		_activityInterface.updateServerName(server, getTag());
	}


	
	/**
	 * Returns the server with this id only if it is connected with status 3; any id of 0 or less,
	 * an unknown id or another status falls back to the local server.
	 */
	private Server getConnectedServer(int serverId) {
		Server server = null;
		ServerConnectionState connectionState;
		if(serverId > 0) {
			connectionState = _serverController.getServerConnectionState(serverId);
			// status 3: server connected and synchronized
			if (connectionState != null && connectionState.getServerConnectionStatus() == 3) {
				server = connectionState.getServer();
			}
		}
	
		if(server == null) {
			server = _serverController.getLocalServer();
		}
	
		return server;
	}

	/**
	 * Key of the persisted server for this panel, chosen by whether the tag starts with "L".
	 */
	private String getServerPreferenceId() {
		final String result;
		if( getTag().startsWith("L")) {
			result = "Left_Playlist_Server";
		} else {
			result = "Right_Playlist_Server";
		}
		return result;
	}

	/**
	 * Resolves the server again and, if valid, shows it and updates the view; used after loss of
	 * synchronization or a server preference change.
	 */
	private void checkSelectedServerAndUpdateView() {
		Server server = getSelectedServerAndUpdatePreference();

		if(Server.isValid(server)) {
			playlistsListAdapter.setServer(server);
			playlistsListAdapter.refresh();
			updateView(getView(), server);
		}
	}


	/**
	 * Also writes back a fallback: if the stored id 12 is not connected and synchronized and the
	 * local serial is 7, the local server is returned and the preference becomes 7, so later reads
	 * agree with what is shown.
	 */
	private Server getSelectedServerAndUpdatePreference() {
		Server server;
		serverIdPreference = (PersistentInteger) _preferenceController.get(getServerPreferenceId());
	
		server = getConnectedServer(serverIdPreference.getValue());
	
		if(Server.isValid(server) && server.getSerialNumber() != serverIdPreference.getValue()) {
			serverIdPreference.setValue(server.getSerialNumber());
		}
		return server;
	}

	@Override
	public int getNavigationContentViewType() {
		return 3;
	}
	
	@Override
	public void changeFocusedTab(int index) {
		((IActivityDialogInterface)getActivity()).changeFocusedTab(this, index);
	}
	
	@Override
	public void showNetworkDialog() {
		((IActivityDialogInterface)getActivity()).showNetworkDialog(this);
	}

}
