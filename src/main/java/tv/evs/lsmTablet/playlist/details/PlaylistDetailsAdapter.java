/*
 * Drives the list of elements of one playlist: an AsyncTask loads the elements from a playlist
 * snapshot in pages into a cache that backs getCount, getItem and getView, and live server
 * notifications then keep that cache in step. Playlist, element, clip, player-state and connection
 * notifications are matched against the shown playlist id. Element inserts, deletes, moves and
 * updates are applied at once, or, when animated, remembered in currentNotif and applied only when
 * the list view reports the animation finished. While the load task is busy or an animation runs,
 * notifications are buffered and replayed afterwards. EpsioFx effect data decorates each element
 * and its row.
 */
package tv.evs.lsmTablet.playlist.details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.PlaylistSnapshot;
import tv.evs.commons.configuration.OperationConfigDataNotification;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.navigation.OnLoadingListener;
import tv.evs.epsioFxGateway.data.EpsioFxElementEffect;
import tv.evs.epsioFxGateway.data.EpsioFxElementEffectChange;
import tv.evs.epsioFxGateway.data.EpsioFxPreset;
import tv.evs.epsioFxGateway.notifications.EpsioFxElementEffectsNotification;
import tv.evs.epsioFxTablet.view.data.EpsioFxThumbnailDataView;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.playlist.CurrentPlaylistElement;
import tv.evs.lsmTablet.playlist.PlaylistDataView;
import tv.evs.lsmTablet.utils.LsmTabletAdapter;
import tv.evs.multicamGateway.ProductVersion;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.channels.PlayerStatus;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementEventType;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.PlaylistEventType;
import tv.evs.multicamGateway.notifications.TimelineNotification;
import tv.evs.multicamGateway.notifications.TransportNotification;
import tv.evs.multicamGateway.notifications.VideoAudioElementArg;

/**
 * Acts as the animation-completion listener of the list view, where each callback applies the
 * deferred cache change. It also acts as the effect-selection listener of every row, relaying
 * selections to epsioEffectListener.
 */
public class PlaylistDetailsAdapter extends LsmTabletAdapter implements PlaylistDetailsListView.AnimationsEventsListener, PlaylistDetailsElementView.OnEpsioEffectSelectionListener {
    private static final String TAG = "PlaylistDetailsAdapter";

    public interface OnPlaylistElementActionListener {
        void onPlaylistElementInserted(ArrayList<Integer> indexes,List<VideoAudioElementArg> videoAudioElements );
        void onPlaylistElementDeleted(ArrayList<Integer> indexes);
    }

    /**
     * isValidHeaderInfo is true on every notification path. While loading it carries the task's
     * fromNotification flag, which launchTask always passes as false.
     */
    public interface OnPlaylistHeaderChangedListener {
       void onPlaylistHeaderChanged(PlaylistDataView header,boolean isValidHeaderInfo);
    }


    public interface OnCurrentElementChangeListener {
        void  OnCurrentElementChange( CurrentPlaylistElement currentPlaylistElement);
    }

    public interface OnClipLocationStateListener {
        void onClipLocationStateChanged( boolean isEnabled);
    }


    /**
     * Fired from the load task's onPostExecute only when fetching EpsioFx element effects failed
     * and the task produced a header.
     */
    public interface OnRefreshErrorListener {
        void onEpsioFxRefreshError( PlaylistHeader playlistHeader);
    }


    /**
     * Set together with playlistId in setPlaylistId; its SDTI number is read whenever a header is
     * published for the current playlist.
     */
    protected Server  server = null;
    protected boolean isLocal = true;
    /**
     * Null means no playlist is shown; nearly every notification handler first checks that the
     * notification's playlist equals this id.
     */
    protected TimelineId playlistId = null;
    /**
     * Looked up with contains(elementId) in getView to mark rows as selected, so ElementId
     * equality decides the highlight.
     */
    protected ArrayList<ElementId> selectedPlaylistElements = new ArrayList<ElementId>();
    protected CurrentPlaylistElement currentPlaylistElement = null;
    protected  boolean isDetailsMode = false;
    /**
     * Recomputed on every player-state notification; only when true does hilightInsertZone
     * highlight any row.
     */
    protected  boolean currentTimelineOnAir;
    /**
     * Positions of the error-free elements of the latest insert or move notification; index 0 is
     * the row that gets animated.
     */
    protected ArrayList<Integer> addedPositions = new ArrayList<Integer>();
    protected OnPlaylistHeaderChangedListener onPlaylistHeaderChangedListener;
    protected OnLoadingListener onLoadingListener;
    protected OnCurrentElementChangeListener onCurrentElementChangeListener;
    /**
     * Kept equal to currentPlaylistElement's position; getView compares each element's position
     * with it to flag the on-air row.
     */
    protected int onAirElementPosition = 0;
    /**
     * Assigned on every element notification. The animation-completion callbacks read it to know
     * which deferred change to apply, so it must not change between starting an animation and its
     * callback.
     */
    protected PlaylistElementNotification currentNotif;
    private OnRefreshErrorListener onRefreshErrorListener;

    /**
     * True from the moment an animation starts until its completion callback; while true,
     * isNotificationsBufferingNeeded holds incoming notifications back.
     */
    protected boolean hasOnGoingAnimations = false;
    protected DataAccessController dataAccessController;
    protected PlaylistDetailsCache   playlistElementsDataViewCache;
    protected Context context;
    protected PlaylistDetailsListView listView;
    /**
     * One reusable row view, filled by makeAnimationView and handed to the list view for animated
     * inserts and moves; setAnimationView must be called before any animated notification arrives.
     */
    protected PlaylistDetailsElementView animationElementView;
    protected PlaylistDetailsView parentView;

    public Server getServer() { return server;  }


    /**
     * The list view is taken from the parent view here, so the parent must already hold it. The
     * cache is built from the same data and server controllers the adapter uses.
     */
    public PlaylistDetailsAdapter(Context context, PlaylistDetailsView view, DataAccessController controller, tv.evs.epsioFxTablet.controllers.DataAccessController epsioController,ServerController serverController,OnRefreshErrorListener onRefreshErrorListener) {
        dataAccessController = controller;
        playlistElementsDataViewCache = new PlaylistDetailsCache(controller,serverController);
        this.context = context;
        this.parentView = view;
        this.listView = parentView.getListView();
        addedPositions.clear();
        this.epsioDataAccessController = epsioController;
        this.serverController = serverController;
        this.onRefreshErrorListener=onRefreshErrorListener;

    }

    /**
     * Stores the caller's list itself rather than a copy, then redraws so the selection marks
     * follow the new ids.
     */
    public void setSelectedPlaylistElements(ArrayList<ElementId> elementIds) {
        EvsLog.d(TAG, "Select Elements " + elementIds.size());
        selectedPlaylistElements = elementIds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlistElementsDataViewCache.size();
    }

    @Override
    public Object getItem(int i) {
        return playlistElementsDataViewCache.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the video element ids held by the cached data views.
        return playlistElementsDataViewCache.get(i).getVideoElementId() ;
    }


    /**
     * Reloads only when the id changes to a new non-null value: the previous playlist's
     * synchronization is dropped, the cache is pointed at the new server, and refresh starts a
     * load. Passing the same id only updates server and isLocal. Passing null stops animations,
     * cancels a busy load and drops synchronization; the cache itself is then emptied by the
     * cancelled task's onCancelled.
     */
    public void setPlaylistId(TimelineId id,Server  server, boolean isLocal) {
        TimelineId previousPlaylistId=playlistId;
        playlistId = id;
        this.server = server;
        this.isLocal = isLocal;
        if ((playlistId != null) && !playlistId.equals(previousPlaylistId))
        {
            dataAccessController.removeSynchronizedPlaylist(previousPlaylistId);
            playlistElementsDataViewCache.setPlaylistServerId(playlistId.getServerId());
            refresh();
        }
        else if (playlistId== null)
        {
            listView.clearOnGoingAnimations();

            if (isPendingTaskBuzy()) {
                cancelPendingTask(true);
            }
            dataAccessController.removeSynchronizedPlaylist(previousPlaylistId);
        }

    }
    public  boolean isLocalPlaylist() {return isLocal;}

