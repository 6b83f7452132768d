/*
 * Backs a list of servers by keeping three pieces of state: a list of connection states sorted by
 * SDTI number, a per-serial selection map shared with the caller, and a per-serial count of clips
 * or playlists. The constructor and status notifications rebuild the list from the server
 * controller, adding an unselected entry for each new server. Clip and playlist notifications
 * either adjust a count by one or ask for a background recount. Recounts are serialized through
 * refreshBuzy and refreshRequest. Every change ends in notifyDataSetChanged, which recomputes the
 * all-selected flag and reports when it flips.
 */
package tv.evs.lsmTablet.server;

import android.os.AsyncTask;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatus;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;

public class ServersListAdapter extends BaseAdapter implements OnServerSelectedListener {

	private static final String TAG = "ServersListAdapter";
	// selection state of each server, keyed by serial number
	private SparseArray<SelectableServer> selectedServers;
	/**
	 * Rebuilt and re-sorted on each status notification; list positions index into it.
	 */
	private List<ServerConnectionState> availableServers = new ArrayList<ServerConnectionState>();
	/**
	 * Missing key means the count is unknown; getView then passes -1.
	 */
	private SparseIntArray NbClipOrPlsByServer = new SparseIntArray();
	/**
	 * Works on a new thread and acts only on a server in ConnectionError. The local server is
	 * recognised by serial number and reconnected by its IP and LSM index; any other server goes
	 * through connectSdtiServer.
	 */
	private IServerConnectListener mServerConnectListener = new IServerConnectListener() {
		@Override
		public void onServerConnect(final int position) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					ServerConnectionState server = availableServers.get(position);
					if (serverController!=null && server.getServerConnectionStatus() == ServerConnectionStatus.ConnectionError) {
						if (server.getServer().getSerialNumber() != serverController.getLocalServer().getSerialNumber()) {
							serverController.connectSdtiServer(server.getServer());
						} else {
							serverController.connectLocalServer(server.getServer().getMtpcIpAddress() , server.getLSMIndex());
						}
					}
				}
			}).start();

		}
	};

	private boolean multipleChoice = true;
	private boolean showClpInsteadOfPl = true;
	private final boolean disableSynchronizingServer;
	private OnServerSelectionChangeListener onServerSelectionChangeListener;
	/**
	 * True from task construction until onPostExecute, so at most one recount task runs at a time.
	 */
	private boolean refreshBuzy = false;
	/**
	 * Set when a recount or count-changing event arrives during a running task; the task then
	 * starts one more pass.
	 */
	private boolean refreshRequest = false;
	private DataAccessController dataAccessController;
	private IServerController serverController;
	private final boolean displayLocalServer;

	public ServersListAdapter(DataAccessController dataAccessController, IServerController serverController, ServerSelectorParameters params, SparseArray<SelectableServer> selectedServers, OnServerSelectionChangeListener onServerSelectionChangeListener) {
		this.dataAccessController = dataAccessController;
		this.serverController = serverController;
		this.selectedServers = selectedServers;
		this.multipleChoice = params.getMultichoice();
		this.showClpInsteadOfPl = params.getShowClipsInsteadOfPlaylists();
		this.onServerSelectionChangeListener = onServerSelectionChangeListener;
		this.disableSynchronizingServer = params.getDesableSynchronizingServers();
		this.displayLocalServer = params.getDisplayLocalServer();
		// States must be loaded first so the selection map already holds an entry per server when
		// the selected count is reported.
		SparseArray<ServerConnectionState> servers = serverController.getConnectionStateOfAllServers();
		setServerConnectionStates(servers);
		privateNotifydataSetChange();
		refreshNbClipOrPlByServer();
	}

	/**
	 * This function is used to select or deselect all the servers and all their pages
	 * @param select true to select, false to deselect
	 */
	public void setSelectAll(boolean select){
		// Marks every entry and all its pages. The flag is then forced to true, and
		// notifyDataSetChanged recomputes it from real state. When deselecting, it becomes false
		// and the listener hears onAllServersSelected(false).
		for(int i=0; i<selectedServers.size(); i++){
			SelectableServer serv = selectedServers.get(selectedServers.keyAt(i));
			serv.setAllPagesSelected(select);
			serv.setSelected(select);
		}
		mAllServerAreSelected = true;
		privateNotifydataSetChange();
	}

	private boolean mAllServerAreSelected = false;

	public boolean areAllServersSelected() {
		return mAllServerAreSelected;
	}

	/**
	 * An empty map counts as all selected. The loop stops at the first server that is unselected
	 * or has unselected pages.
	 */
	private boolean areAllServersSelected(SparseArray<SelectableServer> selectedServers) {
		boolean ret = true;
		int i = 0;
		while(ret && i<selectedServers.size()) {
			SelectableServer currentServer = selectedServers.get(selectedServers.keyAt(i));
			if((!currentServer.isSelected()) || (!currentServer.AreAllPagesSelected())) {
				ret = false;
			}
			i++;
		}
		return ret;
	}

	public boolean isMultipleChoice(){ return this.multipleChoice; }


	@Override
	public int getCount() {
		return availableServers.size();
	}

	@Override
	public Object getItem(int position) {
		return availableServers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ServerElementView item = (ServerElementView) convertView;

		// A recycled view is reused only if its tag matches this position, because the position is
		// fixed when ServerElementView is constructed.
		if (item == null || !Integer.valueOf(position).equals(item.getTag())) {
			item = new ServerElementView(parent.getContext(), mServerConnectListener, this, multipleChoice, showClpInsteadOfPl, position, serverController.getServerConnectionMode());
			item.setTag(position);
		}

		ServerConnectionState serverState = availableServers.get(position);
		if (serverState != null) {
			Server server = serverState.getServer();
			SelectableServer selectableServer = selectedServers.get(server.getSerialNumber());
			if (selectableServer != null) {

				// -1 is passed when no count is shown; the status check below keeps a count hidden
				// for unmounted servers.
				int nbClipOrPl = -1;

				if (serverState.getServerConnectionStatus() == ServerConnectionStatus.Synchronized ||
						serverState.getServerConnectionStatus() == ServerConnectionStatus.SynchronizationNotApplied) { // ne pas afficher de ClipInserted si le serveur n'est pas mount√© ou en train de monter
					if (NbClipOrPlsByServer.indexOfKey(server.getSerialNumber()) >= 0) {
						nbClipOrPl = NbClipOrPlsByServer.get(server.getSerialNumber());
					}
				}

				item.setServer(serverState, selectableServer, disableSynchronizingServer, nbClipOrPl, serverController.isLocal(serverState.getServer().getSerialNumber()));
			}
		}
		return item;
	}

	public void setServersSelectionChangeListener(
			OnServerSelectedListener onServerSelectedChange) {
		mServerSelectionChangeListener = onServerSelectedChange;
	}

	private OnServerSelectedListener mServerSelectionChangeListener;
	@Override
	public void onServerSelectedChange(SelectableServer server) {
		// With multiple choice the entry is only stored. With single choice every other selection
		// is cleared first, which gives radio-button behaviour.
		if(multipleChoice) {
			selectedServers.put(server.getServer().getSerialNumber(), server);
		}
		else {
			for(int i=0; i<selectedServers.size(); i++){
				if(selectedServers.valueAt(i).isSelected())selectedServers.valueAt(i).setSelected(false);	
			}
			selectedServers.put(server.getServer().getSerialNumber(), server);
		}
		privateNotifydataSetChange();
	}

	public ArrayList<SelectableServer> getSelectedServers() {
		ArrayList<SelectableServer> ret = new ArrayList<SelectableServer>();

		// Single choice returns at most the first selected entry. Multiple choice returns every
		// entry in the map, whether selected or not.
		if(!multipleChoice) {
			for(int i=0; i<selectedServers.size(); i++){
				if(selectedServers.valueAt(i).isSelected()){
					ret.add(selectedServers.valueAt(i));
					break;
				}
			}
		}
		else {
			for(int i=0; i<selectedServers.size(); i++){
				ret.add(selectedServers.valueAt(i));
			}
		}

		return ret;
	}

	public void receiveSdtiServerConnectionStatusNotification(ServerConnectionStatusNotification sdtiServerNotification) {

		ServerConnectionState serverConnectionState = sdtiServerNotification.getServerConnectionState();

		// Statuses 3 and 8 trigger a recount. Statuses 4, 5 and 7 drop the server's selection
		// entry, which setServerConnectionStates recreates unselected if the server is still
		// listed.
		switch(serverConnectionState.getServerConnectionStatus()){

			case 3:
			case 8:
				refreshNbClipOrPlByServer();
				break;
			case 4:
			case 5:
			case 7:
				selectedServers.delete(serverConnectionState.getServer().getSerialNumber());
				break;

		}

		// Runs for every notification, whatever the status, so the list and the selection map
		// follow the controller.
		SparseArray<ServerConnectionState> servers = serverController.getConnectionStateOfAllServers();
		setServerConnectionStates(servers);

		privateNotifydataSetChange();
	}

	public void receiveClipNotification(ClipNotification notification) {
		if (showClpInsteadOfPl) {
			if (notification.isSuccessfullOrPartiallySuccessfull()) {
				EvsLog.d(TAG, "receiveClipNotification: " + notification.toString());
				boolean mustComplete = false;
				// Event 1 always recounts. Events 2 to 5 adjust counts in place, but if a recount
				// is running they only flag another pass, since the running query may miss the
				// event.
				switch (notification.getClipEventType()) {
					case 1:
						refreshNbClipOrPlByServer();
						break;


					case 2:
					case 3:
					case 4:
					case 5:
						if (refreshBuzy) {
							EvsLog.d(TAG, "receiveClipNotification: refreshBuzy => set refreshRequest");
							refreshRequest = true;
						} else {
							mustComplete = true;
						}
						break;

					default:
						break;

				}
				if (mustComplete) {
					switch (notification.getClipEventType()) {

						case 2:
						case 3: {
							int destServerId = notification.getNewClip().getServerId();
							// A known count of 4 becomes 5; an unknown server (-1) is left alone.
							int nbClip = NbClipOrPlsByServer.get(destServerId, -1);
							if (nbClip >= 0) {
								NbClipOrPlsByServer.put(destServerId, nbClip + 1);
								notifyDataSetChanged();
							}
							break;
						}

						case 4: {
							int sourceServerId = notification.getClip().getServerId();
							int nbClip = NbClipOrPlsByServer.get(sourceServerId, -1);
							// Decrements only from above zero, so a count never goes negative.
							if (nbClip > 0) {
								NbClipOrPlsByServer.put(sourceServerId, nbClip - 1);
								notifyDataSetChanged();
							}
							break;
						}

						case 5: {
							// clip moved from a source server to a destination server
							int sourceServerId = notification.getClip().getServerId();
							int destServerId = notification.getNewClip().getServerId();
							int nbClipSourceServer = NbClipOrPlsByServer.get(sourceServerId, -1);
							int nbClipDestServer = NbClipOrPlsByServer.get(destServerId, -1);
							if (nbClipSourceServer > 0 && nbClipDestServer >= 0) {
								EvsLog.d(TAG, "Nb clip on src server " + Integer.toString(nbClipSourceServer) + " := " + Integer.toString(nbClipSourceServer - 1));
								EvsLog.d(TAG, "Nb clip on dest server " + Integer.toString(nbClipDestServer) + " := " + Integer.toString(nbClipDestServer + 1));
								NbClipOrPlsByServer.put(sourceServerId, nbClipSourceServer - 1);
								NbClipOrPlsByServer.put(destServerId, nbClipDestServer + 1);
								notifyDataSetChanged();
							}
							break;
						}

						default:
							break;

					}
				}
			}
		}
	}

	@Override
	public void onAllServersSelected(boolean allSelected) {
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		// Recomputed on every redraw; the selection listener is called only when the value
		// changes.
		boolean isAllServersSelected = areAllServersSelected(selectedServers);
		if (isAllServersSelected != mAllServerAreSelected) {
			mAllServerAreSelected = isAllServersSelected;
			if (mServerSelectionChangeListener != null) {
				mServerSelectionChangeListener.onAllServersSelected(mAllServerAreSelected);
			}
		}
	}

	public int getNbSelectedServers() {
		int nbSelectedServers = 0;
		for(int i=0; i<selectedServers.size(); i++){
			SelectableServer serv = selectedServers.get(selectedServers.keyAt(i));
			boolean selected = serv.isSelected();
			if(selected) { //add the server only if it's selected and one of its page at least
				// Under single choice a selected server counts whether or not it has selected
				// pages.
				if(!multipleChoice || serv.getSelectedPages()>0)nbSelectedServers++;
			}			
		}
		return nbSelectedServers;
	}

	public interface OnServerSelectionChangeListener {

		public void onServerSelectionChange(int nbSelectedServer);

	}

	/**
	 * The selected count is reported to the listener before the views are redrawn.
	 */
	private void privateNotifydataSetChange() {

		if (onServerSelectionChangeListener != null) {
			onServerSelectionChangeListener.onServerSelectionChange(getNbSelectedServers());
		}

		notifyDataSetChanged();
	}

	private void setServerConnectionStates(SparseArray<ServerConnectionState> currentServerConnectionStates) {
		// Only the list is cleared; selection entries are added for new servers and never removed
		// here.
		availableServers.clear();
		SelectableServer selectableServer;
		for(int i=0; i<currentServerConnectionStates.size(); i++) {
			ServerConnectionState serverState = currentServerConnectionStates.get(currentServerConnectionStates.keyAt(i));

			availableServers.add(serverState);
			Server server = serverState.getServer();
			selectableServer = selectedServers.get(server.getSerialNumber());
			if (selectableServer == null) {
				selectableServer = new SelectableServer(server, false, 0); // false = not selected
				selectedServers.put(server.getSerialNumber(), selectableServer);
			}
		}
		// Orders servers by ascending SDTI number.
		Collections.sort(availableServers, new Comparator<ServerConnectionState>() {
			@Override
			public int compare(ServerConnectionState lhs, ServerConnectionState rhs) {
				return lhs.getServer().getSdtiNumber() > rhs.getServer().getSdtiNumber() ? 1 : -1;
			}
		});
	}

	private void refreshNbClipOrPlByServer() {
		// A call during a running task only sets refreshRequest; the running task then starts the
		// next pass itself.
		if (refreshBuzy) {
			refreshRequest = true;
		} else {
			EvsLog.d(TAG, "refresh");
			new RefreshNbClipOrPlTask().execute();
		}
	}

	private class RefreshNbClipOrPlTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Starts empty, so if the query throws, an empty map replaces all counts.
		 */
		private SparseIntArray internalNbClipOrPlByServer = new SparseIntArray();

		/**
		 * Runs on the constructing thread, so the busy flag is set before execute is called.
		 */
		public RefreshNbClipOrPlTask() {
			refreshBuzy = true;
			refreshRequest = false;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The clip or playlist count is chosen by the same flag the notification handlers
				// check.
				internalNbClipOrPlByServer = (showClpInsteadOfPl)? dataAccessController.getNbClipByServer() : dataAccessController.getNbPlaylistByServer();
			} catch (Exception e) {
				EvsLog.e(TAG, "", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			EvsLog.d(TAG, "RefreshNbClipTask: onPostExecute");

			// Replaces the whole map. A listed server with no count gets 0, unless its status is
			// SynchronizationNotApplied, where it stays unknown.
			NbClipOrPlsByServer = internalNbClipOrPlByServer;
			for (int i = 0; i < availableServers.size(); i++) {
				ServerConnectionState serverState = availableServers.get(i);
				if (serverState != null) {
					int serverId = serverState.getServer().getSerialNumber();

					if (NbClipOrPlsByServer.get(serverId, -1) < 0 && serverState.getServerConnectionStatus() != ServerConnectionStatus.SynchronizationNotApplied) {
						NbClipOrPlsByServer.put(serverId, 0);
					}
				}
			}
			refreshBuzy = false;
			// A pending request starts a fresh task instead of notifying, so the listener and
			// views see only the last pass's counts.
			if (refreshRequest) {
				EvsLog.d(TAG, "RefreshNbClipOrPlTask: onPostExecute, refreshRequest = TRUE => refresh");
				new RefreshNbClipOrPlTask().execute();
			} else {
				privateNotifydataSetChange();
			}
		}

	}

	public void receivePlaylistNotification(PlaylistNotification playlistNotification) {
		if (!showClpInsteadOfPl) {
			if(playlistNotification.isSuccessfullOrPartiallySuccessfull()) {
				boolean mustComplete = false;
				// Only types 0 (created) and 1 (cleared) change counts. As with clips, a running
				// recount turns them into a request for another pass.
				switch (playlistNotification.getPlaylistEventType()) {
					case 0:
					case 1:
						if (refreshBuzy) {
							EvsLog.d(TAG, "receivePlaylistNotification: refreshBuzy => set refreshRequest");
							refreshRequest = true;
						} else {
							mustComplete = true;
						}
						break;
					default:
						break;

				}
				if (mustComplete) {
					switch (playlistNotification.getPlaylistEventType()) {
						case 0:
							onPlaylistCreated(playlistNotification);
							break;
						case 1:
							onPlaylistCleared(playlistNotification);
							break;
						default:
							break;

					}
				}
			}
		}
	}

	private void onPlaylistCreated(PlaylistNotification notification) {
		// Increments only a known count; for example, 2 becomes 3.
		int serverId = notification.getPlaylistHeader().getServerId();
		int nbPlaylist = NbClipOrPlsByServer.get(serverId, -1);
		if (nbPlaylist >= 0) {
			NbClipOrPlsByServer.put(serverId, nbPlaylist + 1);
			notifyDataSetChanged();
		}
	}

	private void onPlaylistCleared(PlaylistNotification notification) {
		int serverId = notification.getPlaylistHeader().getServerId();
		// Decrements only from above zero, mirroring the clip deletion rule.
		int nbPlaylist = NbClipOrPlsByServer.get(serverId, -1);
		if (nbPlaylist > 0) {
			NbClipOrPlsByServer.put(serverId, nbPlaylist - 1);
			notifyDataSetChanged();
		}
	}
}
