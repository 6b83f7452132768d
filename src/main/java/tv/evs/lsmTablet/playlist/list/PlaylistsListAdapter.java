/*
 * Backs a list of playlist rows for one server by mapping each row position to a playlist number,
 * then to a cached PlaylistDataView that renders the row. refresh runs an InitializeTask in the
 * background to load all headers. Meanwhile loading stays true and notifications are buffered,
 * then replayed once the new map is installed. Afterwards, timeline, playlist, element and clip
 * notifications patch single entries in place and add their numbers to updatedPlaylistIds, so
 * getView plays a short highlight animation on those rows. Whether the server is local decides
 * which list of playlist numbers is visible.
 */
package tv.evs.lsmTablet.playlist.list;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.navigation.OnLoadingListener;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.playlist.PlaylistDataView;
import tv.evs.lsmTablet.utils.LsmTabletAdapter;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.data.timeline.TimelineHeader;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;
import tv.evs.multicamGateway.notifications.TransportNotification;

public class PlaylistsListAdapter extends LsmTabletAdapter
{
	private static final String TAG = "PlaylistsListAdapter";

	/**
	 * Owned copy of the selection; getView checks membership by TimelineId to flag selected rows.
	 */
	private List<TimelineId> selectedPlaylists;
	private TimelineId openedPlaylistId;
	/**
	 * Keyed by playlist number, not by row position; positionToPlaylistNumber bridges the two, and
	 * a missing key leaves a recycled row unchanged.
	 */
	private SparseArray<PlaylistDataView> playlistHeaderDataViews;
	private DataAccessController dataAccessController;
	private ServerController serverController;
	private PlaylistsListLayout playlistListParent;
	private OnLoadingListener onLoadingListener;
	/**
	 * True from the moment an InitializeTask is constructed until it finishes or the last
	 * cancelled task ends without a successor.
	 */
	private boolean loading;
	private Server server;
	private boolean isLocal = true;
	/**
	 * Built once in the constructor and used whenever the server is not local; local servers use
	 * the caller-supplied list instead.
	 */
	private List<Integer> sdtiVisiblePlaylists;
	private List<Integer> localVisiblePlaylists;

	/**
	 * This list used to know which playlist is updated in order to display the
	 * related animation on it
	 */
	private Set<Number> updatedPlaylistIds;
	/**
	 * pendingTask is the load currently executing; nextTask is at most one queued load, started
	 * from onCancelled of the pending one.
	 */
	private AsyncTask<Void, Void, SparseArray<PlaylistDataView>> pendingTask;
	private AsyncTask<Void, Void, SparseArray<PlaylistDataView>> nextTask;
	/**
	 * Milliseconds, as passed to Animator.setDuration.
	 */
	private static final long UPDATE_ANIMATION_DURATION = 600;

	public PlaylistsListAdapter(final PlaylistsListLayout hostView, final DataAccessController dataAccessController,
		final ServerController controller, final Server server, final List<Integer> visiblePlaylists)
	{
		selectedPlaylists = new ArrayList<>();
		openedPlaylistId = null;
		playlistHeaderDataViews = new SparseArray<>();
		updatedPlaylistIds = new HashSet<>();

		pendingTask = null;
		nextTask = null;

		loading = false;
		playlistListParent = hostView;
		this.dataAccessController = dataAccessController;
		this.serverController = controller;
		this.localVisiblePlaylists = visiblePlaylists;
		// serverController must already be assigned here because setServer calls its isLocal.
		sdtiVisiblePlaylists = getSdtiVisibleplaylists();
		setServer(server);
	}