    /**
     * Returns null when no server has been set yet.
     */
    public  ProductVersion getMulticamVersion() {
        ProductVersion ver=  null;
        if (server!=null) { ver=  server.getMulticamVersion();}
        return ver;
    }

    /**
     * Does nothing while no playlist is set; otherwise starts reloading the elements and
     * recomputes the on-air element from the current player states.
     */
    @Override
    public void refresh() {
        if (playlistId != null) {
            refreshPlaylistElements();
            refreshCurrentPlaylistElementChanged();
        }
    }

    /**
     * Clears the insert positions and running animations so nothing stale is applied to the
     * reloaded data. onStartLoading fires before the task starts.
     */
    protected void refreshPlaylistElements() {

        if (playlistId == null) return;

        addedPositions.clear();
        listView.clearOnGoingAnimations();

        if (onLoadingListener != null) {
            onLoadingListener.onStartLoading();
        }

        // A running task is cancelled and a fresh one is queued; that task's onCancelled starts
        // the queued one, so two loads never fill the cache at the same time.
        if (isPendingTaskRunning()) {
            cancelAndReloadPendingTask(true, playlistId);
        } else {
            launchTask(playlistId);
        }
    }

    public boolean isTimelineIdOnAir(TimelineId id) {
        return isTimelineIdOnAir(serverController.getCtrlPgms(), id);
    }

    /**
     * Returns true only when the on-air element differs from the stored one by equals, so callers
     * redraw and notify only on a real change.
     */
    private boolean refreshCurrentPlaylistElementChanged() {
        boolean hasChanged = false;
        if (playlistId != null) {
            CurrentPlaylistElement cpe = getCurrentPlaylistElement(playlistId);
            if (!cpe.equals(currentPlaylistElement)) {
                onAirElementPosition = cpe.getElemPosition();
                currentPlaylistElement = cpe;
                hasChanged = true;
            }
        }
        return hasChanged;
    }


    /**
     * Scans the controlled program players in order. The first player whose stored state has this
     * timeline on air, with status ready or playing, gives the timeline and element position. If
     * none matches, a default-constructed element is returned, so the result is never null.
     */
    private CurrentPlaylistElement getCurrentPlaylistElement(TimelineId id) {

        CurrentPlaylistElement res = new CurrentPlaylistElement();
        List<Player> players = serverController.getCtrlPgms();
        if (players != null) {
            for (Player player : players) {
                PlayerState state = currentPlayersState.get(player.getId());
                if (state != null) {
                    if (!TimelineId.isEmpty(state.getTimelineIdOnAir()) && state.getTimelineIdOnAir().equals(id) &&
                            (state.getPlayerStatus() == PlayerStatus.PlayerStatusReady || state.getPlayerStatus() == PlayerStatus.PlayerStatusPlaying)) {
                        res = new CurrentPlaylistElement(state.getTimelineIdOnAir(), state.getElemPosOnAir());
                        break;
                    }
                }

            }
        }
        return res;
    }



    public void setDetailsMode(boolean inDetailsMode) {
        isDetailsMode = inDetailsMode;
    }


    public boolean isDetailsMode() {
        return isDetailsMode;
    }

    protected PlaylistDetailsElementView.OnInsertZoneHilightedListener onInsertZoneHilightedListener;


    public void setOnInsertZoneHilightedListener(PlaylistDetailsElementView.OnInsertZoneHilightedListener listener) {
        onInsertZoneHilightedListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        onLoadingListener = listener;
    }

    public void setOnPlaylistHeaderChangedListener(OnPlaylistHeaderChangedListener listener) {
        onPlaylistHeaderChangedListener = listener;
    }

    public void setOnClipLocationStateListener(OnClipLocationStateListener listener)
    {
        playlistElementsDataViewCache.setOnClipLocationStateListener(listener);
    }


    /**
     * Notifications are held back while the load task is busy or an animation is running.
     * Otherwise they would hit a cache that is being rebuilt or rows that are moving. They are
     * replayed by processBufferedNotifications and processNextBufferedNotification.
     */
    @Override
    protected boolean isNotificationsBufferingNeeded() {
        return isPendingTaskBuzy() || hasOnGoingAnimations;
    }

    @Override
    public boolean isConcernedBy(TimelineNotification notification ) {return true;}

    @Override
    public boolean processTimelineNotification(TimelineNotification notification ,boolean animate) {return true;}


    @Override
    public boolean isConcernedBy(PlaylistNotification notification ) {return true;}

