/*
 * Shows a sorted, windowed list of clips from one or more servers in a ClipsListView and keeps it
 * in step with live clip notifications. A BufferSlider task fetches the total count and a page of
 * up to PAGE_LENGTH clips through DataAccessController on a background thread, then loads them
 * into the shared ClipsListPage; ticket numbers let only the latest request's result apply. Clip
 * notifications are dispatched by event type to create, update, move and delete handlers. Each
 * handler either changes the page directly or locks the list view and starts a row animation,
 * whose completion callback applies the change, unlocks and pulls the next buffered notification.
 * Notifications are buffered while an animation, a page load or a ReloadRequest read is running.
 * getNextPage and getPreviousPage slide the window, and the page asks for gap reloads through
 * onReloadData.
 */
package tv.evs.lsmTablet.clip.list;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.ClipsBundle;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatus;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.navigation.OnLoadingListener;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.search.FilterData;
import tv.evs.lsmTablet.server.SelectableServer;
import tv.evs.lsmTablet.utils.LsmTabletAdapter;
import tv.evs.multicamGateway.data.VideoStandard;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;
import tv.evs.multicamGateway.notifications.TransportNotification;

/**
 * Serves as the list's data source and also listens for the list view's animation callbacks and
 * the page's reload requests; the base LsmTabletAdapter decides buffering and expiry through the
 * overrides further down.
 */