	public void setSelectedPlaylists(final List<TimelineId> selectedPlaylists)
	{
		this.selectedPlaylists.clear();
		this.selectedPlaylists.addAll(selectedPlaylists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// Counts visible playlist numbers, not loaded entries, so rows whose header is not loaded
		// yet still take a position.
		return getVisibleplaylists().size();
	}

	@Override
	public Object getItem(final int position)
	{
		// Rows are resolved through positionToPlaylistNumber and the header map, so items and ids
		// are not exposed here.
		return null;
	}

	@Override
	public long getItemId(final int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		PlaylistsListElementView output = (PlaylistsListElementView) convertView;
		if (output == null)
		{
			output = new PlaylistsListElementView(parent.getContext(), false);
			// The listener is attached only when a new view is inflated; recycled views keep the
			// one set at creation.
			output.setPlaylistListElementListener(playlistListParent);
		}
		output.setAdapterPosition(position);
		final int playlistNumber = positionToPlaylistNumber(position);
		// A negative number comes only from a position at or past the end of the visible list.
		if (playlistNumber >= 0)
		{
			final PlaylistDataView playlistDataView = playlistHeaderDataViews.get(playlistNumber);
			if (playlistDataView != null)
			{
				// On-air state is recomputed on every bind from the controller, which is why
				// player-state notifications just trigger notifyDataSetChanged.
				final boolean isCurrentOnAir = isTimelineIdOnAir(serverController.getCtrlPgms(),
					playlistDataView.getId());
				output.setPlaylistHeader(playlistDataView, selectedPlaylists.contains(playlistDataView.getId()),
					isCurrentOnAir);
				output.setOpened(playlistDataView.getId().equals(openedPlaylistId));

				// Numbers are added by the notification handlers and removed when the row's
				// animation ends or clearAnimation is called.
				if (updatedPlaylistIds.contains(playlistNumber))
				{
					// Switches to the update background for the first half of
					// the animation, then back to the current background.
					ObjectAnimator backgroundParamsAnimation = ObjectAnimator.ofObject(output, "backgroundParams",
						new TypeEvaluator<Drawable>()
						{
							@Override
							public Drawable evaluate(final float fraction, final Drawable startValue,
								final Drawable endValue)
							{
								// Drawables cannot be blended, so the evaluator snaps to one end
								// instead of interpolating; with three values, each of the two
								// keyframe intervals flips at its midpoint.
								if (fraction < 0.5)
								{
									return startValue;
								}
								else
								{
									return endValue;
								}
							}
						}, output.getCurrentBackground(), output.getUpdateBackground(), output.getCurrentBackground());
					backgroundParamsAnimation.addListener(new Animator.AnimatorListener()
					{
						@Override
						public void onAnimationCancel(final Animator animation)
						{}

						@Override
						public void onAnimationEnd(final Animator animation)
						{
							PlaylistsListElementView elementView = (PlaylistsListElementView) ((ObjectAnimator) animation)
								.getTarget();
							// Removing the number ends the highlight, so a later rebind of this
							// row does not replay it unless a new notification marks it again.
							updatedPlaylistIds.remove(elementView.getPlaylistDataView().getNumber());
							// Resetting the tag to 0 allows a future update on this view to
							// animate again.
							elementView.setTag(0);
						}

						@Override
						public void onAnimationRepeat(final Animator animation)
						{}

						@Override
						public void onAnimationStart(final Animator animation)
						{}
					});
					backgroundParamsAnimation.setDuration(UPDATE_ANIMATION_DURATION);
					// The tag marks a running animation so it is not started
					// again on the same view
					if ((output.getTag() != null && output.getTag().equals(0)) || output.getTag() == null)
					{
						output.setTag(1);
						backgroundParamsAnimation.start();
					}
				}
			}
		}
		else
		{
			EvsLog.e(TAG, "---> Error NB: " + playlistNumber);
		}
		return output;
	}

	public void setServer(final Server server)
	{
		this.server = server;
		// Changing the server can switch between the local and the SDTI number lists, which
		// changes getCount and every position mapping.
		this.isLocal = serverController.isLocal(this.server.getSerialNumber());
	}

	public Server getServer()
	{
		return this.server;
	}

	public void setVisiblePlaylists(final List<Integer> visiblePlaylists)
	{
		// Only swaps the list reference; nothing is reloaded or redrawn here, and it affects rows
		// only while the server is local.
		this.localVisiblePlaylists = visiblePlaylists;
	}

	private int positionToPlaylistNumber(final int position)
	{
		final List<Integer> visibleplaylists = getVisibleplaylists();
		// Example: with a visible list of [3, 7, 12], position 1 returns 7 and position 3 returns
		// -1.
		if (position < visibleplaylists.size())
		{
			return visibleplaylists.get(position);
		}
		return -1;
	}

	public void setOpenedPlaylist(final TimelineId openedPlaylistId)
	{
		// When nothing is open yet, any value, including null, is stored and triggers a redraw;
		// otherwise a redraw happens only when the id differs.
		if (this.openedPlaylistId == null || !this.openedPlaylistId.equals(openedPlaylistId))
		{
			this.openedPlaylistId = openedPlaylistId;
			notifyDataSetChanged();
		}
	}

	public void setOnLoadingListener(final OnLoadingListener listener)
	{
		this.onLoadingListener = listener;
	}

	public boolean isLoading()
	{
		return loading;
	}

	@Override
	public void refresh()
	{
		if (onLoadingListener != null)
		{
			onLoadingListener.onStartLoading();
		}
		// A running load is not interrupted directly. The new task is parked in nextTask and
		// started by onCancelled of the running one, so only one load executes at a time and
		// repeated calls keep just the latest queued task.
		if (pendingTask != null)
		{
			nextTask = new InitializeTask();
			pendingTask.cancel(true);
		}
		else
		{
			// Running on the thread pool executor lets the load proceed in parallel with other
			// AsyncTasks instead of waiting on the serial default.
			pendingTask = new InitializeTask().executeOnExecutor(InitializeTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void cancelWorkingTasks()
	{
		clearAnimation();
		clearBufferedNotifications();
		// When a load is running, its onCancelled clears the map and ends loading; with no
		// successor queued, it will not restart.
		if (pendingTask != null)
		{
			nextTask = null;
			pendingTask.cancel(true);
		}
		else
		{
			// With no load in progress the map is cleared at once, leaving every row without data
			// until the next refresh.
			playlistHeaderDataViews.clear();
		}
	}

	@Override
	public boolean isConcernedBy(final TimelineNotification notification)
	{
		return true;
	}

	@Override
	public boolean isConcernedBy(final TransportNotification notification)
	{
		// does not bother
		return false;
	}

	@Override
	public boolean isConcernedBy(final PlaylistNotification notification)
	{
		return true;
	}

	@Override
	public boolean isConcernedBy(final ClipNotification notification)
	{
		return true;
	}

	@Override
	public boolean isConcernedBy(final PlayerStateNotification notification)
	{
		return true;
	}

	@Override
	public boolean isConcernedBy(final PlaylistElementNotification notification)
	{
		return true;
	}

	@Override
	protected boolean isNotificationsBufferingNeeded()
	{
		// Buffering is requested exactly while a load is running, so updates arriving mid-load are
		// held and replayed on the freshly loaded map in onPostExecute.
		return loading;
	}

	@Override
	protected String getTag()
	{
		return TAG;
	}

	@Override
	protected boolean isNotificationExpired(final int notificationHashCode)
	{
		return false;
	}

	@Override
	public boolean processTransportNotification(final TransportNotification transportNotification,
		final boolean fromBuffer)
	{
		return true;
	}

	@Override
	public boolean processClipNotification(final ClipNotification clipNotification, final boolean fromBuffer)
	{
		// Failed notifications are ignored but still reported as handled by returning true.
		if ((clipNotification.isSuccessfullOrPartiallySuccessfull()))
		{
			switch (clipNotification.getClipEventType())
			{
				// all clips cleared
				case 1:
					onClearAllClip(clipNotification);
					break;
				default:
					break;
			}
		}
		return true;
	}

	private void onClearAllClip(final ClipNotification clipNotification)
	{
		// Only clears affecting this adapter's server matter; serials are compared as primitives
		// with ==.
		if (server != null && server.getSerialNumber() == clipNotification.getServer().getSerialNumber())
		{
			for (int i = 0; i < playlistHeaderDataViews.size(); i++)
			{
				final int keyAt = playlistHeaderDataViews.keyAt(i);
				final TimelineId id = playlistHeaderDataViews.get(keyAt).getId();
				// Each entry is rebuilt from the controller's current header. When it has none, an
				// empty header with the same id is used, so the row stays but shows no content.
				PlaylistHeader playlistHeader = dataAccessController.getPlaylistHeader(id);
				if (playlistHeader == null)
				{
					playlistHeader = PlaylistHeader.getEmptyPlaylistHeader(id);
				}
				playlistHeaderDataViews.put(keyAt, CreatePlaylistDataView(playlistHeader));
				updatedPlaylistIds.add(id.getNumber());
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean processPlaylistNotification(final PlaylistNotification playlistHeaderNotification,
		final boolean fromBuffer)
	{
		if (playlistHeaderNotification.isSuccessfullOrPartiallySuccessfull())
		{
			switch (playlistHeaderNotification.getPlaylistEventType())
			{
				case 0:
					onPlaylistCreated(playlistHeaderNotification.getPlaylistHeader());
					break;
				case 1:
					onPlaylistCleared(playlistHeaderNotification.getPlaylistHeader());
					break;
				case 2:
					// Updates carry old and new headers; only the new one is rendered.
					onPlaylistUpdated(playlistHeaderNotification.getNewPlaylistHeader());
					break;
				default:
					break;
			}
		}
		return true;
	}

	@Override
	public boolean processPlaylistElementNotification(final PlaylistElementNotification playlistElementNotification,
		final boolean fromBuffer)
	{
		if (playlistElementNotification.isSuccessfullOrPartiallySuccessfull())
		{
			switch (playlistElementNotification.getPlaylistElementEventType())
			{
				// Element event types 0 through 6 all just re-render the target playlist from the
				// header carried by the notification.
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					onAudioVideoElementsInserted(playlistElementNotification);
					break;

				case 7:
					onPlaylistMoved(playlistElementNotification);
					break;
				default:
					break;
			}
		}
		return true;
	}

	@Override
	public boolean processTimelineNotification(final TimelineNotification timelineNotification, final boolean fromBuffer)
	{
		if (timelineNotification.isSuccessfullOrPartiallySuccessfull())
		{
			switch (timelineNotification.getTimelineEventType())
			{
				case 0:
					onTimelineCreated(timelineNotification);
					break;
				case 1:
					onTimelineCleared(timelineNotification);
					break;
				case 2:
					onTimelineUpdated(timelineNotification);
					break;
				default:
					break;
			}
		}
		return true;
	}

	private boolean isTimelineHeaderVisible(final TimelineHeader tlh_)
	{
		// A header counts as visible only for this adapter's server. On a local server its number
		// must also be in the local list, while on a remote server every number passes.
		if(server != null && tlh_.getId().getServerId() == server.getSerialNumber())
		{
			return (isLocal ? localVisiblePlaylists.contains(tlh_.getId().getNumber()) : true);
		}
		return false;
	}

	private void onTimelineCreated(final TimelineNotification notification)
	{
		final TimelineHeader tlh_ = notification.getTimelineHeader();
		if (isTimelineHeaderVisible(tlh_))
		{
			// The header is cached in the controller before the row is built, so a later clear-all
			// rebuild finds it there.
			dataAccessController.addTimelineHeaderInCache(tlh_);
			// put replaces any existing entry with a fresh data view instead of refreshing it in
			// place.
			playlistHeaderDataViews.put((Integer) tlh_.getNumber(), CreatePlaylistDataView(tlh_));
			updatedPlaylistIds.add(tlh_.getNumber());
			notifyDataSetChanged();
		}
	}

	private void onTimelineUpdated(final TimelineNotification tn_)
	{
		final TimelineHeader tlh_ = tn_.getNewTimelineHeader();
		if (isTimelineHeaderVisible(tlh_))
		{
			PlaylistDataView pld = playlistHeaderDataViews.get((Integer) tlh_.getNumber());
			// Updates for playlists with no loaded entry are dropped rather than creating one;
			// only the created handlers add entries.
			if (pld != null)
			{
				pld.refresh(tlh_, server.getSdtiNumber(), isLocal);
				updatedPlaylistIds.add(tlh_.getNumber());
				notifyDataSetChanged();
			}
		}
	}

	private void onTimelineCleared(final TimelineNotification tn_)
	{
		final TimelineHeader tlh_ = tn_.getTimelineHeader();
		if (isTimelineHeaderVisible(tlh_))
		{
			PlaylistDataView pld = playlistHeaderDataViews.get((Integer) tlh_.getNumber());
			if (pld != null)
			{
				// The row keeps its id and slot but is refreshed from an empty header.
				PlaylistHeader playlistHeader = PlaylistHeader.getEmptyPlaylistHeader(tlh_.getId());
				pld.refresh(playlistHeader, server.getSdtiNumber(), isLocal);
				updatedPlaylistIds.add(playlistHeader.getNumber());
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same flow as onTimelineCreated, applied to a playlist header.
	 */
	private void onPlaylistCreated(final PlaylistHeader playlistHeader)
	{
		if (isTimelineHeaderVisible(playlistHeader))
		{
			dataAccessController.addTimelineHeaderInCache(playlistHeader);
			playlistHeaderDataViews.put((Integer) playlistHeader.getNumber(), CreatePlaylistDataView(playlistHeader));
			updatedPlaylistIds.add(playlistHeader.getNumber());
			notifyDataSetChanged();
		}

	}

	private void onPlaylistUpdated(final PlaylistHeader newHeader)
	{
		if (isTimelineHeaderVisible(newHeader))
		{
			final PlaylistDataView pld = playlistHeaderDataViews.get((Integer) newHeader.getNumber());
			if (pld != null)
			{
				pld.refresh(newHeader, server.getSdtiNumber(), isLocal);
				updatedPlaylistIds.add(newHeader.getNumber());
				notifyDataSetChanged();
			}
		}
	}


	private void onPlaylistCleared(final PlaylistHeader playlistHeader)
	{
		if (isTimelineHeaderVisible(playlistHeader))
		{
			final PlaylistDataView playlistDataView = playlistHeaderDataViews.get((Integer) playlistHeader.getNumber());
			if (playlistDataView != null)
			{
				PlaylistHeader emptyPH = PlaylistHeader.getEmptyPlaylistHeader(playlistHeader.getId());
				playlistDataView.refresh(emptyPH, server.getSdtiNumber(), isLocal);
				updatedPlaylistIds.add(emptyPH.getNumber());
				notifyDataSetChanged();
			}
		}
	}

	private void onPlaylistMoved(final PlaylistElementNotification notification)
	{
		// Order matters: the destination entry is created first, so the refresh in
		// onAudioVideoElementsInserted finds it, and only then is the source playlist emptied.
		onPlaylistCreated(notification.getPlaylistHeader());
		onAudioVideoElementsInserted(notification);
		onPlaylistCleared(notification.getSrcPlaylistHeader());
	}

	private void onAudioVideoElementsInserted(final PlaylistElementNotification peh_)
	{
		if (isTimelineHeaderVisible(peh_.getPlaylistHeader()))
		{
			// The number comes from the header's id, the same key the map uses.
			final int playlistNumber = peh_.getPlaylistHeader().getId().getNumber();
			final PlaylistDataView playlistDataView = playlistHeaderDataViews.get(playlistNumber);
			if (playlistDataView != null)
			{
				playlistDataView.refresh(peh_.getPlaylistHeader(), server.getSdtiNumber(), isLocal);
				updatedPlaylistIds.add(playlistNumber);
				notifyDataSetChanged();
			}
			else
			{
				EvsLog.e(TAG, "playlistDataView is null");
			}
		}
	}

	@Override
	public boolean processPlayerStateNotification(final PlayerStateNotification playerStateNotification,
		final boolean fromBuffer)
	{

		// The super call keeps the base handling, and the redraw lets getView recompute the on-air
		// flag for every row.
		super.processPlayerStateNotification(playerStateNotification, fromBuffer);
		notifyDataSetChanged();
		return true;
	}

	public void clearAnimation()
	{
		updatedPlaylistIds.clear();
	};

	private class InitializeTask extends AsyncTask<Void, Void, SparseArray<PlaylistDataView>>
	{
		public InitializeTask()
		{
			// Setting loading in the constructor means even a queued nextTask marks the adapter as
			// loading before it runs.
			PlaylistsListAdapter.this.loading = true;
		}

		@Override
		protected SparseArray<PlaylistDataView> doInBackground(final Void... params)
		{
			// Checked before and after the fetch so a cancelled load skips both the controller
			// call and building the map.
			if (isCancelled())
			{
				return null;
			}
			SparseArray<TimelineHeader> timelineHeaders = null;
			try
			{
				// The task itself is passed along with the server serial and the number list
				// chosen at this moment.
				timelineHeaders = dataAccessController.getPlaylistOrTimelineHeaders(this, getServer()
					.getSerialNumber(), getVisibleplaylists());
			}
			catch (Exception e)
			{
				// On failure the headers stay null and an empty, non-null map is returned, so
				// loading still ends, with no rows populated.
				EvsLog.e(TAG, "", e);
			}
			if (isCancelled())
			{
				return null;
			}
			final SparseArray<PlaylistDataView> output = new SparseArray<PlaylistDataView>();
			if (timelineHeaders != null)
			{
				for (int i = 0; i < timelineHeaders.size(); i++)
				{
					// Entries are keyed by the same playlist numbers as the fetched headers,
					// matching how getView and the handlers look them up.
					final PlaylistDataView currentElement = CreatePlaylistDataView(timelineHeaders.get(timelineHeaders
						.keyAt(i)));
					output.put(timelineHeaders.keyAt(i), currentElement);
				}
			}
			return output;
		}

		@Override
		protected void onPostExecute(final SparseArray<PlaylistDataView> result)
		{
			if (result != null)
			{
				loading = false;
				// The new map replaces the old one wholesale before buffered notifications are
				// replayed, so the replayed updates apply to fresh data.
				playlistHeaderDataViews = result;
				processBufferedNotifications();
				notifyDataSetChanged();
				if (onLoadingListener != null)
				{
					onLoadingListener.onEndLoading();
				}
			}
			// Cleared regardless of the result so that the next refresh starts a task directly
			// instead of queueing.
			pendingTask = null;
		}

		@Override
		protected void onCancelled()
		{
			EvsLog.d(TAG, "Task Cancelled!");
			// A cancelled load leaves no rows and discards notifications buffered for it, since
			// the next load fetches current state.
			playlistHeaderDataViews.clear();
			clearBufferedNotifications();
			if (nextTask != null)
			{
				pendingTask = nextTask;
				nextTask = null;
				// The queued task already set loading when constructed, so the listener gets no
				// end call here; it gets one only when a load completes or the chain ends.
				pendingTask.executeOnExecutor(InitializeTask.THREAD_POOL_EXECUTOR);
			}
			else
			{
				pendingTask = null;
				loading = false;
				if (onLoadingListener != null)
				{
					onLoadingListener.onEndLoading();
				}
			}
		}
	}

	/**
	 * Callback for a chosen playlist; the flag tells whether it belongs to the SDTI numbering
	 * rather than a local list.
	 */
	public interface OnPlaylistSelectedListener
	{
		void onPlaylistSelected(TimelineId timelineId, boolean isSdtiPlaylist);
	}

	private List<Integer> getSdtiVisibleplaylists()
	{
		List<Integer> entries = new ArrayList<Integer>();
		// Builds 90 numbers in tens groups with the round ten last, for example 11 to 19 then 10,
		// 21 to 29 then 20, up to 91 to 99 then 90.
		for (int i = 1; i < 10; i++)
		{
			for (int j = 1; j < 10; j++)
			{
				entries.add(i * 10 + j);
			}
			entries.add(i * 10);
		}
		return entries;
	}

	private List<Integer> getVisibleplaylists()
	{
		return (isLocal ? this.localVisiblePlaylists : this.sdtiVisiblePlaylists);
	}

	private PlaylistDataView CreatePlaylistDataView(final TimelineHeader timelineHeader)
	{
		// Each data view captures the server's SDTI number and the isLocal flag at creation, so
		// entries built before a server change keep the old values until refreshed.
		return new PlaylistDataView(timelineHeader, server.getSdtiNumber(), isLocal);
	}
}