    /**
     * Ignores failed notifications and event types other than created, updated and cleared. It
     * always returns true because header changes are never animated.
     */
    @Override
    public boolean processPlaylistNotification(PlaylistNotification notification ,boolean animate) {
        if (notification.isSuccessfullOrPartiallySuccessfull()) {

            switch (notification.getPlaylistEventType()) {
                case  PlaylistEventType.PlaylistEventTypeCreated:
                    onPlaylistCreated(notification.getPlaylistHeader());
                    break;
                case  PlaylistEventType.PlaylistEventTypeUpdated:
                    onPlaylistUpdated(notification.getNewPlaylistHeader());
                    break;
                case  PlaylistEventType.PlaylistEventTypeCleared:
                    onPlaylistCleared(notification.getPlaylistHeader());
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean isConcernedBy(PlaylistElementNotification notification ) {return true;}

    /**
     * Returns false when the change was handed to an animation and will be applied by a completion
     * callback. Unknown event types fall through to true.
     */
    @Override
    public boolean processPlaylistElementNotification(PlaylistElementNotification notification ,boolean animate) {
        boolean wasNotificationProcessed=true;
        currentNotif = notification;

        switch (notification.getPlaylistElementEventType()) {
            case  PlaylistElementEventType.PlaylistElementEventTypeInsertVideoAudio:
            case PlaylistElementEventType.PlaylistElementEventTypeAudioVideoMerged:
                wasNotificationProcessed =    onVideoAudioElementsInserted(notification,animate);
                break;
            case  PlaylistElementEventType.PlaylistElementEventTypeVideoAudioUpdated:
                wasNotificationProcessed= onVideoAudioElementsUpdated(notification,animate);
                break;
            case  PlaylistElementEventType.PlaylistElementEventTypeVideoAudioDeleted:
                wasNotificationProcessed=  onVideoAudioElementsDeleted(notification,animate);
                break;
            case  PlaylistElementEventType.PlaylistElementEventTypeVideoAudioMoved:
                wasNotificationProcessed=   onVideoAudioElementsMoved(notification,animate);
                break;
            case      PlaylistElementEventType.PlaylistElementEventTypeVideoAudioSorted:
                wasNotificationProcessed=     onVideoAudioElementsSorted(notification,animate);
                break;
            case PlaylistElementEventType.PlaylistElementEventTypePlaylistMoved:
                wasNotificationProcessed=  onPlaylistMoved(notification,animate);
                break;
            case PlaylistElementEventType.PlaylistElementEventTypeVideoAudioAllUpdated:
                wasNotificationProcessed= onAllVideoAudioElementsUpdated(notification,animate);
                break;
            default:
                break;
        }
        return wasNotificationProcessed;

    }

    /**
     * Handles a playlist move in three steps: the destination header is treated as created, the
     * elements are inserted, and the source playlist is treated as cleared. Only the step whose
     * header id matches the shown playlist has an effect. With animation, the insert waits for
     * onInsertAnimationCompleted while the clearing of the source happens at once.
     */
    private boolean onPlaylistMoved(PlaylistElementNotification notification,boolean animate) {
        onPlaylistCreated(notification.getPlaylistHeader());
        boolean wasNotificationProcessed= onVideoAudioElementsInserted(notification,animate);
        onPlaylistCleared(notification.getSrcPlaylistHeader() );
        return wasNotificationProcessed;
    }


    @Override
    public boolean isConcernedBy(ClipNotification notification ) {return true;}

    /**
     * Clip event codes are matched as raw numbers: 0 triggers a full reload and codes 4, 5, 7 and
     * 1 go to the cache-based handlers. Any other code is ignored and reported as processed.
     */
    @Override
    public boolean processClipNotification(ClipNotification notification ,boolean animate) {
        boolean wasNotificationProcessed=true;
        switch (notification.getClipEventType()) {
            case 0:
                this.refresh();
                break;
            case 4:
                wasNotificationProcessed= onClipDeleted(notification);
                break;
            case 5:
                wasNotificationProcessed=      onClipMoved(notification);
                break;
            case 7:
                wasNotificationProcessed=      onClipUpdated(notification);
                break;
            case 1:
                wasNotificationProcessed=      onClearAllClip(notification);
                break;

        }
        return wasNotificationProcessed;
    }




    @Override
    public boolean isConcernedBy(PlayerStateNotification notification ) {return true;}

    @Override
    public boolean isConcernedBy(TransportNotification notification ) {
        return false;
    }

    @Override
    public boolean processTransportNotification(TransportNotification notification ,boolean animate) {return true;}

    /**
     * The inherited processing runs first so the stored player states are current before the
     * on-air flag and element are recomputed from them. The list redraw and the listener call
     * happen only when the on-air element changed.
     */
    @Override
    public boolean processPlayerStateNotification(PlayerStateNotification notification ,boolean animate) {
        super.processPlayerStateNotification(notification,animate);

        currentTimelineOnAir= isTimelineIdOnAir(getPlaylistId() );
        boolean playStatusChanged= refreshCurrentPlaylistElementChanged();

            if (playStatusChanged ) {
                notifyDataSetChanged();
                if (onCurrentElementChangeListener!=null) {
                    onCurrentElementChangeListener.OnCurrentElementChange(currentPlaylistElement);
                }
            }
        return true;
    }


    private void onPlaylistCreated(PlaylistHeader header) {
        if ((playlistId != null) &&  playlistId.equals(header.getId()))  {
            notifyPlaylistHeaderChange(header,true);
        }
    }
    private void onPlaylistUpdated(PlaylistHeader header) {
        if ((playlistId != null) &&  playlistId.equals(header.getId()))  {
            notifyPlaylistHeaderChange(header,true);
        }
    }

    /**
     * The listener receives an empty header with the same id, so it shows the playlist as emptied
     * without a reload.
     */
    private void onPlaylistCleared(PlaylistHeader header) {

        if ((playlistId != null) && playlistId.equals(header.getId()))
        {
            PlaylistHeader emptyHeader=PlaylistHeader.getEmptyPlaylistHeader(header.getId());
            playlistElementsDataViewCache.clear();
            notifyDataSetChanged();
            notifyPlaylistHeaderChange(emptyHeader,true);
        }
    }






    /**
     * All error-free positions are checked before any is applied, so one bad position rejects the
     * whole batch. For example, position 5 in a playlist of 5 elements fails because valid
     * positions run 0 to 4. Elements with a non-zero error are skipped in both passes.
     */
    private void updateAudioVideoElements(int nbOfVideoAudioElementsInPlaylist,List<VideoAudioElementArg> videoAudioElements) {
        boolean check = true;
        for (VideoAudioElementArg videoAudioElement : videoAudioElements) {
            if (videoAudioElement.getError() == 0) {
                if ((videoAudioElement.getPosition() < 0) || (videoAudioElement.getPosition() >= nbOfVideoAudioElementsInPlaylist)) {
                    check = false;
                    EvsLog.d(TAG, playlistId + ": invalid element position: " + videoAudioElement.getPosition() + "(# elem(s): " + nbOfVideoAudioElementsInPlaylist + ")");
                    break;
                }
            }
        }
        if (check) {
            for (VideoAudioElementArg videoAudioElement :videoAudioElements) {
                if (videoAudioElement.getError() == 0) {
                    playlistElementsDataViewCache.onAudioVideoElementUpdated(videoAudioElement);
                }
            }
        }
    }

    /**
     * Operations number of the snapshot taken by the latest load; isNotificationExpired treats any
     * notification numbered at or below it as already contained in the loaded data. For example,
     * with 120 here, 118 is expired and 121 is not.
     */
    public int lastDataOperationsNumber=-1;

    /**
     * With animation, only the changed row positions go to the list view and the cache update
     * waits for onUpdateAnimationCompleted. Without it, positions are validated against the
     * header's element count and applied at once.
     */
    private boolean onVideoAudioElementsUpdated(  PlaylistElementNotification notification,boolean animate) {
        if ((playlistId != null) && playlistId.equals(notification.getPlaylistHeader().getId())) {
            ArrayList< Integer > updatedAudioVideoElementIndexes = new  ArrayList< Integer >();
            for (final VideoAudioElementArg videoAudioElement : notification.getVideoAudioElements()) {
                if (videoAudioElement.getError() == 0) {
                   updatedAudioVideoElementIndexes.add(videoAudioElement.getPosition());

                }
            }
            if (animate)
            {
                hasOnGoingAnimations=true;
                currentNotif=notification;
                listView.updateChildren(updatedAudioVideoElementIndexes);
                return false;


            } else {
                updateAudioVideoElements(notification.getPlaylistHeader().getNbElements(), notification.getVideoAudioElements());
                notifyPlaylistHeaderChange(notification.getPlaylistHeader(),true);
                notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * Acts only when exactly one element argument is present. That argument serves as the template
     * the cache applies to every element, limited to the fields in the modified-field mask; other
     * sizes are silently ignored.
     */
    private boolean onAllVideoAudioElementsUpdated(final PlaylistElementNotification notification,boolean animate) {
        if ((playlistId != null) && playlistId.equals(notification.getPlaylistHeader().getId()))
        {
            List<VideoAudioElementArg> videoAudioElements =notification.getVideoAudioElements();
            if (videoAudioElements.size() == 1)
            {
                int updatedFields = notification.getAllUpdatedModifiedFields();
                playlistElementsDataViewCache.updateAllVideoAudioElements(videoAudioElements.get(0),updatedFields);
                notifyDataSetChanged();
                notifyPlaylistHeaderChange(notification.getPlaylistHeader(),true);
            }
        }
    return true;
    }


    /**
     * Logs and does nothing when the cache is already empty.
     */
    private void deleteAudioVideoElements( final List<VideoAudioElementArg> videoAudioElements)  {
        if (playlistElementsDataViewCache.size() > 0)  {
            int idx2;
            // each removal shifts the following positions down by one
            int deletedSize = 0;
            for (idx2 = 0; idx2 < videoAudioElements.size(); idx2++) {
                EvsLog.d(TAG,"deleting element: "+((videoAudioElements.get(idx2).getPosition()  -deletedSize)) + " size = "+ playlistElementsDataViewCache.size());
                if (videoAudioElements.get(idx2).getError() ==  0) {
                    // The shift is right for positions given in ascending order. For positions 2
                    // and 5, index 2 is removed first and then 5 - 1 = 4, which is the old fifth
                    // element. Errored entries neither remove a row nor count toward the shift.
                    playlistElementsDataViewCache.onAudioVideoElementRemoved(videoAudioElements.get(idx2).getPosition()  -deletedSize);
                        deletedSize++;
                }
            }
            // After the removals, every cached element gets its index as its position, so later
            // position lookups and the on-air comparison stay consistent.
            for (int i2 = 0; i2 < playlistElementsDataViewCache.size(); i2++) {
                playlistElementsDataViewCache.get(i2).setPosition(i2);
            }
        }  else {
            EvsLog.e(TAG,"Cache is empty");
        }
    }


    /**
     * A null or empty argument list means there is nothing to apply.
     */
    private boolean checkArg(List<VideoAudioElementArg> args) {
        return args != null && args.size() > 0;
    }

    /**
     * Clips are paired with arguments by index, and idx2 advances even for errored arguments so
     * the pairing holds. Each element is inserted at its own position in turn, so each position
     * refers to the list as it stands after the earlier inserts.
     */
    private void insertAudioVideoElements(final  List<VideoAudioElementArg> videoAudioElements,List<Clip> clips) {
      if  (checkArg(videoAudioElements)) {
            int idx2 = 0;
            for (final VideoAudioElementArg videoAudioElement : videoAudioElements) {
                if (videoAudioElement.getError() == 0) {
                    PlaylistElementDataView dv = createPlaylistElementDataView(videoAudioElement, clips.get(idx2));
                    playlistElementsDataViewCache.onInsertAudioVideoElement(videoAudioElement.getPosition(), dv);
                }
                idx2++;
            }
        }
    }
    private ServerController serverController;
    private tv.evs.epsioFxTablet.controllers.DataAccessController epsioDataAccessController;

    /**
     * Status 3 for the shown playlist's server reloads everything; for another server the cache
     * decides whether a redraw is needed. Statuses 5, 6 and 7 are handled alike. If the cache
     * reports a change, the header is republished from the controller, or as a bare header with
     * the playlist id when the controller has none.
     */
    public void onSdtiServerConnectionStatusChanged(ServerConnectionStatusNotification notif) {
        boolean needNotifyDataSetChnaged=false;

        if (notif.isSuccessfullOrPartiallySuccessfull()) {
            ServerConnectionState state = notif.getServerConnectionState();

            switch (state.getServerConnectionStatus()) {
                case 3:
                    if ((playlistId!= null) && state.getServer().getSerialNumber() == playlistId.getServerId()) {
                        refresh();
                    }
                    else
                    {
                        needNotifyDataSetChnaged = playlistElementsDataViewCache.onDistantServerSynchronized(state.getServer().getSerialNumber());
                    }
                break;
                case 5:
                case 6:
                case 7:
                    needNotifyDataSetChnaged = playlistElementsDataViewCache.onServerDisconnected(state.getServer().getSerialNumber());
                    if (needNotifyDataSetChnaged)
                    {
                        if (playlistId != null) {
                            PlaylistHeader header=  dataAccessController.getPlaylistHeader(playlistId);
                            if (header==null) {
                                header=	new PlaylistHeader(playlistId) ;
                            }
                            notifyPlaylistHeaderChange(header,true);
                        }

                    }

                    break;
            }

            if (needNotifyDataSetChnaged) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Collects the positions of error-free elements. With animation, only the first collected
     * position is animated, using the first clip and argument, and the full insert waits for
     * onInsertAnimationCompleted. When no element succeeded, the list is only redrawn.
     */
    private  boolean onVideoAudioElementsInserted(PlaylistElementNotification notification, boolean animate)      {
      boolean notificationProcessed = true;
        if ((playlistId != null) && playlistId.equals(notification.getPlaylistHeader().getId())) {
            addedPositions.clear();

            List<Clip> clips = notification.getClips();
            List<VideoAudioElementArg> videoAudioElementArgs = notification.getVideoAudioElements();
            for (final VideoAudioElementArg videoAudioElement : videoAudioElementArgs) {
                if (videoAudioElement.getError() == 0) {
                    addedPositions.add(videoAudioElement.getPosition());
            }
            }
            if (addedPositions.size()!=0) {

                if (animate) {
                    makeAnimationView(animationElementView, addedPositions.get(0), clips.get(0), videoAudioElementArgs.get(0));
                    hasOnGoingAnimations = true;
                    notificationProcessed = false;
                    currentNotif = notification;
                    listView.insertChild(addedPositions.get(0),animationElementView);


                }
                else {
                    insertAudioVideoElements(notification.getVideoAudioElements(),notification.getClips());

                    notifyPlaylistHeaderChange(notification.getPlaylistHeader(), true);
                    notifyDataSetChanged();
                }
            }
            else
            {
                    EvsLog.e(TAG,"No A/V elements added");
                    notifyDataSetChanged();
            }
        }
        return notificationProcessed;
    }

    /**
     * With animation, the list view removes the rows at the error-free positions first.
     * onDeleteAnimationCompleted later applies the whole argument list, skipping errored entries
     * again.
     */
    private boolean onVideoAudioElementsDeleted( PlaylistElementNotification notification,boolean animate) {
        boolean notificationProcessed=true;
        if ((playlistId != null) && playlistId.equals(notification.getPlaylistHeader().getId())) {
            List<VideoAudioElementArg> videoAudioElements =notification.getVideoAudioElements();


            ArrayList< Integer> indices = new ArrayList< Integer>();
            for (final VideoAudioElementArg videoAudioElement : videoAudioElements) {
                if (videoAudioElement.getError() == 0) {
                    indices.add(videoAudioElement.getPosition());
                }
            }

            if (animate) {
                hasOnGoingAnimations=true;
                notificationProcessed=false;
                currentNotif = notification;
                listView.removeChilds(indices);
            }
            else
            {
                deleteAudioVideoElements(videoAudioElements);
                notifyPlaylistHeaderChange(notification.getPlaylistHeader(),true);
                notifyDataSetChanged();
            }
        }
        return notificationProcessed;
    }

    /**
     * Old positions of the error-free elements are collected for the source and new positions for
     * the target. The animation row's clip is fetched from the controller by clip id instead of
     * being taken from the notification.
     */
    private boolean  onVideoAudioElementsMoved(PlaylistElementNotification  notification,boolean animate) {
        boolean notificationProcessed=true;
        if ((playlistId!= null) && playlistId.equals(notification.getPlaylistHeader().getId()))    {
            addedPositions.clear();
            List<VideoAudioElementArg> videoAudioElements =notification.getVideoAudioElements();
            ArrayList<Integer> removedAudioVideoElementIndexes = new ArrayList<Integer>();
            for (final VideoAudioElementArg videoAudioElement : videoAudioElements) {
                if (videoAudioElement.getError() == 0) {
                    removedAudioVideoElementIndexes.add(videoAudioElement.getOldPosition());
                    addedPositions.add(videoAudioElement.getPosition());
                }
            }
            if (addedPositions.size()!=0) {

                if (animate) {
                    Clip c = dataAccessController.getClip(videoAudioElements.get(0).getClipUmId());
                    makeAnimationView(animationElementView, addedPositions.get(0), c, videoAudioElements.get(0));
                    hasOnGoingAnimations = true;
                    // moving down: the target index accounts for the whole moved block
                    int expectedPos = (addedPositions.get(0) > removedAudioVideoElementIndexes.get(0)) ? addedPositions.get(0) + (addedPositions.size() - 1) : addedPositions.get(0);
                    notificationProcessed = false;
                    currentNotif = notification;
                    listView.moveChild(removedAudioVideoElementIndexes.get(0), expectedPos, animationElementView);

                }
                else
                {
                    moveAudioVideoElements(notification.getPlaylistHeader().getNbElements(),notification.getVideoAudioElements());
                    notifyPlaylistHeaderChange(notification.getPlaylistHeader(),true);
                    notifyDataSetChanged();
                }
            }
               else
            {    EvsLog.e(TAG,"No A/V elements moved");
                notifyDataSetChanged();
            }
        }
        return notificationProcessed;
    }

    /**
     * The cache is emptied and rebuilt in notification order, with clips paired by index as in
     * insertAudioVideoElements. When clips is null the cache is left empty and only a log line
     * marks it.
     */
    private  void insertSortedElements(final  List<VideoAudioElementArg> videoAudioElements,List<Clip> clips) {
        if (checkArg(videoAudioElements)) {
            int idx = 0;
            ArrayList<Object> videoElements = new ArrayList<>();
            ArrayList<Object> audioElements = new ArrayList<>();
            playlistElementsDataViewCache.clear();
            if (clips!=null) {
                for (final VideoAudioElementArg videoAudioElement : videoAudioElements) {
                    if (videoAudioElement.getError() == 0) {
                            playlistElementsDataViewCache.add(createPlaylistElementDataView(videoAudioElement, clips.get(idx)));
                        audioElements.add(videoAudioElement.getAudioElement());
                        videoElements.add(videoAudioElement.getVideoElement());
                    }
                    idx++;
                }
            }
                else
                {
                EvsLog.e(getTag(),"---> clips null");

                }

        }
    }

    /**
     * Sorting is never animated; the cache is rebuilt and the header republished at once.
     */
    private  boolean onVideoAudioElementsSorted(PlaylistElementNotification notification, boolean animate) {
        if ((playlistId != null) && playlistId.equals(notification.getPlaylistHeader().getId())) {
            insertSortedElements(notification.getVideoAudioElements(),notification.getClips());
            notifyDataSetChanged();
            notifyPlaylistHeaderChange(notification.getPlaylistHeader(), true);

        }
        return true;

    }

    /**
     * Computes the smallest old position (from) and the smallest in-range new position (i) among
     * error-free elements whose old position is inside the playlist, and counts them in loop. The
     * cache then moves that block of loop rows. For example, with 10 elements and old positions 3,
     * 4 moving to 7, 8, it calls move(3, 7, 2).
     */
    private void moveAudioVideoElements(int nbOfVideoAudioElementsInPlaylist,final List<VideoAudioElementArg> videoAudioElements) {
        if (checkArg(videoAudioElements)) {
            int i = nbOfVideoAudioElementsInPlaylist;
            int from = -1;
            int loop = 0;
            for (final VideoAudioElementArg videoAudioElement : videoAudioElements) {
                if (videoAudioElement.getError() == 0) {
                    if (videoAudioElement.getOldPosition() < nbOfVideoAudioElementsInPlaylist) {
                        if (from < 0||(videoAudioElement.getOldPosition() < from)) {
                            from = videoAudioElement.getOldPosition();
                        }
                        if ((videoAudioElement.getPosition() < i) && (videoAudioElement.getPosition() < nbOfVideoAudioElementsInPlaylist)) {
                            i = videoAudioElement.getPosition();
                        }
                        loop++;
                    }
                }
            }
            // When no element qualified, from is still -1 or i is still the element count, so
            // nothing moves and the indices are logged.
            if ((from >= 0) && (i < nbOfVideoAudioElementsInPlaylist)) {
                playlistElementsDataViewCache.move(from, i, loop);
            } else {
                EvsLog.e(TAG, "Error in idx from " + from + " to " + i);
            }
        }
    }


    /**
     * The cache reports whether any shown element used the clip; the list is redrawn only then.
     * The same pattern holds for the move and update handlers below.
     */
    private  boolean onClipDeleted(final ClipNotification notification) {
        if (playlistElementsDataViewCache.onClipDeleted(notification.getClip())) {
            notifyDataSetChanged();
        }
        return true;
    }

    private boolean onClipMoved( ClipNotification notification) {
        if (playlistElementsDataViewCache.onClipMoved(notification.getNewClip())) {
            notifyDataSetChanged();
        }
        return true;
    }


    private  boolean onClipUpdated( ClipNotification notification) {

        if (playlistElementsDataViewCache.onClipUpdated(notification.getNewClip() )) {
            notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Clearing is keyed by the notifying server's serial number. When rows were affected, the
     * header is republished from the controller, or as a bare header when the controller has none.
     */
    private  boolean onClearAllClip( ClipNotification notification) {
        if (playlistId != null) {
            if (playlistElementsDataViewCache.onClearAllClip(notification.getServer().getSerialNumber())) {
                notifyDataSetChanged();
                PlaylistHeader header=  dataAccessController.getPlaylistHeader(playlistId);
                if (header==null) {
                    header=	new PlaylistHeader(playlistId) ;
                }
                  notifyPlaylistHeaderChange(header,true);
            }
        }
        return true;
    }


    /**
     * Publishes an already-built data view straight to the listener, if one is set.
     */
    public void  notifyPlaylistHeaderChange( PlaylistDataView header,boolean isValidHeaderInfo) {
        if (onPlaylistHeaderChangedListener != null) {
            onPlaylistHeaderChangedListener.onPlaylistHeaderChanged(header,isValidHeaderInfo);
        }

    }


    /**
     * Ignores headers of other playlists. It dereferences server, so server must be set whenever
     * playlistId is, as setPlaylistId does.
     */
    public void  notifyPlaylistHeaderChange(PlaylistHeader header,boolean isValidHeaderInfo) {
        if ((playlistId!= null) &&  header.getId().equals(playlistId)){
            notifyPlaylistHeaderChange(new PlaylistDataView(header,server.getSdtiNumber(),isLocal), isValidHeaderInfo);
        }
    }


    public TimelineId getPlaylistId() {
        return playlistId;
    }

    public void setOnCurrentElementChangeListener(OnCurrentElementChangeListener onCurrentElementChangeListener) {
        this.onCurrentElementChangeListener = onCurrentElementChangeListener;
    }

    public void setAnimationView(PlaylistDetailsElementView animationElementView) {
        this.animationElementView = animationElementView;
    }


    /**
     * Fills the shared animation row: duration is TcOut minus TcIn of the video element against
     * its clip. The clip name, duration, TC-in and clip id are skipped when the clip is null,
     * while the effect types and durations are always set.
     */
    private void makeAnimationView(PlaylistDetailsElementView animationElementView, int adapterPosition, final Clip clip, final VideoAudioElement videoAudioElement) {
        animationElementView.setPosition(adapterPosition);
        if (clip != null) {
            animationElementView.setClipName(clip.getClipName());
            final TimecodeSpan duration = TimecodeSpan.sub(videoAudioElement.getVideoElement().getTcOut(clip), videoAudioElement.getVideoElement().getTcIn(clip));
            animationElementView.setDuration(duration);
            animationElementView.setTcIn(videoAudioElement.getVideoElement().getTcIn(clip).toString());
            animationElementView.setClipId(clip.getLsmId().toString());
        }
        animationElementView.setVideoEffectType(videoAudioElement.getVideoElement().getEffectType());
        animationElementView.setVideoEffectDuration(videoAudioElement.getVideoElement().getEffectDuration().toShortString());
        animationElementView.setAudioEffectType(videoAudioElement.getAudioElement().getEffectType());
        animationElementView.setAudioEffectDuration(videoAudioElement.getAudioElement().getEffectDuration().toShortString());
        animationElementView.setDetailsMode(isDetailsMode);
    }

    /**
     * Applies the remembered move once the move animation ends. Whatever the outcome, the
     * animation flag is cleared and the next buffered notification is processed, so buffering does
     * not stall after a failed animation.
     */
    @Override
    public void onMoveAnimationCompleted(boolean ok) {
        if (ok  )   {
            PlaylistElementNotification notification=null;
            if      (currentNotif.getPlaylistElementEventType()==PlaylistElementEventType.PlaylistElementEventTypeVideoAudioMoved )
            {
                notification=currentNotif;
            }
            else
            {
                EvsLog.e(TAG, "Expected PlaylistElementEventTypeInsertAudioVideo found " + currentNotif.getPlaylistElementEventType());
            }
            moveAudioVideoElements(notification.getPlaylistHeader().getNbElements(),notification.getVideoAudioElements());
            notifyPlaylistHeaderChange(notification.getPlaylistHeader(),true);
            notifyDataSetChanged();

        }
        else
        {
           EvsLog.e(TAG,"invalid move animation end event");

        }
        hasOnGoingAnimations=false;
        processNextBufferedNotification();


    }

    /**
     * A delete animation can end a deferred delete or a deferred move, and each is applied with
     * its own cache operation. Any other remembered type is only logged.
     */
    @Override
    public void onDeleteAnimationCompleted(boolean ok) {
        if (ok) {
            if (currentNotif.getPlaylistElementEventType() == PlaylistElementEventType.PlaylistElementEventTypeVideoAudioDeleted) {
                deleteAudioVideoElements(currentNotif.getVideoAudioElements());
                notifyPlaylistHeaderChange(currentNotif.getPlaylistHeader(),true);
                notifyDataSetChanged();
               }
               else if     (currentNotif.getPlaylistElementEventType() == PlaylistElementEventType.PlaylistElementEventTypeVideoAudioMoved)   {

                            moveAudioVideoElements(currentNotif.getPlaylistHeader().getNbElements(),currentNotif.getVideoAudioElements());
                            notifyPlaylistHeaderChange(currentNotif.getPlaylistHeader(),true);
                            notifyDataSetChanged();

                        }
            else {
                        EvsLog.e(TAG, "Expected Delete or Move received " + currentNotif);
                    }

        }
        else
        {
            EvsLog.e(TAG,"invalid delete animation end event");

        }
        hasOnGoingAnimations=false;
        processNextBufferedNotification();
    }

    /**
     * Accepts insertion types 0 and 6, playlist move type 7 and move type 3. The cache change of the remembered
     * notification is applied here, not when the notification arrived.
     */
    @Override
    public void onInsertAnimationCompleted(boolean ok) {
        // A successful insert animation inserts all elements of the remembered notification,
        // including those past the one animated row. A move applies the block move instead.
        if (ok  )   {
            PlaylistElementNotification notification=null;
            if       ((currentNotif.getPlaylistElementEventType()==PlaylistElementEventType.PlaylistElementEventTypeInsertVideoAudio) ||(currentNotif.getPlaylistElementEventType()==PlaylistElementEventType.PlaylistElementEventTypeAudioVideoMerged) ||(currentNotif.getPlaylistElementEventType()==PlaylistElementEventType.PlaylistElementEventTypePlaylistMoved)       )  {
                notification=currentNotif;
                insertAudioVideoElements(notification.getVideoAudioElements(),notification.getClips());


             }
            else if (currentNotif.getPlaylistElementEventType()==PlaylistElementEventType.PlaylistElementEventTypeVideoAudioMoved )
            {
                notification=currentNotif;
                moveAudioVideoElements(notification.getPlaylistHeader().getNbElements(),notification.getVideoAudioElements());
            }
            notifyPlaylistHeaderChange(notification.getPlaylistHeader(),true);
            notifyDataSetChanged();
        }
        else
        {
            EvsLog.e(TAG,"invalid insert animation end event");

        }
        hasOnGoingAnimations=false;
        processNextBufferedNotification();

    }

    /**
     * Applies the remembered update, with the same position validation as the non-animated path,
     * once the update animation ends.
     */
    @Override
    public void onUpdateAnimationCompleted(boolean ok) {
        if (ok  )   {
            PlaylistElementNotification notification=null;
            if       (currentNotif.getPlaylistElementEventType()==PlaylistElementEventType.PlaylistElementEventTypeVideoAudioUpdated )
            {
                notification=currentNotif;
            }
            else
            {
                EvsLog.e(TAG, "Expected PlaylistElementEventTypeAudioVideoUpdated found " + currentNotif);
            }
            updateAudioVideoElements(notification.getPlaylistHeader().getNbElements(),notification.getVideoAudioElements());
            notifyPlaylistHeaderChange(notification.getPlaylistHeader(),true);
            notifyDataSetChanged();
        }
        else
        {
            EvsLog.e(TAG,"invalid Update animation end event");

        }
        hasOnGoingAnimations=false;
        processNextBufferedNotification();

    }

    /**
     * Read by hilightInsertZone, where 0 and 1 select which row is highlighted; any other value
     * highlights nothing.
     */
    protected int insertInPlaylistMode;

    public void setInsertInPlaylistMode(int mode) {
        insertInPlaylistMode = mode;
        notifyDataSetChanged();
    }

    public int getInsertInPlaylistMode() {
        return insertInPlaylistMode;
    }

    /**
     * Takes the insert mode from the operation configuration and redraws so the highlight follows
     * it.
     */
    public void processConfigChangeNotification(final OperationConfigDataNotification notification) {

        setInsertInPlaylistMode(notification.getOperationConfig().getInsertInPlaylistMode());

    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Recycled rows may still carry a vertical offset from an animation, so it is reset to 0
        // before reuse.
        PlaylistDetailsElementView view = (PlaylistDetailsElementView) convertView;

        if (view == null) {
            view = new PlaylistDetailsElementView(context);
            view.setListViewParent(parentView);
        } else {
            view.setTranslationY(0);
        }

        PlaylistElementDataView elem = (PlaylistElementDataView) playlistElementsDataViewCache.get(position);
        view.setAdapterPosition(position);

        boolean isClipSelected = selectedPlaylistElements.contains(elem.getElementId());

        // The row is flagged on air when its stored position equals onAirElementPosition, and the
        // insert zone is computed from that same position.
        view.setPlaylistElementDataView(elem, isClipSelected, insertInPlaylistMode, elem.getPosition() == onAirElementPosition, hilightInsertZone(elem.getPosition()));
        view.setDetailsMode(isDetailsMode);

        // EpsioFx decoration needs both a local playlist and a connected EpsioFx server; otherwise
        // every indicator is hidden and the row's selection listener is detached.
        if (isLocal && serverController.isEpsioFxServerConnected() ) {
        view.setEpsioFxEnabled(true);
            view.setEpsioEffectSelectionListener(this);

            EpsioFxThumbnailDataView clip=  elem.getEpsioFxClipThumbnail();
            if (clip!=null)
            {
                int  effectStatus=clip.getEpsioFxStatus();
                String effectId=       clip.getPresetId() ;
                // Status codes 2 and 4 show the pending icon and 3 shows the error icon; any other
                // code shows neither.
                view.showClipPendingIcon(effectStatus==2|| effectStatus==4);
                view.showClipErrorIcon(effectStatus==3);
                // Only a non-null, non-empty preset id is looked up in the cached drawables;
                // otherwise the thumbnail is cleared.
                Drawable d= (effectId!=null && (!effectId.isEmpty())) ?     epsioDataAccessController.getcachedDrawable(effectId) :null;
                view.setEpsioClipEffectThumbnail(d);

            }
            else
            {
                view.setEpsioClipEffectThumbnail(null);

                view.showClipPendingIcon(false);
                view.showClipErrorIcon(false);
            }

            // The transition thumbnail follows the same status and drawable rules as the clip
            // thumbnail above.
            EpsioFxThumbnailDataView transition=  elem.getEpsioFxTransitionThumbnail();
            if (transition!=null)
            {
                int  effectStatus=transition.getEpsioFxStatus();
                String effectId=       transition.getPresetId() ;
                view.showTransitionPendingIcon(effectStatus==2|| effectStatus==4);
                view.showTransitionErrorIcon(effectStatus==3);
                Drawable d= (effectId!=null && ! effectId.isEmpty()) ? epsioDataAccessController.getcachedDrawable(effectId) :null;
                view.setEpsioTransitionEffectThumbnail(d);
            }
            else
            {
                view.setEpsioTransitionEffectThumbnail(null);

                view.showTransitionPendingIcon(false);
                view.showTransitionErrorIcon(false);
            }
            }
        else
        {
            view.setEpsioFxEnabled(false);
            view.setEpsioEffectSelectionListener(null);
            view.showClipPendingIcon(false);
            view.showClipErrorIcon(false);
            view.showTransitionPendingIcon(false);
            view.showTransitionErrorIcon(false);

        }
        return view;

    }


    /**
     * Highlights only while the shown timeline is on air. Mode 1 marks the row after the on-air
     * element and mode 0 marks the on-air row itself; for example, with the element at position 4
     * on air, mode 1 highlights 5 and mode 0 highlights 4.
     */
    private boolean hilightInsertZone(int position) {
        boolean hilight = false;

        if (currentTimelineOnAir) {
            // in mode 1 the position past the last element is never highlighted
            if ((position == getCount()) && (insertInPlaylistMode == 1)) {
                return false;
            }
            if (((insertInPlaylistMode == 1) && (position == (onAirElementPosition + 1))) ||
                    ((insertInPlaylistMode == 0) && (position == onAirElementPosition))) {
                hilight = true;
            }
        }

        return hilight;

    }


    /**
     * With a task in progress, any queued reload is dropped and the task is cancelled; its
     * onCancelled then empties the cache and the buffered notifications. Without a task they are
     * emptied here. playlistId is reset, so the next setPlaylistId with any id reloads.
     */
    @Override
    public void cancelWorkingTasks() {
        if (pendingTask != null) {
            nextTask = null;
            pendingTask.cancel(true);
        }
        else
        {
            playlistElementsDataViewCache.clear();
            clearBufferedNotifications();
            notifyDataSetChanged();
        }
        playlistId = null;
    }

    /**
     * Pairs a load's ticket with its header; a null header marks a task that stopped on
     * cancellation.
     */
    private class HeaderBundle {
        private int ticket;
        private PlaylistHeader header;

        public HeaderBundle(int ticket, PlaylistHeader header) {
            this.ticket = ticket;
            this.header = header;
        }

        public int getTicket() {
            return ticket;
        }

        public PlaylistHeader getHeader() {
            return header;
        }

    }

    /**
     * The counter is static, so tickets increase across all adapters: each call returns the
     * current value, then adds one, giving 0, 1, 2 and so on.
     */
    private static class TicketGenerator {
        private static int   ticket = 0;

        private static int getTicket() {
            return ticket++;
        }

    }


    /**
     * pendingTask is the load in progress. nextTask is the reload queued by
     * cancelAndReloadPendingTask, which onCancelled starts.
     */
    private InitializeTask pendingTask = null;
    private InitializeTask nextTask = null;

    protected void launchTask(TimelineId id) {

        EvsLog.d(TAG, "Launching for " + id + " ...");
        // The thread-pool executor lets this load run in parallel with other AsyncTasks instead of
        // waiting in the serial queue.
        pendingTask = (InitializeTask) new InitializeTask(id,false).executeOnExecutor(InitializeTask.THREAD_POOL_EXECUTOR, TicketGenerator.getTicket());
    }


    public void cancelPendingTask(boolean mayInterruptIfRunning) {
        if (pendingTask != null) {
            EvsLog.d(TAG, "Cancelling for " + playlistId + " ...");
            nextTask = null;
            pendingTask.cancel(mayInterruptIfRunning);
         }
    }

    /**
     * Queues a reload only when a task exists; with no task nothing happens, which is why
     * refreshPlaylistElements calls launchTask in that case.
     */
    public void cancelAndReloadPendingTask(boolean mayInterruptIfRunning, TimelineId id) {
        if (pendingTask != null) {
            nextTask = new InitializeTask(id,false);
            pendingTask.cancel(mayInterruptIfRunning);
        }
    }


    protected boolean isPendingTaskRunning() {
        return pendingTask != null;
    }

    /**
     * The task's flag stays true from construction until onPostExecute or onCancelled clears it.
     */
    protected boolean isPendingTaskBuzy() {
        return ((pendingTask != null) && pendingTask.refreshPlaylistDataBuzy);

    }

    /**
     * Frame 0 carries only the header, frame 1 the first 25 elements, and later frames 50 each
     * while the last page was full. For example, 130 elements arrive as 25, 50, 50 and 5 in frames
     * 1 to 4, and exactly 75 ends with an empty third page.
     */
    private class InitializeTask extends AsyncTask<Integer, Object, HeaderBundle> {
        private static final int FIRST_LOADING_STEP = 25;
        private static final int LOADING_STEP = 50;
        private int dataFrameNb;
        private TimelineId playlistId;
        private PlaylistSnapshot tmpPlaylistHandler;
        private boolean notificationReceived;
        private boolean epsioFxError=false;

        public boolean refreshPlaylistDataBuzy = true;



        /**
         * Runs on the creating thread: buffered notifications and running animations are dropped
         * when any task is built, including one queued for later.
         */
        public InitializeTask(TimelineId id, boolean fromNotification) {
            playlistId = id;
            notificationReceived=fromNotification;
            clearBufferedNotifications();
            listView.clearOnGoingAnimations();
        }

        @Override
        protected void onPreExecute() {
            dataFrameNb = 0;
            EvsLog.i(TAG, "onPreExecute");

        }


        @Override
        protected HeaderBundle doInBackground(Integer... params) {
            int ticket=0;
             PlaylistHeader header =null;
            try {

                ticket=params[0];
                EvsLog.e(TAG, "doInBackground["+ticket+"]");

                if (isCancelled()) {
                    return new HeaderBundle(ticket, null);
                }
                header = new PlaylistHeader();
                header.setId(playlistId);
                dataAccessController.synchronizePlaylist(playlistId);

                tmpPlaylistHandler = dataAccessController.createPlayListSnapShot(header);
                lastDataOperationsNumber= tmpPlaylistHandler.getLastOperationsNumber();
                publishProgress(dataFrameNb++, null, new HeaderBundle(ticket, header));
                if (isCancelled()) {
                    return new HeaderBundle(ticket, null);
                }

                ArrayList<PlaylistElementDataView> theResults=new ArrayList<PlaylistElementDataView>();
                List< VideoAudioElement > videoAudioElements = new  ArrayList< VideoAudioElement >();
                SparseArray<EpsioFxElementEffect> presets=null;

                if (tmpPlaylistHandler.isOpened()) {
                    videoAudioElements = dataAccessController.fetchVideoAudioElement(tmpPlaylistHandler, 0, FIRST_LOADING_STEP);

                    if (isLocal && serverController.isEpsioFxServerSynchronized())
                    {
                         // Effects are fetched once per load and applied to every page. A failed
                         // fetch sets epsioFxError but loading goes on without effects.
                         presets   =  epsioDataAccessController.GetElementEffects(header.getId());
                        if (presets==null)
                        {
                            EvsLog.e(TAG, "getting EpsioFx presets failed => cancel");
                            epsioFxError=true;
                        }
                    }



                }
                EvsLog.d(TAG, "First Step = "+videoAudioElements.size());

                int dataLoaded= 0 + videoAudioElements.size();

                for (VideoAudioElement videoAudioElement : videoAudioElements) {

                    PlaylistElementDataView dv  = new PlaylistElementDataView(videoAudioElement,dataAccessController.getClip(videoAudioElement.getClipUmId()),serverController.getLocalServer().getSerialNumber());
                    ApplyEpsioFxData(videoAudioElement, dv, presets);
                    theResults.add(dv);
                }
                publishProgress(dataFrameNb++, theResults.clone(), new HeaderBundle(ticket, header));

                // A first page shorter than 25 means the playlist is fully loaded; otherwise
                // paging continues from the count loaded so far until a page comes back with fewer
                // than 50.
                if (videoAudioElements.size() == FIRST_LOADING_STEP) {
                    do {
                        if (isCancelled()) {
                            return new HeaderBundle(ticket, null);
                        }
                        theResults.clear();
                        videoAudioElements = dataAccessController.fetchVideoAudioElement(tmpPlaylistHandler,dataLoaded,LOADING_STEP);
                        if (isCancelled()) {
                            return new HeaderBundle(ticket, null);
                        }
                        for (VideoAudioElement videoAudioElement : videoAudioElements) {
                            PlaylistElementDataView dv  = new PlaylistElementDataView(videoAudioElement,dataAccessController.getClip(videoAudioElement.getClipUmId()),serverController.getLocalServer().getSerialNumber());
                            ApplyEpsioFxData(videoAudioElement, dv, presets);
                            theResults.add(dv);
                        }

                        publishProgress(dataFrameNb++, theResults.clone(), new HeaderBundle(ticket, header));
                        dataLoaded+=videoAudioElements.size();
                    } while (videoAudioElements.size() == LOADING_STEP);
                }
            } catch (Exception e) {
                EvsLog.e(TAG, "", e);
            }

            return new HeaderBundle(ticket, header.clone());
        }


        /**
         * Looks the effect up by the numeric part of the element id; when presets are null or hold
         * no entry for it, the data view is left unchanged.
         */
        private void ApplyEpsioFxData(VideoAudioElement videoAudioElement, PlaylistElementDataView dv, SparseArray<EpsioFxElementEffect> presets) {
            if (presets!=null)
            {
                EpsioFxElementEffect elementEffect=  presets.get(videoAudioElement.getId().getId());
                if (elementEffect!=null) {
                    updateElementDataViewWithPreset(dv, elementEffect);
                }
            }
        }

        @Override
        protected void onPostExecute(HeaderBundle bundle) {
            // pendingTask is cleared before the buffered notifications are replayed, so
            // isPendingTaskBuzy is already false and replayed notifications are not buffered again
            // because of this task. The snapshot is closed only after the replay.
            pendingTask = null;
            EvsLog.i(TAG, "Task for " + playlistId + " [" + bundle.getTicket() + "] has finished");
            onLoadingListener.onEndLoading();
            playlistElementsDataViewCache.onEndLoading();
            processBufferedNotifications();
            refreshPlaylistDataBuzy=false;
            dataAccessController.closePlaylistSnapshot( tmpPlaylistHandler);

            if (epsioFxError && (bundle.getHeader()!= null))
            {
                onRefreshErrorListener.onEpsioFxRefreshError(bundle.getHeader());
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            int loadingPercentage;
            int nb = ((Integer) values[0]).intValue();
            HeaderBundle intermediateHeaderBundle = (HeaderBundle) values[2];
            EvsLog.i(TAG, "publish: ticket= "+intermediateHeaderBundle.getTicket()+" frame= " + nb);

            // Pages published before a cancellation are dropped so they cannot mix with a newer
            // load.
            if (isCancelled()) {
                return;
            }

            // Frame 0 clears the cache only for an empty playlist; otherwise the old rows stay
            // visible until frame 1 replaces them.
            if (nb == 0) {
                if (intermediateHeaderBundle.getHeader().getNbElements() == 0) {
                    playlistElementsDataViewCache.clear();
                    notifyDataSetChanged();
                }
            } else {

                ArrayList<PlaylistElementDataView> data = null;
                try {
                    data = (ArrayList<PlaylistElementDataView>) values[1];
                }
                catch (ClassCastException e) {
                    EvsLog.e(TAG, "", e);
                }

                // Frame 1 empties the cache before adding its page, so rows of the previous load
                // are replaced at once; later frames append.
                if (nb == 1) {
                    playlistElementsDataViewCache.clear();

                }
                for (PlaylistElementDataView elem :  data) {
                    playlistElementsDataViewCache.add(elem);

                }
                notifyDataSetChanged();
                notifyPlaylistHeaderChange(intermediateHeaderBundle.getHeader(),notificationReceived);

                loadingPercentage = 0;
                // Percentage is cached rows times 100 divided by the header's element count, for
                // example 75 of 130 gives 57; an empty header reports 0.
                if (intermediateHeaderBundle.getHeader().getNbElements() > 0) {
                    loadingPercentage = playlistElementsDataViewCache.size() * 100 / intermediateHeaderBundle.getHeader().getNbElements();
                }
                onLoadingListener.onLoadingProgress(loadingPercentage);
                EvsLog.i(TAG, "Progress for " + playlistId + " [" + values[2] + "][" + Integer.toString(loadingPercentage) + "%]");
            }
        }

        @Override
        protected void onCancelled(HeaderBundle bundle) {
            // Empties the buffered notifications and the cache and closes the snapshot before any
            // queued reload starts, so that reload begins from an empty list.
            EvsLog.i(TAG, "Cancelled task for " + playlistId + " [" + bundle.getTicket() + "]...");
            clearBufferedNotifications();
            playlistElementsDataViewCache.clear();
            notifyDataSetChanged();
            refreshPlaylistDataBuzy=false;
            dataAccessController.closePlaylistSnapshot( tmpPlaylistHandler);

            // The queued task becomes the pending one and runs with the cancelled ticket plus one;
            // with nothing queued, the adapter has no task left.
            if (nextTask != null) {
                pendingTask = nextTask;
                nextTask = null;
                pendingTask.executeOnExecutor(THREAD_POOL_EXECUTOR, bundle.getTicket() + 1);
            } else {
                pendingTask = null;
            }
        }
    }






    /**
     * Relays the selection from a row to the listener set with setEpsioEffectSelectionListener, if
     * any.
     */
    @Override
    public void onEffectSelected(final ElementId elementId) {
        if (epsioEffectListener != null){
            epsioEffectListener.onEffectSelected(elementId);
        }
    }


    protected PlaylistDetailsElementView.OnEpsioEffectSelectionListener epsioEffectListener;
    public void setEpsioEffectSelectionListener(final PlaylistDetailsElementView.OnEpsioEffectSelectionListener listener) {
        epsioEffectListener = listener;
    }

    /**
     * For each change whose element is in the cache, the clip and transition effects are updated
     * only when their preset state differs from the old one. The preset is looked up only when it
     * is defined and not removed, else null is passed with the status. The list is redrawn once
     * after all changes.
     */
    public void processEpsioFxElementEffectsNotification(final EpsioFxElementEffectsNotification notif) {
        final TimelineId timelineId = notif.getTimelineId();
        if (playlistId != null
                && playlistId.equals(timelineId)) {
            final List<EpsioFxElementEffectChange> elementEffects = notif.getElementEffects();
            for (int i = 0; i < elementEffects.size(); ++i) {
                EpsioFxElementEffectChange oneChange = elementEffects.get(i);
                final EpsioFxElementEffect newEffect = oneChange.getElementEffect();
                final EpsioFxElementEffect oldEffect = oneChange.getOldElementEffect();
                final PlaylistElementDataView element = playlistElementsDataViewCache.getByPlElementId(newEffect.getPlElementId());
                if (element != null) {
                    if (!newEffect.getPlElementPresetState().equals(oldEffect.getPlElementPresetState())) {
                        final EpsioFxPreset presetForClip = newEffect.getPlElementPresetState().isPresetDefinedAndNotremoved() ? epsioDataAccessController.getPreset(newEffect.getPlElementPresetState().getPresetId())
                                : null;
                        element.updateEpsioClipEffect(presetForClip,newEffect.getPlElementPresetState().getPresetStatus());
                    }
                    if (!newEffect.getTransitionPresetState().equals(oldEffect.getTransitionPresetState())) {
                        final EpsioFxPreset presetForTransition = newEffect.getTransitionPresetState().isPresetDefinedAndNotremoved() ? epsioDataAccessController.getPreset(newEffect.getTransitionPresetState().getPresetId())
                                : null;
                        element.updateEpsioTransitionEffect(presetForTransition,newEffect.getTransitionPresetState().getPresetStatus());
                    }
                }
            }
            notifyDataSetChanged();
        }
    }



    /**
     * The effect is keyed by the numeric video element id of this playlist. It is applied whenever
     * the EpsioFx server is connected, without the isLocal condition that getView uses.
     */
    protected PlaylistElementDataView createPlaylistElementDataView(VideoAudioElement videoAudioElement, Clip clip) {

        PlaylistElementDataView dv = new PlaylistElementDataView(videoAudioElement, clip,  serverController.getLocalServer().getSerialNumber());

        if (serverController.isEpsioFxServerConnected() ) {
            EpsioFxElementEffect effect = epsioDataAccessController.GetElementEffect(playlistId, videoAudioElement.getVideoElement().getId().getId());
            updateElementDataViewWithPreset(dv, effect);
        }
        return dv;

    }


    /**
     * Both the clip and the transition effect are always written: a preset that is undefined or
     * removed is passed as null together with its status.
     */
    private void updateElementDataViewWithPreset(PlaylistElementDataView element,
                                                 EpsioFxElementEffect effect) {
        EpsioFxPreset presetForClip = effect.getPlElementPresetState().isPresetDefinedAndNotremoved() ? epsioDataAccessController.getPreset(effect.getPlElementPresetState().getPresetId()) : null;

        EpsioFxPreset presetForTransition = effect.getTransitionPresetState().isPresetDefinedAndNotremoved() ? epsioDataAccessController.getPreset(effect.getTransitionPresetState().getPresetId()) : null;


        element.updateEpsioClipEffect(presetForClip,effect.getPlElementPresetState().getPresetStatus());
        element.updateEpsioTransitionEffect(presetForTransition,effect.getTransitionPresetState().getPresetStatus());
    }

    /**
     * Any notification whose operations number is at or below the loaded snapshot's number reports
     * as expired; before the first load the threshold is -1.
     */
    @Override
    protected boolean isNotificationExpired(int notifOperationsNumber) {
        EvsLog.d(TAG,"Last Valid " + lastDataOperationsNumber+ " notifOperation = "+notifOperationsNumber);
        return notifOperationsNumber <= lastDataOperationsNumber;

    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public void setOnPlaylistElementActionListener(OnPlaylistElementActionListener listener) {}

}