public class ClipsListAdapter extends LsmTabletAdapter implements
		ListAdapter, ClipsListView.AnimationsEventsListener, ClipsListPage.OnReloadDataListener {

	/**
	 * Drag callback for a clip row, given the row view and the clip's umId.
	 */
	public interface OnClipDragListener {
		public boolean onClipDragged(View clipView, String umId);
	}

	private static final String TAG = "ClipsListAdapter";
	
	/**
	 * Number of clips asked for per fetch, and also the step back used when sliding to the
	 * previous page.
	 */
	private final static int PAGE_LENGTH = 600;
	/**
	 * Once this many reload requests are queued, the queue is dropped and a full refresh is done
	 * instead.
	 */
	private static int MAX_RELOAD_REQUEST = 20;
	/**
	 * Operation number of the last fetched bundle; reset to -1 while a fetch starts, so no
	 * notification counts as expired until the new number is known.
	 */
	public int lastOperationsNumber = -1;
	/**
	 * Adapter-side total of matching clips: set by each fetch, moved by one as notifications add
	 * or remove clips, then compared with the page's own total to shift the window start.
	 */
	public int total_elements_count = 0;
	private FilterData filters = new FilterData();
	private int sortMember = 0;
	private boolean ascendentSorting = true;
	/**
	 * The window of rows on screen; getCount, getView and every notification handler read and edit
	 * it, and it calls back into onReloadData.
	 */
	ClipsListPage currentPage = new ClipsListPage(PAGE_LENGTH);


	/**
	 * When on, clips match through a per-clip count query instead of by server and page selection,
	 * and fetches send no server list.
	 */
	private boolean searchMode = false;

	/**
	 * Servers keyed by serial number; several paths put the local server back, marked selected,
	 * when the map would become empty.
	 */
	private SparseArray<SelectableServer> availableServers = new SparseArray<SelectableServer>();

	/**
	 * UmIds on air or previously on air on the local server's players, rebuilt by
	 * setOnAirClipUmIds and used to flag rows.
	 */
	private HashSet<String> onAirClipUmIds = new HashSet<String>();
	private ArrayList<String> selectedClips = new ArrayList<String>();
	private Set<String> updatedClipIds = new HashSet<String>();

	/**
	 * Request counter from genTicket; a fetch result is applied only if its ticket equals this
	 * value.
	 */
	private int ticket = 0;

	/**
	 * The notification being handled, kept so the animation completion callbacks can read its old
	 * and new clips.
	 */
	private ClipNotification currentNotif = null;

	/**
	 * True from the start of a row animation until its completion callback; while set,
	 * notifications are buffered.
	 */
	private boolean listViewIsLocked = false;
	/**
	 * True from refresh until the fetch result, or a null result, has been handled.
	 */
	private boolean ongoingRefresh = false;

	private Server localServer;

	private DataAccessController dataAccessController;
	private ServerController serverController;

	BufferSlider currentTask;

	private OnLoadingListener loadingListener;

	private int localServerCompressionType;

	private int localServerStandard;

	private ArrayList<ClipsListHeader> headers;

	/**
	 * One shared row view reused for every insert and move animation; it must be set before
	 * setColumnsConfiguration or any animated insert.
	 */
	private ClipListElementView animationElementView;

	private ClipsListView listView;

	/**
	 * Return codes of getNextPage and getPreviousPage.
	 */
	public final int PAGE_NOT_FOUND = 0;
	public final int PAGE_EXISTS = 1;
	public final int PAGE_PENDING = 2;

	/**
	 * Set while a slide fetch is in flight so a second slide returns PAGE_PENDING; cleared when
	 * the result is applied or the task is cancelled.
	 */
	private boolean pendingPage = false;

	private boolean nextPageIsPending = false;
	private boolean previousPageIsPending = false;

	/**
	 * Start address of the last slide request; the previous-page post task reads it to choose the
	 * row to select.
	 */
	private int readAddress = 0;

	/**
	 * Reload requests waiting while another ReloadRequest is reading.
	 */
	private ArrayList<ReloadRequest> reloadRequests = new ArrayList<ClipsListAdapter.ReloadRequest>();

	private Context context;

	/**
	 * True while a ReloadRequest thread reads; notifications are buffered meanwhile.
	 */
	private boolean ongoingReadElement;
	
	private boolean mKeywordsEnabled = true;

	/**
	 * Returns null rather than an empty list when the page holds no rows; otherwise the umIds in
	 * row order.
	 */
	public ArrayList<String> getClipUmids() {

		ArrayList<String> clipIds = null;
		if (getCount() > 0) {
			clipIds = new ArrayList<String>();
			for (int i = 0; i < getCount(); i++) {
				clipIds.add(currentPage.get(i).getUmId());
			}

		}
		return clipIds;
	}

	/**
	 * Registers as the page's reload listener and seeds the server map with the local server
	 * marked selected, so a fetch before setSelectedServers still has a server.
	 */
	public ClipsListAdapter(Context context, int numElementVisible,
			DataAccessController dataAccessController,
			ServerController serverController ,boolean keyw) {
		this.context = context;
		currentPage.setOnReloadDataListener(this);
		this.dataAccessController = dataAccessController;
		this.serverController = serverController;
		localServer = serverController.getLocalServer();
		
		availableServers.put(localServer.getSerialNumber(), new SelectableServer(
				localServer, true));
		
		mKeywordsEnabled = keyw;

	}

	private ClipsBundle getClips(ArrayList<SelectableServer> servers,
			int sortMember, boolean ascendent, FilterData filters, int offset,
			int maxSize) throws Exception
	{
		return dataAccessController.getClips(servers, sortMember, ascendent,
				filters, offset, maxSize);
	}

	/**
	 * Restarts loading from offset 0. The loading flag is set before the page is cleared so
	 * notifications arriving meanwhile are buffered; ongoing animations and buffered notifications
	 * are dropped because they target the old rows. setListView must have been called first, since
	 * the list view is used directly.
	 */
	@Override
	public void refresh() {
		// when we refresh, inform the loading listener if registered
		if (loadingListener != null) {
			loadingListener.onStartLoading();
		}
		setOngoingLoadingData(true);
		setOnAirClipUmIds();
		currentPage.clear();
		notifyDataSetChanged();
		listView.clearOnGoingAnimations();
		clearBufferedNotifications();
		initBufferRequest(0, PAGE_LENGTH, true,null);
}

	/**
	 * Player state changes only alter on-air markers, so the set is rebuilt and rows redrawn
	 * without a fetch.
	 */
	public void onPlayerStateChanged(PlayerStateNotification notif) {
		setOnAirClipUmIds();
		notifyDataSetChanged();
	}

	/**
	 * Only stores the settings; fetches use them from the next request on, while search and insert
	 * positions use them at once.
	 */
	public void sort(int sortMember, boolean ascendent) {
		this.sortMember = sortMember;
		this.ascendentSorting = ascendent;
	}

	/**
	 * A null argument is ignored. Filters and search mode are replaced only if the new or current
	 * filters are non-empty or the search mode differs; two empty sets with the same mode keep the
	 * current object. Like sort, this takes effect on the next fetch.
	 */
	public void setfilters(FilterData filters) {
		if (filters == null) {
			return;
		}

		if (filters.size() != 0 || this.filters.size() != 0 ||this.searchMode != filters.isSearchModeActive()) {
			this.filters = filters;
			this.searchMode = filters.isSearchModeActive();
		}
	}

	/**
	 * Rebuilds the map from the given servers; an empty list falls back to the local server alone,
	 * marked selected.
	 */
	public void setSelectedServers(ArrayList<SelectableServer> selectedServers) {
		availableServers.clear();
		for (SelectableServer server : selectedServers) {
			availableServers
					.put(server.getServer().getSerialNumber(), server);
		}
		if (availableServers.size() == 0) {
			availableServers.put(localServer.getSerialNumber(), new SelectableServer(
					localServer, true));
		}
	}

	/**
	 * Returns every server in the map, selected or not. It counts those selected and connected or
	 * connecting; if there are none, the local server is put into the map as selected, but after
	 * the list was built, so it appears only from the next call.
	 */
	public ArrayList<SelectableServer> getSelectedServers() {
		ArrayList<SelectableServer> servers = new ArrayList<SelectableServer>();
		SparseArray<ServerConnectionState> availbleServers = serverController
				.getConnectionStateOfAllServers();
		int totalSelectedServers = 0;
		for (int i = 0; i < availableServers.size(); i++) {
			SelectableServer server = availableServers.valueAt(i);
			ServerConnectionState state = availbleServers.get(server
					.getServer().getSerialNumber());
			if (state != null) {
				if (server.isSelected()
						&& ServerConnectionStatus.isConnectedOrConnecting(state
								.getServerConnectionStatus())) {
					totalSelectedServers++;
				}
			}
			servers.add(server);
		}
		if (totalSelectedServers == 0) {
			availableServers.put(localServer.getSerialNumber(), new SelectableServer(
					localServer, true));
		}
		return servers;
	}

	/**
	 * Recycled rows get their vertical translation reset so an offset left by an animation does
	 * not carry over to another position. The third flag given to setClipData is true for an
	 * invalid clip or one on the local server; the single | evaluates both sides.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ClipListElementView clipListElementView = (ClipListElementView) convertView;
		if (convertView == null) {
			clipListElementView = new ClipListElementView(parent.getContext());
		} else {
			clipListElementView.setTranslationY(0);
		}
		if (headers != null) {
			clipListElementView.setColumnConfiguration(headers,mKeywordsEnabled);
		}
		ClipsListView listView = (ClipsListView) parent;
		clipListElementView.setClipListParent(listView);
		clipListElementView.setAnimationInProgress(listView
				.isAnimationInProgress());
		clipListElementView.setAdapterPosition(position);
		ClipElementDataView clipData = currentPage.get(position);
		clipListElementView
				.setClipData(clipData, isClipSelected(clipData.getUmId()),
						((clipData.isValid() == false) | (clipData
								.getServerId() == localServer.getSerialNumber())),
						onAirClipUmIds.contains(clipData.getUmId()),
						isClipCompatibleWithLocalServer(clipData));
		return clipListElementView;
	}

	@Override
	public int getCount() {
		return currentPage.size();
	}

	/**
	 * Replaces the selected umIds wholesale; isClipSelected checks them with a linear contains.
	 */
	public void onClipSelectionChanged(ArrayList<String> newSelectedClips) {
		selectedClips = newSelectedClips;
		notifyDataSetChanged();
	}

	/**
	 * Ignores servers outside the map; reloads only when the status equals 2 and synchronisation
	 * progress is 100.
	 */
	public void onLocalServerConnectionStatusChanged(
			ServerConnectionStatusNotification notification) {
		ServerConnectionState state = notification.getServerConnectionState();
		if (availableServers.get(state.getServer().getSerialNumber()) == null) {
			// this is not a selected server
			return;
		}
		if (state.getServerConnectionStatus() == 2
				&& state.getSynchronisationProgress() == 100)
		{
			refresh();
		}
	}

	/**
	 * For a server in the map: on lost synchronisation or disconnection it is dropped, the local
	 * server is restored if the map is empty, and the list reloads; status 3 also reloads.
	 */
	public void onSdtiServerConnectionStatusChanged(
			ServerConnectionStatusNotification notification) {
		ServerConnectionState state = notification.getServerConnectionState();
		if (availableServers.get(state.getServer().getSerialNumber()) == null) {
			// this is not a selected server
			return;
		}
		if (ServerConnectionStatus.isSynchronizationLost(state.getServerConnectionStatus())
				|| ServerConnectionStatus.isDisconnected(state.getServerConnectionStatus())) {
			availableServers.remove(state.getServer().getSerialNumber());
			if (availableServers.size() == 0) {
				// select only the local server
				availableServers.put(localServer.getSerialNumber(), new SelectableServer(
						localServer, true));
			}
			// refresh data
			refresh();
		}

		else if (state.getServerConnectionStatus() == 3) {
			refresh();
		}
	}

	public void clearAnimation() {
		updatedClipIds.clear();
	}

	public void setLocalServer(Server localServer) {
		this.localServer = localServer;
	}

	/**
	 * Compared by isClipCompatibleWithLocalServer; both stay 0 until this is called.
	 */
	public void setLocalServerCompatibilty(int standard, int compressionFormat) {
		localServerCompressionType = compressionFormat;
		localServerStandard = standard;
	}

	public void setAnimationView(ClipListElementView animationElementView) {
		this.animationElementView = animationElementView;
	}

	/**
	 * Completion of a row removal: rows flagged removed are dropped only if the animation
	 * finished. The lock is released before the next buffered notification is processed, because a
	 * locked view would make it buffer again.
	 */
	public void onDeleteAnimationCompleted(boolean finished) {
		if (finished) {
			currentPage.removeDeletedItems();
			notifyDataSetChanged();
		} else {
			EvsLog.e(TAG, "----> Delete Animation Cancelled: "+ currentNotif.getClip().getLsmId());
		}
		unlockListView();
		processNextBufferedNotification();
	}

	private void updateTotalElementsCount()
	{
		currentPage.setTotalElementsCount(total_elements_count);
	}
	
	/**
	 * When finished, rows flagged removed, such as an earlier copy marked in onClipCreated or
	 * onClipMoved, are dropped, then the new clip from currentNotif is inserted at its sorted
	 * place. Only the listed event types take their clip from getNewClip; others are logged.
	 */
	public void onInsertAnimationCompleted(boolean finished) {
		if (finished) {
			currentPage.removeDeletedItems();
			Clip clipNotifying = null;
			switch(currentNotif.getClipEventType())
			{
				case 2:
				case 3:
				case 5:
				case 7:
				case 8:
				case 9:
				case 10:
						clipNotifying = currentNotif.getNewClip();
						break;
				default :
						EvsLog.e(TAG, "Error Expected Created or Updated Notif got "+currentNotif.getClipEventType());
			}
			
			insertWithoutAnimation(new ClipElementDataView(clipNotifying));
		} else {
			EvsLog.e(TAG, "----> Insert Animation Cancelled");
		}
		unlockListView();

		processNextBufferedNotification();
	}

	/**
	 * Once the update animation finishes, the page row is replaced by a view built from the
	 * notification's new clip.
	 */
	public void onUpdateAnimationCompleted(boolean finished)
	{
		if (finished) {
			Clip clip = currentNotif.getNewClip();
			
			ClipElementDataView clipElementDataView = new ClipElementDataView(clip);
			
			currentPage.update(clipElementDataView);
			notifyDataSetChanged();
			
		} else {
			EvsLog.e(TAG, "----> Update Animation Cancelled");
		}
		unlockListView();

		processNextBufferedNotification();
		
	}
	
	/**
	 * Applies only the event type that processCurrentClipNotification routes to onClipMoved,
	 * moving the old clip to the new clip's sorted place.
	 */
	public void onMoveAnimationCompleted(boolean finished) {
		if (finished) {
			ClipElementDataView clipNotifying,source;
			
			switch(currentNotif.getClipEventType())
			{
				case 5:
						Clip clip = currentNotif.getNewClip();
								clipNotifying = new ClipElementDataView(clip);
								source = new ClipElementDataView(currentNotif.getClip());
							
								moveWithoutAnimation(source, clipNotifying);
						break;
				default :
						EvsLog.e(TAG, "Error Expected Moved got "+currentNotif.getClipEventType());
			}
			
			
		} else {
			EvsLog.e(TAG, "----> Move Animation Cancelled");
		}
		unlockListView();

		processNextBufferedNotification();
	}

	public void setListView(ClipsListView listView) {
		this.listView = listView;

	}

	/**
	 * Cancels an unfinished fetch; its onCancelled then clears buffered notifications and the
	 * pending-page flags.
	 */
	@Override
	public void cancelWorkingTasks() {
		if (currentTask != null
				&& currentTask.getStatus() != BufferSlider.Status.FINISHED) {
			currentTask.cancel(true);
		}	
	}

	@Override
	public boolean processClipNotification(ClipNotification clipNotification,
			boolean waitForAnimation) {
		// safely process the notification
		return processCurrentClipNotification(clipNotification, waitForAnimation);
	}

	/**
	 * Notifications wait while an animation, a page fetch or a reload read is running, since each
	 * is about to change the rows they would act on.
	 */
	@Override
	protected boolean isNotificationsBufferingNeeded() {
		return (isListViewLocked() || isOngoingLoadingData() || isOngoingReadElement());
	}

	/**
	 * A notification at or below the last fetched operation number is already in the data. E.g.
	 * with lastOperationsNumber 40, notification 40 is dropped and 41 is processed.
	 */
	@Override
	protected boolean isNotificationExpired(int operationNumber) {
		return operationNumber <= lastOperationsNumber;
	}

	// private methods
	private int initBufferRequest(int offset, int maxSize, boolean waitForResult, Runnable postExecTask ) {
		if (currentTask != null
				&& currentTask.getStatus() != BufferSlider.Status.FINISHED) {
			currentTask.cancel(true);
		}
		ArrayList<SelectableServer> servers = null;

		if (!searchMode)
		{
			servers = new ArrayList<SelectableServer>();
			ArrayList<SelectableServer> selectedServerWithState = getSelectedServers();
			for (int i = 0; i < selectedServerWithState.size(); i++) {
				servers.add(selectedServerWithState.get(i));
			}
		}
		CacheRequest request = new CacheRequest(offset, servers, filters,
				sortMember, ascendentSorting, maxSize, genTicket());
		BufferSlider task = new BufferSlider();
		task.setOnPostExecuteTask(postExecTask);
		currentTask = (BufferSlider) task.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, request);

		return 0;
	}

	private void setOngoingLoadingData(boolean b) {
		ongoingRefresh = b;
	}

	private boolean isOngoingLoadingData() {
		return ongoingRefresh;
	}

	/**
	 * Cycles 1, 2 and so on up to 100, then 0, then 1 again. E.g. at 99 it returns 100, and the
	 * next call returns 0.
	 */
	private int genTicket() {
		if (ticket == 100) {
			ticket = 0;
		} else {
			ticket++;
		}
		return ticket;
	}

	/**
	 * One page fetch: doInBackground reads the count and clips off the main thread, and
	 * onPostExecute applies them to currentPage on the main thread and releases buffered
	 * notifications.
	 */
	public class BufferSlider extends
			AsyncTask<CacheRequest, Object, ClipsBundle> {

		private Runnable postExecuteTask;

		/**
		 * Resets the operation number so no notification counts as expired until the new bundle's
		 * number is known.
		 */
		protected void onPreExecute() {
			lastOperationsNumber = -1;
		}

		@Override
		protected ClipsBundle doInBackground(final CacheRequest... strings) {
			
			int maxSize = strings[0].getMaxSize();
			ArrayList<SelectableServer> servers = strings[0].getServers();
			int offset = strings[0].getOffset();
			int sortMember = strings[0].getSortMember();
			boolean sortAscending = strings[0].isAscendentSorting();
			FilterData filters = strings[0].getFilters();
			int ticket = strings[0].getTicket();
			Integer progress[] = new Integer[2];
			progress[0] = 0;
			ClipsBundle clips = null;
			
			try {
				
				total_elements_count = dataAccessController.getClipsCount(servers, filters);
				currentPage.setTotalElementsCount(total_elements_count);

				clips = getClips(servers, sortMember, sortAscending, filters,
						offset, maxSize);
				lastOperationsNumber = clips.getOperationNumber();
				if (isCancelled()) {
					return null;
				}
				clips.setReadconfiguration(offset, sortMember,
						sortAscending, ticket);
			} catch (Exception e) {
				EvsLog.e(TAG, "", e);
			}
			if (isCancelled()) {
				EvsLog.d(TAG, "do In Background : cancelled..");
				return null;
			}
			return clips;
		}

		@Override
		protected void onProgressUpdate(Object... obj) {
		}

		/**
		 * A null result just ends loading and flushes buffered notifications. Otherwise the result
		 * applies only if its ticket matches the adapter's latest; a stale one is ignored. An
		 * empty result marks the end of data if not yet marked and stops there. A normal result is
		 * merged at its offset with its own sort settings; then loading ends, buffered
		 * notifications run and the pending flags clear before the post task runs.
		 */
		protected void onPostExecute(ClipsBundle result) {

			if (loadingListener != null) {
				loadingListener.onEndLoading();
			}
			
			if (isCancelled()) {
				EvsLog.e(TAG, "result coming but cancelled task......................");
			}

			// handle null result
			if (result == null) {
				setOngoingLoadingData(false);
				processBufferedNotifications();
				notifyDataSetChanged();
				return;
			}
			int count = result.getClips().size();
			int sortMember = result.getSortMember();
			boolean ascendentSorting = result.getAscendentSorting();
			int ticket = result.setPublishTicket();
			if (ClipsListAdapter.this.ticket == ticket) {
				if (count == 0 && currentPage.isEndReached() == false) {
					currentPage.setEndReached(true);
					setOngoingLoadingData(false);
					processBufferedNotifications();
					notifyDataSetChanged();
					return;
				}

				try {
					currentPage.insertAll(result.getOffset(), result
							.getClips(), sortMember, ascendentSorting);
				} catch (Exception e) {
					EvsLog.e(TAG, "", e);
				}
				setOngoingLoadingData(false);
				processBufferedNotifications();
				notifyDataSetChanged();
				
				pendingPage = false;
				nextPageIsPending = false;
				previousPageIsPending = false;	
				
				if(postExecuteTask != null)
				{
					postExecuteTask.run();
				}
			}
		}

		/**
		 * Ends the loading indicator, drops buffered notifications and clears the pending flags so
		 * a new slide can be requested.
		 */
		protected void onCancelled(ClipsBundle result) {
			if (loadingListener != null) {
				loadingListener.onEndLoading();
			}
			
			clearBufferedNotifications();
			pendingPage = false;
			nextPageIsPending = false;
			previousPageIsPending = false;
		}

		public void readData(int offset, int amount, int sortMember,
				int ticket, ArrayList<Server> servers,
				DataAccessController dataAccessController, int key) {

		}
		
		public void setOnPostExecuteTask(Runnable eexec)
		{
			postExecuteTask = eexec;
		}


	}

	/**
	 * Snapshot of one fetch's parameters handed to BufferSlider; it only has getters.
	 */
	private class CacheRequest {
		private int offset = 0;
		private int maxSize;
		private ArrayList<SelectableServer> servers = null;
		private FilterData filters = null;
		private int sortMember = 0;
		private boolean ascendentSorting = true;
		private int ticket;

		public CacheRequest(int offset,
				ArrayList<SelectableServer> servers, FilterData filters,
				int sortMember, boolean ascendingSorting, int maxSize, int ticket) {
			this.offset = offset;
			this.servers = servers;
			this.filters = filters;
			this.sortMember = sortMember;
			ascendentSorting = ascendingSorting;
			this.maxSize = maxSize;
			this.ticket = ticket;
		}

		public int getOffset() {
			return offset;
		}

		public ArrayList<SelectableServer> getServers() {
			return servers;
		}

		public FilterData getFilters() {
			return filters;
		}

		public int getSortMember() {
			return sortMember;
		}

		public boolean isAscendentSorting() {
			return ascendentSorting;
		}

		public int getMaxSize() {
			return maxSize;
		}

		public int getTicket() {
			return ticket;
		}

	}

	/**
	 * Collects on-air and previous on-air umIds from every local player state, skipping players
	 * whose umId is an empty string.
	 */
	private void setOnAirClipUmIds() {
		HashMap<ChannelId, PlayerState> playerStates = serverController
				.getLocalServerPlayerStates();
		onAirClipUmIds.clear();

		for (PlayerState playerState : playerStates.values()) {
			if (!playerState.getUmIdClipOnAir().equals("")) {
				onAirClipUmIds.add(playerState.getUmIdClipOnAir());
			}
			if (!playerState.getUmIdClipPrvOnAir().equals("")) {
				onAirClipUmIds.add(playerState.getUmIdClipPrvOnAir());
			}

		}
	}

	private void unlockListView() {
		listViewIsLocked = false;
	}

	private void lockListView() {
		listViewIsLocked = true;
	}

	private boolean isListViewLocked() {
		return listViewIsLocked;
	}

	/**
	 * First syncs the page total with the adapter counter and keeps the notification for the
	 * completion callbacks. A notification failed with rollback only undoes the types otherwise
	 * routed to onClipCreated or onClipMoved (2, 3, 5) by removing the new clip; other rolled-back
	 * types are ignored. Otherwise the type picks the handler, unknown types return true, and the
	 * handler's boolean goes back to the base class.
	 */
	private boolean processCurrentClipNotification(ClipNotification clipNotif,
			boolean withAnimation) {

		updateTotalElementsCount();
		currentNotif = clipNotif;

		// surcharge the clips events in case of rollback
		if (clipNotif.isFailedWithRollback()) {
			
			switch (clipNotif.getClipEventType()) {
			
			case 2:
			case 3:
			case 5:
				return onClipDeleted(clipNotif.getNewClip(), withAnimation);
			default:
				return true;
			}
		}

		switch (clipNotif.getClipEventType()) {
		case 0:
			return onClipAllUpdated(clipNotif, withAnimation);
		case 1:
			return onClearAllClip(clipNotif, withAnimation);
		case 2:
		case 3:
		case 8:
		case 9:
		case 10:
			return onClipCreated(clipNotif, withAnimation);
		case 7:
			return onClipUpdated(clipNotif, withAnimation);
		case 5:
			return onClipMoved(clipNotif, withAnimation);
		case 4:
			return onClipDeleted(clipNotif.getClip(), withAnimation);
		}
		return true;
	}

	private boolean isClipSelected(String umId) {
		return selectedClips.contains(umId);
	}

	/**
	 * In search mode every clip passes; otherwise its server must be in the map and selected, and
	 * its page selected on that server.
	 */
	private boolean isClipPageAndServerSelected(Clip clip) {
		if(searchMode == true)
			return true;
		
		if (!isServerSelected(clip.getServerId())) {
			return false;
		}
		return isPageSelected(clip);
	}

	private boolean isPageSelected(Clip clip) {
		SelectableServer server = availableServers.get(clip.getServerId());
		if (server != null) {
			return server.isPageSelected(clip.getPage());
		}
		return false;
	}

	private boolean isServerSelected(int id) {
		SelectableServer server = availableServers.get(id);
		return server != null && server.isSelected();
	}

	/**
	 * In search mode the clip's umId is added to a copy of the filters and the clip matches only
	 * if the count query returns exactly 1, so each check is a data access call. Outside search
	 * mode it repeats the server and page checks. Any exception counts as no match.
	 */
	private boolean isClipMatchFitlers(Clip clip) {
		try {
			if (searchMode) {
				FilterData fil = (FilterData) filters.clone();
				fil.put(0, clip.getUmId());
				if (dataAccessController.getClipsCount(null, fil) == 1) {
					return true;
				}
				return false;
			}
			if (!isServerSelected(clip.getServerId())) {
				return false;
			}
			if (!isPageSelected(clip)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Looks up both positions and flags a row already at the new position as removed.
	 * newClipOutOfPage is true when the new clip is selected and matches the filters,
	 * oldClipOutOfPage when the old clip's row is in the page and selected. With animation, both
	 * true moves, only new inserts and adds one to the total, only old deletes and subtracts one,
	 * neither does nothing. Without animation the old row is deleted and the new inserted, leaving
	 * the total unchanged.
	 */
	private boolean onClipMoved(ClipNotification clipNotif,
			boolean withAnimation) {

		ClipElementDataView oldClipElementDataView, newClipElementDataView;
		// get elements index before moving
		int newIndex = currentPage.search(new ClipElementDataView(
				clipNotif.getNewClip()), sortMember, ascendentSorting);
		int oldIndex = currentPage.search(new ClipElementDataView(
				clipNotif.getClip()), sortMember, ascendentSorting);
		
		if(currentPage.isInPage(newIndex ))
		{
			currentPage.get(newIndex).setRemoved();
		}

		boolean oldClipMathFiltersAndPageAndServer = isClipPageAndServerSelected(clipNotif
				.getClip());
		boolean newClipMathFiltersAndPageAndServer = isClipPageAndServerSelected(clipNotif
				.getNewClip());

		boolean oldClipOutOfPage = false;  
		boolean newClipOutOfPage = false;

		newClipOutOfPage = newClipMathFiltersAndPageAndServer
				&& isClipMatchFitlers(clipNotif.getNewClip());
		oldClipOutOfPage = currentPage.isInPage(oldIndex)
				&& oldClipMathFiltersAndPageAndServer;

		if (withAnimation) {
			if (newClipOutOfPage && oldClipOutOfPage) {
				oldClipElementDataView = new ClipElementDataView(clipNotif.getClip());
				newClipElementDataView = new ClipElementDataView(clipNotif.getNewClip());
				EvsLog.d(TAG, "MoveWithAnimation: ");
				return moveWithAnimation(oldClipElementDataView, newClipElementDataView);
			} else if (newClipOutOfPage && !oldClipOutOfPage) {
				newClipElementDataView = new ClipElementDataView(clipNotif.getNewClip());
				EvsLog.d(TAG, "InsertWithAnimation: ");
				boolean insertReturn = insertWithAnimation(newClipElementDataView);
				total_elements_count++;
				return insertReturn;
			} else if (!newClipOutOfPage && oldClipOutOfPage){
				oldClipElementDataView = new ClipElementDataView(clipNotif.getClip());
				EvsLog.d(TAG, "DeleteWithAnimation: ");
				boolean deleteReturn = deleteWithAnimation(oldClipElementDataView);
				total_elements_count--;
				return deleteReturn;
			}
			else
			{
				return true;
			}
				
		} else {
			if(oldClipOutOfPage)
			{
				oldClipElementDataView = new ClipElementDataView(clipNotif.getClip());
				EvsLog.d(TAG, "DeleteWithAnimation: ");
				deleteWithoutAnimation(oldClipElementDataView);
			}
			
			if(newClipOutOfPage)
			{
				newClipElementDataView = new ClipElementDataView(clipNotif.getNewClip());
				EvsLog.d(TAG, "InsertWithAnimation: ");
				insertWithoutAnimation(newClipElementDataView);
			}
			
		}

		return true;
	}
	
	/**
	 * A row already at the clip's sorted index is flagged removed, so removeDeletedItems drops it
	 * later. A clip outside the selected servers, pages or filters is logged and skipped with
	 * true. Otherwise the total grows by one before inserting, so an insert above the window
	 * shifts the start by the new count.
	 */
	private boolean onClipCreated(ClipNotification clipNotif,
			boolean wait){
			
			int index = currentPage.search(new ClipElementDataView(
					clipNotif.getNewClip()), sortMember, ascendentSorting);
			
			if(index == 0 || currentPage.isInPage(index))
			{
				currentPage.get(index).setRemoved();
			}
			
			boolean insertReturn = true;
			Clip clip = clipNotif.getNewClip();
			
			if (!isClipPageAndServerSelected(clip)
				|| !isClipMatchFitlers(clip)) {
					EvsLog.e(TAG , "Clip "+clip.getLsmId()+"not in page/server/filter");
					return true;
			}
			total_elements_count++;

			ClipElementDataView newClip = new ClipElementDataView(clip);
			if (wait) {
				insertReturn = insertWithAnimation(newClip);
			} else {
				insertWithoutAnimation(newClip);
			}
	
			return insertReturn;
		}
	/**
	 * "Insert Specified clip to the Clips List"
	 * 
	 * @param clip
	 */
	private void insertWithoutAnimation(ClipElementDataView clip) 
	{
		// Inserts at the sorted position if the page accepts it, or at the top when the position
		// is 0 and the page starts at the first element. Position 0 in a page starting later moves
		// the window start by the growth in total; e.g. start 600, page total 1000 and adapter
		// total 1001 give start 601. Any other position is dropped.
		int pos = currentPage.getInsertPosition(clip, sortMember, ascendentSorting);

		if(currentPage.canInsert(pos))
		{
			currentPage.insert(clip, pos);
			notifyDataSetChanged();
		}
		else if(pos == 0)
		{
			if(currentPage.getStartAddress() == 0)
			{
				currentPage.insert(clip, pos);
				notifyDataSetChanged();
			}
			else
			{
				int decrement = totalElementscountchange();
				if(decrement>0)
				{
					currentPage.setStartAddress(currentPage.getStartAddress() + decrement);
				}
			}
		}
	}

	/**
	 * Same placement rules as insertWithoutAnimation, but an in-window insert plays the animation
	 * and returns false, leaving the page change to onInsertAnimationCompleted; every case that
	 * plays nothing returns true.
	 */
	private boolean insertWithAnimation(final ClipElementDataView clip) 
	{
		boolean shouldReadOutOfCache = false;
		int pos = currentPage.getInsertPosition(clip, sortMember, ascendentSorting);

		if(currentPage.canInsert(pos))
		{
			EvsLog.d(TAG,"position [" + pos + "] In Page");
			playInsertAnimation(clip, pos);
		}
		else if(pos == 0)
		{
			if(currentPage.getStartAddress() == 0)
			{	
				EvsLog.d(TAG, "position [" + pos + "] is first and there is no more data in top ");
				playInsertAnimation(clip, pos);
			}
			else
			{
				int decrement = totalElementscountchange();
				if(decrement>0)
				{
					EvsLog.d(TAG, "not concerned but should shift page pos = " + pos);
					int newStartAddress = currentPage.getStartAddress() + decrement;
	
					currentPage.setStartAddress(newStartAddress);
					shouldReadOutOfCache = true;
				}else
				{
					shouldReadOutOfCache = true;
					EvsLog.d(TAG,"not concerned pos = " + pos);
				}
			}
		}else
		{
			shouldReadOutOfCache = true;
		}
		return shouldReadOutOfCache;
	}

	/**
	 * Fills the shared animation row with the clip and its flags, locks the list so notifications
	 * buffer, and asks the view to animate it in at pos.
	 */
	private void playInsertAnimation(ClipElementDataView clip, int pos) {
		makeAnimationView(animationElementView, clip, isClipSelected(clip
				.getUmId()), ((clip.isValid() == false) | (clip.getServerId() == localServer
				.getSerialNumber())), onAirClipUmIds.contains(clip.getUmId()));
		lockListView();
		listView.insertChild(pos, animationElementView);
	}

	/**
	 * Returns the adapter total minus the page's stored total, then stores the adapter total in
	 * the page, so a second call returns 0 until the counter changes again. E.g. page 1000 and
	 * adapter 998 give -2.
	 */
	private int totalElementscountchange()
	{
		try
		{
			int size;
			size = total_elements_count;
			EvsLog.i(TAG,"New Size --> " + size);
			int decrement = size - currentPage.getTotalElementsCount(); 
			currentPage.setTotalElementsCount(size);
			return decrement;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return 0;
		
	}
	
	/**
	 * The old index is found before removeDeletedItems drops flagged rows, and the insert position
	 * after, so it reflects the page without the old row. Crossing the start address moves the
	 * window start by one: start 600, old 10, new 650 gives 599; old 650, new 10 gives 601. The
	 * clip is then inserted if the page accepts the position, or at 0 in a page starting at 0.
	 */
	private void moveWithoutAnimation(ClipElementDataView oldPos, ClipElementDataView newPos)
	{
		int oldIndex = currentPage.search(oldPos, sortMember, ascendentSorting);
		currentPage.removeDeletedItems();
		int newIndex = currentPage.getInsertPosition(newPos, sortMember, ascendentSorting);
		int oldPage = currentPage.getStartAddress();

		if(oldIndex < oldPage && newIndex >= oldPage)
		{
			currentPage.setStartAddress(oldPage - 1);
		}
		else if (newIndex < oldPage && oldIndex >= oldPage)
		{
			currentPage.setStartAddress(oldPage + 1);
		}

		if(!currentPage.canInsert(newIndex) && (newIndex != 0 || oldPage != 0))
		{
			EvsLog.e(TAG, "--> Move clip not conserned by display ");
		}
		else
		{
			currentPage.insert(newPos, newIndex);
			EvsLog.i(TAG, "inserting " + newPos.getLsmId()
			+ " at " + newIndex);
			notifyDataSetChanged();
		}

	}
	/**
	 * Flags the old row removed, then computes the new position. Both in window: the shared row
	 * animates from old to new, and a move down targets newIndex - 1 because the source row
	 * leaves, e.g. from 3 to 8 lands at 7. Only new in window plays an insert, only old plays a
	 * delete; both return false. Both in window and both outside return true.
	 */
	private boolean moveWithAnimation(ClipElementDataView oldPos, ClipElementDataView newPos)
	{
		final int oldIndex = currentPage.search(oldPos, sortMember, ascendentSorting);
		if(currentPage.isInPage(oldIndex)) {
				final int index = oldIndex;
				currentPage.get(index).setRemoved();

		}

		final int newIndex = currentPage.getInsertPosition(newPos, sortMember, ascendentSorting);


		boolean oldIsInPage = currentPage.isInPage(oldIndex);

		boolean newIsInPage =  currentPage.canInsert(newIndex) || ((newIndex == 0) && (currentPage.getStartAddress() == 0));

		if(oldIsInPage && newIsInPage)
		{
			EvsLog.d(TAG,"Both in page");

			currentPage.get(oldIndex).setRemoved();

			makeAnimationView(animationElementView, newPos, selectedClips
					.contains(newPos.getUmId()), ((newPos.isValid() == false)
							| (newPos.getServerId() == localServer.getSerialNumber())),
							onAirClipUmIds.contains(newPos.getUmId()));
			lockListView();

			if (oldIndex < newIndex) {
				listView.moveChild(oldIndex, newIndex - 1, animationElementView);
			} else {
				listView.moveChild(oldIndex, newIndex, animationElementView);
			}
		}
		else if(!oldIsInPage && !newIsInPage)
		{
			EvsLog.d(TAG,"Both outside");
		}
		else if(!oldIsInPage && newIsInPage)
		{
			EvsLog.d(TAG, "source out  of page: " + oldIndex);
			playInsertAnimation(newPos, newIndex);
			return false;
		}
		else
		{	
			EvsLog.d(TAG, "dest out  of page: " + newIndex + " dest first address " 
				+ currentPage.getStartAddress());
			playDeleteAnimation(oldIndex);
			currentPage.get(oldIndex).setRemoved();
			return false;
		}
		return true;
	}



	/**
	 * Locks the list and asks the view to animate the row at pos away; onDeleteAnimationCompleted
	 * unlocks.
	 */
	private void playDeleteAnimation(int pos) {
		 lockListView();
		 listView.removeChild(pos);
	}

	/**
	 * A row in the window is flagged removed and animated out, returning false so the completion
	 * callback finishes it. Otherwise the page total is synced, and if the clip was not found, the
	 * window starts after 0 and the total shrank, the start moves up by that amount; e.g. start
	 * 600 and a change of -1 give 599. That path returns true.
	 */
	private boolean deleteWithAnimation(ClipElementDataView clip)
	{
		int pos = currentPage.search(clip, sortMember, ascendentSorting);
		
		if(currentPage.isInPage(pos))
		{
			currentPage.get(pos).setRemoved();
			lockListView();
			listView.removeChild(pos);
		}
		else
		{
			int startAdress = currentPage.getStartAddress();
			int decrement = totalElementscountchange();
			
			if(pos == -1 && startAdress>0 && decrement<0)
			{
				EvsLog.e(TAG, "decrement add to " + decrement);
				currentPage.setStartAddress(startAdress + decrement);
			}
			else
			{
				EvsLog.e(TAG, "No Decrement " + decrement);
			}
			EvsLog.e(TAG, "Clip Delete Failed ");
			return true;
		}

		return false;
	}

	/**
	 * Same rules as deleteWithAnimation, but a row in the window is removed at once and the list
	 * redrawn.
	 */
	private void deleteWithoutAnimation(ClipElementDataView clip)
	{
		int pos = currentPage.search(clip, sortMember, ascendentSorting);
		
		if(currentPage.isInPage(pos))
		{
			currentPage.remove(pos);
			notifyDataSetChanged();
		}
		else
		{
			int startAdress = currentPage.getStartAddress();
			int decrement = totalElementscountchange();

			if(pos == -1 && startAdress>0 && decrement<0)
			{
				EvsLog.e(TAG, "decrement add to " + decrement);
				currentPage.setStartAddress(startAdress + decrement);
			}
			else
			{
				EvsLog.e(TAG, "No Decrement " + decrement);
			}
		}
	}
	
	/**
	 * Acts only when the clip's server and page are selected and its row is in the window; the
	 * total then drops by one before the delete. The log line also calls isClipMatchFitlers, which
	 * in search mode runs a count query. Returns true unless a delete animation was started.
	 */
	private boolean onClipDeleted(Clip clip, boolean waitForAnimation) 
	{
		ClipElementDataView dataViewRemove = new ClipElementDataView(clip);
		int oldIndex = currentPage.search(dataViewRemove, sortMember, ascendentSorting);

		if (isClipPageAndServerSelected(clip) && currentPage.isInPage(oldIndex)) 
		{
			
			EvsLog.d(TAG, "Clip match filter " + isClipPageAndServerSelected(clip)+ "/"+isClipMatchFitlers(clip));
			total_elements_count--;
			
			if (waitForAnimation) {
				return deleteWithAnimation(dataViewRemove);
			} else {
				deleteWithoutAnimation(dataViewRemove);
			}

		}
		return true;
	}

	/**
	 * Selection is tested on the old clip, filters on the new one. Still matching with animation:
	 * a visible row plays an update and returns false, a hidden one goes through
	 * insertWithAnimation. Without animation, a found row is replaced and a missing one inserted.
	 * No longer matching: the old row is deleted. An old clip outside the selected servers or
	 * pages changes nothing.
	 */
	private boolean onClipUpdated(ClipNotification clipNotif, boolean wait) {
		Clip oldClip = clipNotif.getClip();
		Clip clip = clipNotif.getNewClip();

		boolean pageServerOK = isClipPageAndServerSelected(oldClip);
		if (pageServerOK) {
			boolean clipFilterOK = isClipMatchFitlers(clip);
			if (clipFilterOK) {
				ClipElementDataView oldClipView = new ClipElementDataView(oldClip);
				int oldIndex = currentPage.search(oldClipView, sortMember, ascendentSorting);

				if (wait) {
					if (currentPage.isInPage(oldIndex)) {
						lockListView();
						listView.updateChild(oldIndex);
						return false;
					} else {
						return insertWithAnimation(new ClipElementDataView(clip));
					}
				} else {
					
					ClipElementDataView newClip = new ClipElementDataView(clip);

					if(oldIndex >= 0)
					{
						currentPage.update(newClip);
					}
					else
					{
						insertWithoutAnimation(newClip);
					}
				}
			} else {
				ClipElementDataView oldClipView = new ClipElementDataView(oldClip);
				if (wait) {
					return deleteWithAnimation(oldClipView);
					
				} else {
					deleteWithoutAnimation(oldClipView);
				}
			}
		}
		
		return true;

	}

	/**
	 * A clear-all event always reloads everything.
	 */
	private boolean onClearAllClip(ClipNotification clipNotif, boolean wait) 
	{
		refresh();
		return true;
	}

	/**
	 * Reloads only if the notification's server is in the map.
	 */
	private boolean onClipAllUpdated(ClipNotification clipNotif, boolean wait) 
	{
		SelectableServer server = availableServers.get(clipNotif.getServer().getSerialNumber());
		if (server != null) {
			refresh();
		}
		return true;
	}

	private void makeAnimationView(ClipListElementView view,
			ClipElementDataView clip, boolean selected, boolean local,
			boolean onair) {
		view.setClipData(clip, selected, local, onair, isClipCompatibleWithLocalServer(clip));
		view.setAnimationInProgress(true);
	}

	/**
	 * Compatible means the same compression type and the same PAL flag as the values stored by
	 * setLocalServerCompatibilty.
	 */
	private boolean isClipCompatibleWithLocalServer(ClipElementDataView clip) {
		return clip.getIntraVideoCompressionType() == localServerCompressionType
				&& clip.isPal() == VideoStandard.isPal(localServerStandard);
	}

	/**
	 * No next page when the last address is 0 or the final element, e.g. last 999 of total 1000.
	 * While a slide is pending it returns PAGE_PENDING. Otherwise it fetches PAGE_LENGTH clips
	 * from start plus offset, e.g. start 0 and offset 300 read from 300, and selects the first row
	 * once loaded. A last address at or past the total is logged and gives PAGE_NOT_FOUND.
	 */
	public int getNextPage(int offset) {
		if(currentPage.getLastAddress() == 0 || (currentPage.getLastAddress()+1 == currentPage.getTotalElementsCount()))
		{
			EvsLog.e(TAG, "Next Page not found last Address "+currentPage.getLastAddress() + " total= "+currentPage.getTotalElementsCount());
			return PAGE_NOT_FOUND;
		}
		else if(currentPage.getLastAddress() < currentPage.getTotalElementsCount())
		{
			if(pendingPage)
			{
				EvsLog.e(TAG, "Page pending ");
				return PAGE_PENDING;
			}
			

			
			EvsLog.i(TAG, "Next Page found last Address "+currentPage.getLastAddress() + " total= "+currentPage.getTotalElementsCount());

			pendingPage = true;
			nextPageIsPending = true;
			
			readAddress = currentPage.getStartAddress()+offset;

			EvsLog.d(TAG, "Getting Next Page starting "+ readAddress);
			initBufferRequest(readAddress, PAGE_LENGTH, true, new Runnable() {
			@Override
			public void run() {
					EvsLog.d(TAG, "Reseting Position to zero: ");
					listView.setSelection(0);
				
			}
		});
			return PAGE_EXISTS;
		}
		else{
			EvsLog.d(TAG, "Error in page Number: page: " + currentPage.getLastAddress() + " total: " + currentPage.getTotalElementsCount());
		}
		return PAGE_NOT_FOUND;
	}

	/**
	 * No previous page at start 0. Otherwise it reads from start minus PAGE_LENGTH plus offset,
	 * clamped at 0. After loading, a non-negative unclamped address selects the second-last row; a
	 * negative one selects the row at size plus that address. E.g. start 400, offset 0 reads from
	 * 0 and, with 600 rows, selects row 400.
	 */
	public int getPreviousPage(int offset) {
		
		if(currentPage.getStartAddress() == 0)
		{
			EvsLog.i(TAG, "Previous Page Not found ");
			return PAGE_NOT_FOUND;
		}
		else if(currentPage.getStartAddress()> 0)
		{
			if(pendingPage)
			{
				return PAGE_PENDING;
			}
			EvsLog.d(TAG, "Found .... Start Address " + currentPage.getStartAddress());
			pendingPage = true;
			previousPageIsPending = true;
			readAddress = currentPage.getStartAddress() - PAGE_LENGTH;

			int finalReadAddress = Math.max(0, readAddress+offset);
			EvsLog.d(TAG, "Getting Previous Page starting "+ finalReadAddress);
			initBufferRequest(finalReadAddress, PAGE_LENGTH, true, new Runnable() {
			@Override
			public void run() {
				if(readAddress >= 0)
				{
					listView.setSelection(currentPage.size()- 2);
				}
				else
				{
					listView.setSelection(currentPage.size()+readAddress);
				}

				
			}
			});
		}
		else{
			return PAGE_NOT_FOUND;
		}
		return PAGE_EXISTS;
	}

	/**
	 * Called by the page for a range to reload, and ignored during a full load. At
	 * MAX_RELOAD_REQUEST queued requests the queue is dropped and a refresh done. While a read
	 * runs the request is queued. Otherwise the new request is appended and the oldest one is
	 * started on a new thread, so earlier requests run first, one per call.
	 */
	@Override
	public void onReloadData(int whichPageAddress, int whichPageSize) 
	{
		if(!isOngoingLoadingData() )
		{
			if(reloadRequests.size() == MAX_RELOAD_REQUEST)
			{
				reloadRequests.clear();
				EvsLog.d(TAG, "Refresh and Clear Buffer" );
				refresh();
			}
			else if(isOngoingReadElement())
			{
				reloadRequests.add(new ReloadRequest(whichPageAddress, whichPageSize));
				EvsLog.d(TAG, "Queing ... " + reloadRequests.size());
			}
			else
			{
				EvsLog.d(TAG, "Executing ... " + reloadRequests.size() );
				setOngoingReadElement(true);
				reloadRequests.add(new ReloadRequest(whichPageAddress, whichPageSize));
				Thread t = new Thread(reloadRequests.get(0));
				t.start();
				reloadRequests.remove(0);
			}
		}
	}


	/**
	 * Reads a range on its own thread and merges the clips on the main looper. The server list is
	 * captured when the request is created; sort and filters are read when it runs.
	 */
	private class ReloadRequest implements Runnable
	{
		private int startAddress;
		private int size;
		private ClipsBundle tmpBuffer;
		private ArrayList<SelectableServer> servers;
		public ReloadRequest(int startAddress , int size)
		{
			this.startAddress = startAddress;
			this.size = size;
			this.servers = getSelectedServers();
		}
		@Override
		public void run() 
		{
			// Each fetched clip goes through insertWithoutAnimation, so clips outside the window
			// are dropped or shift its start. The read flag is cleared and the next buffered
			// notification processed on the main thread after success or failure, keeping the
			// queue moving.
			EvsLog.d(TAG, "Requesting from "+ startAddress + " amount " + size);
			try 
			{
				tmpBuffer = getClips(servers, sortMember ,ascendentSorting , filters,startAddress , size);
				
				Handler handler = new Handler(context.getMainLooper());
				handler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						for(int i = 0 ; i < tmpBuffer.getClips().size() ;i++)
						{
							insertWithoutAnimation(new ClipElementDataView(tmpBuffer.getClips().get(i)));
						}
						setOngoingReadElement(false);
						processNextBufferedNotification();
					}});
			} catch (Exception e)
			{
				EvsLog.e(TAG, "", e);
				new Handler(context.getMainLooper()).post(new Runnable() 
				{
					@Override
					public void run() 
					{
						setOngoingReadElement(false);
						processNextBufferedNotification();
					}});
			}
		
		}
		
	}

	private void setOngoingReadElement(boolean b) {
		this.ongoingReadElement = b;
	}


	private boolean isOngoingReadElement()
	{
		return ongoingReadElement;
	}

	public void setLoadingListener(OnLoadingListener onLoadingListener) {
		this.loadingListener = onLoadingListener;

	}

	public boolean nextPageIsPending() {
		return nextPageIsPending;
	}
	public boolean previousPageIsPending() {
		return previousPageIsPending;
	}

	/**
	 * setAnimationView must have run first, since the shared animation row is configured too;
	 * getView applies the headers to rows as it binds them.
	 */
	public void setColumnsConfiguration(ArrayList<ClipsListHeader> headers , boolean keywords) {	
		this.headers = headers;
		animationElementView.setColumnConfiguration(headers,keywords);
	}
	
	/**
	 * Event types 0 and 1, routed to the full-reload handlers, concern the adapter if their server
	 * is selected; any other type does if its old or new clip is in a selected server and page,
	 * and any clip passes in search mode.
	 */
	@Override
	public boolean isConcernedBy(ClipNotification notification) 
	{
		switch (notification.getClipEventType()) {
		case 1:
		case 0:
			return isServerSelected(notification.getServer().getSerialNumber());

		default:
			if (notification.getClip() != null
					&& isClipPageAndServerSelected(notification.getClip())) {
				return true;
			}
			if (notification.getNewClip() != null
					&& isClipPageAndServerSelected(notification.getNewClip())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rows are read from currentPage in getView, so getItem and getItemId return fixed values.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	/**
	 * Player state notifications are always taken so on-air markers refresh; playlist, timeline
	 * and transport ones are not.
	 */
	@Override
	public boolean isConcernedBy(PlayerStateNotification notification) {
		return true;
	}

	@Override
	public boolean isConcernedBy(PlaylistElementNotification notification) {
		return false;
	}

	@Override
	public boolean isConcernedBy(PlaylistNotification notification) {
		return false;
	}

	@Override
	public boolean isConcernedBy(TimelineNotification notification) {
		return false;
	}

	@Override
	public boolean isConcernedBy(TransportNotification notification) {
		return false;
	}

	/**
	 * These handlers make no change: playlist element, timeline and transport processing return
	 * false, and playlist processing returns true.
	 */
	@Override
	public boolean processPlaylistElementNotification(
			PlaylistElementNotification notification, boolean waitForAnimation) {
		return false;
	}

	@Override
	public boolean processPlaylistNotification(
			PlaylistNotification notification, boolean waitForAnimation) {
		return true;
	}

	@Override
	public boolean processTimelineNotification(
			TimelineNotification notification, boolean waitForAnimation) {
		return false;
	}

	@Override
	public boolean processTransportNotification(
			TransportNotification notification, boolean waitForAnimation) {
		return false;
	}

}
