/*
 * Backs a grid of clips for one server, SDTI number, page and bank. It keeps a per-position change
 * flag that records why a cell changed and its current state bits, and getView redraws only the
 * flagged cells. Clip and player-state notifications update the ClipGridData and set these flags.
 * Page, bank or server changes go through refresh, which runs an InitializeTask on the thread
 * pool; the task builds a new ClipGridData in two steps and swaps it in on the UI thread. From
 * task creation until the first progress step, refreshBuzy asks the base adapter to buffer
 * notifications, which are then replayed, or dropped if the task is cancelled.
 */
package tv.evs.lsmTablet.clip.grid;

import android.os.AsyncTask;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.utils.OnProgressListener;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.utils.LsmTabletAdapter;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.multicamGateway.data.VideoStandard;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.clip.VideoEssence;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;
import tv.evs.multicamGateway.notifications.TransportNotification;

/**
 * Low nibble of a change flag is the reason used by the handlers here: 1 for a state change, 2 for
 * a removed clip or cleared position, 4 for an in-place update, 8 for a clip added or moved in.
 * High bits are recomputed on each update: 0x10 on air, 0x20 selected, 0x40 auxiliary use count
 * above zero, 0x80 not compatible with the local server.
 */
class ClipsGridAdapter extends LsmTabletAdapter {

    /////////////////////////////////////////
    //			Tag		                   //
    /////////////////////////////////////////

    private static final String TAG = "ClipsGridAdapter";

    /////////////////////////////////////////
    //			Constants/Declaration	   //
    /////////////////////////////////////////

    private ClipGridData gridData;

    /**
     * Passed to every ClipGridData this adapter builds, including the ones built on the background
     * thread.
     */
    private DataAccessController dataAccessController;

    /**
     * Holds the requested server, page and bank; the setters update it before refreshing, so
     * refresh() with no arguments reloads the same selection.
     */
    private  ServerBankPageProvider serverBankPageProvider;

    // Change flags per grid position, consumed by getView()
    private SparseIntArray positionChanged;

    //arrayList containing all the selected clips
    private ArrayList<String> selectedClips;

    //arrayList containing all the on air clips umIds
    private ArrayList<String> onAirClips;

    // true while a refresh task is loading the grid data
    private boolean mDataLoading = false;

    //Listener notified of the refresh progression
    private OnProgressListener mProgressListener;

    /**
     * pendingTask is the task currently running; nextTask is a task waiting to run from
     * pendingTask's onCancelled.
     */
    private AsyncTask<Void, Object, Object> pendingTask = null, nextTask = null;

    // while true, incoming notifications are buffered
    private boolean refreshBuzy = false;

    // counter numbering the refresh tasks
    private static int refreshNumber;
    /**
     * Both default to 0 until setLocalServerCompatibility is called, and are read by
     * isClipCompatibleWithLocalServer for the 0x80 bit.
     */
    private int localServerCompressionType;
    private int localServerStandard;

    //selected empty position
    private LsmId selectedEmptyPosition;

    // Check if the number of clip on the page bank has changed.
    private boolean nbClipsOnPageBankChanged;

    // Notifies observers when the trains have changed
    private Observable mTrainChangedObservable;

    /////////////////////////////////////////
    //			Overriden Methods          //
    /////////////////////////////////////////

    ClipsGridAdapter(DataAccessController dataAccessController, ServerBankPageProvider initialServerBankPageProvider,
                     OnProgressListener progressListener) {

        mDataLoading = false;
        
        gridData = null;
        
        // Create position changed SparseIntArray and initialize
        positionChanged = new SparseIntArray();

        selectedEmptyPosition = null;
        onAirClips = new ArrayList<String>();

        refreshBuzy = false;
        nbClipsOnPageBankChanged = false;
        // Observers are notified only by updateClip, when gridData reports that the trains
        // changed.
        mTrainChangedObservable = new Observable() {
            @Override
            public void notifyObservers() {
                // Observable only notifies after setChanged.
                setChanged();
                super.notifyObservers();
            }
        };
        this.dataAccessController = dataAccessController;
        
        // Only initialize is called here; the loading steps refreshStep1 and refreshStep2 run only
        // inside InitializeTask.
        gridData = new ClipGridData(dataAccessController);
        ClipGridParams clipGridParams = new ClipGridParams(initialServerBankPageProvider.getServerId(),
                initialServerBankPageProvider.getSdtiNumber(),
                initialServerBankPageProvider.getPage(),
                initialServerBankPageProvider.getBank(),
                gridData.getCameraNames()
                );

        gridData.initialize(clipGridParams);

        //create a selectedClip arrayList
        selectedClips = new ArrayList<String>();
        serverBankPageProvider = initialServerBankPageProvider;

        // Init
        for (int i = 0; i < 12; i++) {
            // Flags the first 12 positions with reason 1 so the first getView for each of them
            // draws the cell; higher positions start unflagged.
            positionChanged.put(i, 1);
        }

        mProgressListener = progressListener;
    }

    boolean isLastCameraInRow(char cameraLetter) {
        return gridData.isLastCameraInRow(cameraLetter);
    }

    boolean isFirstCameraInRow(char cameraLetter) {
        return gridData.isFirstCameraInRow(cameraLetter);
    }

    public boolean isDataLoading() {
        return mDataLoading;
    }

    void initializeSelectedClips(Collection<String> umIds) {
        selectedClips.clear();
        selectedClips.addAll(umIds);
    }

    @Override
    public void initializeCurrentPlayersState(HashMap<ChannelId, PlayerState> playersState) {
        super.initializeCurrentPlayersState(playersState);
    }

    @Override
    public int getCount() {
        return gridData.getCount();
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, so a position with no entry counts as
     * unchanged.
     */
    private boolean isPositionChanged(int position) {
        return positionChanged.get(position) != 0;
    }

    boolean isNbClipsOnPageBankChanged() {
        return nbClipsOnPageBankChanged;
    }

    void setNbClipsOnPageBankChanged(boolean nbClipsOnPageBankChanged) {
        this.nbClipsOnPageBankChanged = nbClipsOnPageBankChanged;
    }

    /**
     * Returns -1 for an LsmId outside the loaded page and bank.
     */
    int getPositionForLsmId(LsmId lsmId) {
        if (gridData.isInGrid(lsmId) == true) {
            return gridData.lsmIdToPosition(lsmId);
        } else {
            return -1;
        }
    }

    @Override
    public Clip getItem(int position) {
        return gridData.getClipByPosition(position);
    }

    /**
     * Reason 2 overwrites whatever is pending. Any other reason is replaced by the reason of a
     * pending unconsumed value, not OR'd with it, and then the current state bits are OR'd on.
     * Example: pending 2, incoming 1, clip selected and on air gives 2 | 0x20 | 0x10 = 0x32.
     */
    private void updateChangedPosition(int position, Clip clip, int reason) {
        if (reason == 2) {
            // If a clip has been deleted
            positionChanged.put(position, 2);
        } else {
            // Masking with 0x0F keeps only the pending reason and drops the old state bits, so
            // they are rebuilt from the current selection, on-air and compatibility state.
            int temp = positionChanged.get(position);
            if (temp != 0) {
                reason = temp & 0x0F;
            }

            if (Clip.isValid(clip)) {
                if (clip.getAuxClipNbUse() > 0) {
                    reason |= 0x40;
                }
                if (selectedClips.contains(clip.getUmId())) {
                    reason |= 0x20;
                }
                if (onAirClips.contains(clip.getUmId())) {
                    reason |= 0x10;
                }
                if (!isClipCompatibleWithLocalServer(clip)) {
                    reason |= 0x80;
                }
            } else if (clip != null && selectedEmptyPosition != null && selectedEmptyPosition.equals(clip.getLsmId())) {
                reason |= 0x20;
            }
            positionChanged.put(position, reason);
        }
    }

    private void notifyChange(Clip clip, int reason) {
        boolean notify = false;
        // A negative position means the clip is not on the loaded page and bank, so no cell is
        // flagged.
        int position = gridData.lsmIdToPosition(clip.getLsmId());
        if (position >= 0) {
            updateChangedPosition(position, clip, reason);
            notify = true;
        }
        // Even without a flagged cell, the adapter redraws while nbClipsOnPageBankChanged is set.
        if (notify || (nbClipsOnPageBankChanged) ) {
            notifyDataSetChanged();
        }
    }

    private void notifyChange(Clip clip1, int reason1, Clip clip2, int reason2) {
        boolean notify = false;

        int position1 = gridData.lsmIdToPosition(clip1.getLsmId());
        int position2 = gridData.lsmIdToPosition(clip2.getLsmId());

        // clip2 is handled first so that, when both clips map to the same position, clip2's reason
        // wins and clip1 is skipped; for an in-place update only the new clip is flagged.
        if (position2 >= 0) {
            updateChangedPosition(position2, clip2, reason2);
            notify = true;
        }
        if (position1 >= 0 && position2 != position1) {
            updateChangedPosition(position1, clip1, reason1);
            notify = true;
        }

        if (notify || (nbClipsOnPageBankChanged) ) {
            notifyDataSetChanged();
        }
    }

    private void notifyChange(Collection<String> umIds, int reason) {
        boolean notify = false;

        Iterator<String> iterator = umIds.iterator();
        // Ids missing from gridData or off the page are skipped. A duplicate id flags the same
        // position twice, which gives the same result because the second call keeps the first
        // call's reason.
        while(iterator.hasNext()) {
            String umId = iterator.next();
            Clip clip = gridData.getClipByUmId(umId);
            if (clip != null) {
                int position = gridData.lsmIdToPosition(clip.getLsmId());
                if (position >= 0) {
                    updateChangedPosition(position, clip, reason);
                    notify = true;
                }
            }
        }
        
        if (notify || (nbClipsOnPageBankChanged) ) {
            notifyDataSetChanged();
        }
    }

    private void notifyAllClipsChange(int reason) {
        // Visits every position, including empty slots, as long as getClipByPosition returns a
        // non-null clip.
        for (int position = 0; position < getCount(); position++) {
            Clip clip = gridData.getClipByPosition(position);
            if (clip != null) {
                updateChangedPosition(position, clip, reason);
            }
        }
        notifyDataSetChanged();
    }

    private void notifyNbClipsOnPageBankChange(){
        setNbClipsOnPageBankChanged(true);
        notifyDataSetChanged();
    }

    private boolean isClipCompatibleWithLocalServer(Clip clip) {
        // Compatible only when the Intra compression type matches and both standards agree on
        // being PAL or not.
        return (clip.getVideoCompressionType(VideoEssence.Intra) == localServerCompressionType
                && (VideoStandard.isPal(clip.getVideoStandard()) == VideoStandard.isPal(localServerStandard)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClipGridElementView view = (ClipGridElementView) convertView;
        if (view == null) {
            view = new ClipGridElementView(parent.getContext());
            view.setClipGridParent((ClipsGridView)parent);
        }

        // Each flag is drawn once and then deleted, so a later getView for the same position
        // returns the view without updating it.
        if (isPositionChanged(position)) {
            view.updateView(gridData.getClipByPosition(position),
                    positionChanged.get(position));
                positionChanged.delete(position);
        }

        return view;
    }

    /////////////////////////////////////////
    //			Published Methods          //
    /////////////////////////////////////////

    boolean setPageNumber( int pageNumber ) {
        boolean changed = false;

        // Compares with the page of the loaded data, not the provider, so a page still being
        // loaded by a task counts as unchanged.
        if (pageNumber != gridData.getPageNumber()) {
            serverBankPageProvider.setPage(pageNumber);
            refresh(new ClipGridParams(gridData.getServerId(),
                    gridData.getSdtiNumber(),
                    pageNumber,
                    serverBankPageProvider.getBank(),
                    gridData.getCameraNames()
                    ));
            changed = true;
        }
        return changed;
    }

    boolean setBankNumber(int bankNumber) {
        boolean changed = false;

        // Same flow as setPageNumber, keeping the provider's page and replacing the bank.
        if (bankNumber != gridData.getBankNumber()) {
            serverBankPageProvider.setBank(bankNumber);
            refresh(new ClipGridParams(gridData.getServerId(),
                    gridData.getSdtiNumber(),
                    serverBankPageProvider.getPage(),
                    bankNumber,
                    gridData.getCameraNames()
                    ));
            changed = true;
        }
        return changed;
    }

    boolean setPageBankNumber(int page, int bank){
        boolean changed = false;
        // Refreshes if either value differs, with a single task for both.
        if (page != gridData.getPageNumber() || bank != gridData.getBankNumber()) {
            serverBankPageProvider.setPageBank(page, bank);
            refresh(new ClipGridParams(gridData.getServerId(),
                    gridData.getSdtiNumber(),
                    page,
                    bank,
                    gridData.getCameraNames()
                    ));
            changed = true;
        }
        return changed;
    }

    boolean setServerPageBankNumber(int serverId, int sdtiNumber, int page, int bank){
        boolean changed = false;
        // Any one of the four values differing triggers one refresh for the new server with the
        // given page and bank.
        if (gridData.getServerId() != serverId || gridData.getSdtiNumber() != sdtiNumber || page != gridData.getPageNumber() || bank != gridData.getBankNumber()) {
            serverBankPageProvider.setServer(serverId, sdtiNumber);
            serverBankPageProvider.setPageBank(serverId,page, bank);
            refresh(new ClipGridParams(serverId,
                    sdtiNumber,
                    page,
                    bank,
                    gridData.getCameraNames()
                    ));
            changed = true;
        }
        return changed;
    }

    int getNbClipOnPage(int pageNumber) {
        return gridData.getNbClipOnPage(pageNumber);
    }

    int getNbClipOnBank(int bankNumber) {
        return gridData.getNbClipOnBank(bankNumber);
    }

    boolean isPositionNotEmpty(int position) {
        return Clip.isValid(gridData.getClipByPosition(position));
    }

    void setLocalServerCompatibility(int std, int compresType) {
        this.localServerCompressionType = compresType;
        this.localServerStandard = std;
    }

    /**
     * Old and new slots are looked up before the field changes, but flagged after, so
     * updateChangedPosition removes the selection bit from the old slot and sets it on the new
     * one.
     */
    void onEmptyPositionSelectionChanged(LsmId position){
        Clip oldSelectedClip =  null;
        Clip newSelectedClip =  null;
        if(selectedEmptyPosition != null) {
            oldSelectedClip = gridData.getClipByLsmId(selectedEmptyPosition);
        }
        if(position != null) {
            newSelectedClip = gridData.getClipByLsmId(position);
        }
        //save new selectedEmpty position :
        selectedEmptyPosition = position;
        //notify the update on old selected position
        if(oldSelectedClip != null){
            notifyChange(oldSelectedClip, 1);
        }
        //notify the update on new selected position
        if(newSelectedClip != null){
            notifyChange(newSelectedClip, 1);
        }
    }

    void onClipSelectionChanged(ArrayList<String> umIds){
        // Equal size plus containsAll treats the lists as the same set regardless of order, so
        // nothing is redrawn.
        boolean notify = ( (umIds.size() == selectedClips.size() && 
                            umIds.containsAll(selectedClips) )? false : true);
        if(notify == true) {
            // Get a list of all the selected clips
            ArrayList<String> allChanged = new ArrayList<String>(umIds);
            allChanged.addAll(selectedClips);

            selectedClips.clear();
            selectedClips.addAll(umIds);

            // Notify change
            notifyChange(allChanged, 1);
        } else {
            // The list is still copied so the stored order matches the caller's.
            selectedClips.clear();
            selectedClips.addAll(umIds);
        }
    }

    //////////////////////////////////////////////
    //////////////////////////////////////////////
    //          Filling list                    //
    //////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////

    @Override
    public void refresh() {
        // Builds params from the provider, not from gridData, so a pending page or bank request is
        // the one reloaded.
        refresh(new ClipGridParams(serverBankPageProvider.getServerId(),
                serverBankPageProvider.getSdtiNumber(),
                serverBankPageProvider.getPage(),
                serverBankPageProvider.getBank(),
                gridData.getCameraNames()));
    }

    public int getBankNumber() { return gridData.getBankNumber(); }

    public int getPageNumber() { return gridData.getPageNumber(); }

    int getNumberOfCams() { return gridData.getCameraCount(); }

    public int getServerId() { return gridData.getServerId(); }
    
    @Override
    public void cancelWorkingTasks() {
        // nextTask is cleared before cancelling so onCancelled does not start it and instead
        // clears pendingTask and refreshBuzy.
        clearBufferedNotifications();
        if (pendingTask != null) {
            nextTask = null;
            pendingTask.cancel(true);
        }
    }

    private void refresh(ClipGridParams params) {
        // Only the latest request is kept: a queued nextTask is replaced, and the running task is
        // cancelled so its onCancelled starts the new one.
        if (pendingTask != null){
            EvsLog.d("PageBank", "refresh pending task not null");
            // Save the pending refresh and cancel the current one
            nextTask = new InitializeTask( params);
            pendingTask.cancel(true);
            
        } else {
            EvsLog.d("PageBank", "refresh pending task is null");
            pendingTask =
                new InitializeTask( params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected boolean isNotificationsBufferingNeeded() {
        return refreshBuzy;
    }

    @Override
    public boolean processClipNotification(ClipNotification notification, boolean isBuffered) {
        Clip clip;
        // Set first so that any notifyChange below redraws even when the clip is off the loaded
        // page.
        setNbClipsOnPageBankChanged(true);
        boolean stateUpdated = false;

        EvsLog.d(TAG, "processClipEvent " + notification.toString());

        if (notification.isSuccessfullOrPartiallySuccessfull()) {
            switch (notification.getClipEventType()) {

                // Handles a full refresh.
                case 0:
                    refresh();
                    stateUpdated = true;
                    break;

                // These event types all add the notification's new clip and flag its cell with
                // reason 8 when gridData accepts it.
                case 2:
                case 3:
                case 8:
                case 9:
                case 10:
                    clip = notification.getNewClip();
                    if (gridData.addClip( clip) == true) {
                        notifyChange(clip, 8);
                        stateUpdated = true;
                    }
                    break;

                case 4: // Remove clip notification
                    stateUpdated = removeClip(notification);
                    break;

                case 1:
                    // Refreshes only when gridData reports that the clear applies to the loaded
                    // data.
                    if (gridData.onClearAllClips(notification.getServer()) == true) {
                        // Refresh all clips to make sure the list is in the right order
                        refresh();
                        stateUpdated = true;
                    }
                    break;

                case 5: // Move clip
                    stateUpdated = moveClip(notification);
                    break;
                    
                case 7 :
                    // A clip changed at the same location is updated in place; otherwise it is
                    // handled as a move.
                    if (PackageUtils.haveSameLocation(notification.getClip(), notification.getNewClip())) {
                        stateUpdated = updateClip(notification);
                    } else {
                        stateUpdated = moveClip(notification);
                    }
                    break;

                default:
                    // no action for the others
                    break;
            }
        } else if (notification.isFailedWithRollback()) {
            // On rollback of these event types the clip added earlier is removed again and its
            // cell is flagged with reason 2.
            switch (notification.getClipEventType()) {

                case 2:
                case 3:
                case 5:
                    if (gridData.removeClip(notification.getNewClip())) {
                        notifyChange(notification.getNewClip(), 2);
                        stateUpdated = true;
                    }
                    break;

                // no action for the others
                default:
                    break;
            }
        }
        // When no handler changed the grid, it is still redrawn so page and bank counts stay
        // current.
        if (!stateUpdated) {
            notifyNbClipsOnPageBankChange();
        }
        // Always reports the notification as processed.
        return true;
    }
    
    /**
     * Update a clip 
     * @param notification The clip notification
     * @return the update state
     */
    private boolean updateClip(ClipNotification notification) {
        // Old and new clips are both flagged with 4; when they share a position only the new clip
        // is redrawn.
        boolean stateUpdated = gridData.updateClip(notification.getClip(), notification.getNewClip());
        if (stateUpdated) {
            notifyChange(notification.getClip(), 4,
                    notification.getNewClip(), 4);
        }
        // Runs even when updateClip returned false, so train observers can be notified without a
        // cell change.
        if (gridData.updateTrains(notification.getNewClip())){
            mTrainChangedObservable.notifyObservers();
        }
        return stateUpdated;
    }
    
    private boolean moveClip(ClipNotification notification) {
        // The old position is flagged 2 to clear it and the new one 8 to draw the moved clip; a
        // move within one position keeps only 8.
        boolean stateUpdated = gridData.moveClip(notification.getClip(), notification.getNewClip());
        if (stateUpdated) {
            notifyChange(notification.getClip(), 2,
                    notification.getNewClip(), 8);
        }
        return stateUpdated;
    }

    private boolean removeClip(ClipNotification notification) {
        boolean stateUpdated = gridData.removeClip(notification.getClip());
        if (stateUpdated) {
            notifyChange(notification.getClip(), 2);
        }
        return stateUpdated;
    }

    @Override
    public boolean processPlayerStateNotification(PlayerStateNotification notification, boolean isBuffered) {
        // Reuse this list to refresh all the old and new on air clips
        ArrayList<String> updatedClipsUmId = new ArrayList<String>(onAirClips);
        
        super.processPlayerStateNotification(notification, isBuffered);
        
        setOnAirClipUmIds();
        
        // Add the new on air clips to the list
        updatedClipsUmId.addAll(onAirClips);
        
        notifyChange(updatedClipsUmId, 1);
        return true;
    }
    
    private void setOnAirClipUmIds() {
        onAirClips.clear();
        // Locks currentPlayersState, shared with the base adapter, while iterating; an empty umId
        // means no clip, and only clips present in gridData are kept.
        synchronized (currentPlayersState) {
        Iterator<PlayerState> it = currentPlayersState.values().iterator();
        PlayerState plyrState;
        Clip clip;

        while (it.hasNext()) {
            plyrState = it.next();

            // Non Pvw : UmId of All Channel and PrvChannel
            if (!plyrState.getUmIdClipOnAir().equals("")) {
                clip = gridData.getClipByUmId(plyrState.getUmIdClipOnAir());
                if (clip != null) {
                    onAirClips.add(clip.getUmId());
                }
            }

            // Pvw : UmId of PvwChannel
            if (!plyrState.getUmIdClipPrvOnAir().equals("")) {
                clip = gridData.getClipByUmId(plyrState.getUmIdClipPrvOnAir());
                if (clip != null) {
                    onAirClips.add(clip.getUmId());
                }
            }
        }
        }
    }
    
    void setCameraNames(String cameraNames) {
        
        // Renames without refreshing or flagging positions; only the dataset change is signalled.
        if (!cameraNames.equals(gridData.getCameraNames())) {
            gridData.setCameraNames(cameraNames);
            
            notifyDataSetChanged();
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // /// Train Management                                                        ///
    // ////////////////////////////////////////////////////////////////////////////////

    HashMap<Character, Clip> getTrains() {
        return gridData.getTrains();
    }

    void addTrainChangeObserver(Observer observer) {
        mTrainChangedObservable.addObserver(observer);
    }

    void removeTrainChangeObserver(Observer observer) {
        mTrainChangedObservable.deleteObserver(observer);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so the id of a cell changes when its clip moves.
        return position;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public boolean isConcernedBy(ClipNotification rclip) {
        // Only clip and player-state notifications reach this adapter; the other kinds are
        // declined here and acknowledged with true below.
        return true;
    }

    @Override
    public boolean isConcernedBy(TransportNotification rtrans) {
        return false;
    }

    @Override
    public boolean isConcernedBy(TimelineNotification rtime) {
        return false;
    }

    @Override
    public boolean isConcernedBy(PlaylistNotification rplaylist) {
        return false;
    }

    @Override
    public boolean isConcernedBy(PlaylistElementNotification rpe) {
        return false;
    }

    @Override
    public boolean isConcernedBy(PlayerStateNotification rplayerState) {
        return true;
    }

    @Override
    public boolean processPlaylistElementNotification(PlaylistElementNotification notification,
            boolean isBuffered) {
        return true;
    }

    @Override
    public boolean processPlaylistNotification(PlaylistNotification notification, boolean isBuffered) {
        return true;
    }

    @Override
    public boolean processTimelineNotification(TimelineNotification notification, boolean isBuffered) {
        return true;
    }

    @Override
    public boolean processTransportNotification(TransportNotification notification, boolean isBuffered) {
        return true;
    }

    @Override
    protected boolean isNotificationExpired( int transportCursorWdRef ) {
        return false;
    }
    

    // Task loading the grid data for the given params
    private class InitializeTask extends AsyncTask<Void, Object, Object> {
        /**
         * Sequence number from the shared static counter, used only in log lines.
         */
        private int number = 0;
        private ClipGridParams clipGridParams = null;

        InitializeTask( ClipGridParams clipGridParams){
            // Runs on the caller's thread and sets refreshBuzy at creation, even for a task parked
            // in nextTask, so buffering starts before the task executes.
            number = ++refreshNumber;
            this.clipGridParams = clipGridParams;
            refreshBuzy = true;
        }

        @Override
        protected void onPreExecute() {
            // Show that the page has not been initialized yet
            EvsLog.d("PageBank", "refresh Task starting " + number);
            // isDataLoading reports true from here until onPostExecute or onCancelled.
            mDataLoading = true;
            if (mProgressListener != null) {
                mProgressListener.onStart();
            }
        }

        @Override
        protected ClipGridData doInBackground(Void... unused) {
            EvsLog.d("PageBank", "refresh Task Background " + number);
            // Works on a separate instance so the current gridData stays on screen until the first
            // progress step.
            ClipGridData tmpGridData = new ClipGridData( dataAccessController);
            tmpGridData.initialize(clipGridParams);
            tmpGridData.refreshStep1();
            // The second value tells onProgressUpdate which step finished: 1 or 2.
            publishProgress(tmpGridData, 1);
            tmpGridData.refreshStep2();
            publishProgress(tmpGridData, 2);
            return tmpGridData;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Clears pendingTask so the next refresh starts a task directly; 0 tells the listener
            // the load succeeded.
            pendingTask = null;
            mDataLoading = false;
            EvsLog.d("PageBank", "refresh Task Ended " + number);
            if (mProgressListener != null) {
                mProgressListener.onFinished(0, null);
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            EvsLog.d("PageBank", "refresh Task progress Update " + number);
            // The new data is swapped in on the UI thread after each step.
            gridData = (ClipGridData)values[0];
            // Buffering ends at the first step, before the buffered notifications are replayed
            // against the new data.
            refreshBuzy = false;
            // After step 1 on-air ids are rebuilt and every cell is flagged; after step 2 only the
            // page and bank counts are redrawn.
            if ((Integer)values[1] == 1) {
                setOnAirClipUmIds();
                notifyAllClipsChange(1);
            } else {
                notifyNbClipsOnPageBankChange();
            }
            processBufferedNotifications();
        }

        @Override
        protected void onCancelled() {
            mDataLoading = false;
            EvsLog.e("PageBank", "refresh Task canceled" + number);
            // Buffered notifications are dropped because they belong to the cancelled load.
            clearBufferedNotifications();
            // Starting nextTask here keeps refreshBuzy true, as set by its constructor; without a
            // queued task, buffering stops.
            if (nextTask != null) {
                pendingTask = nextTask;
                nextTask = null;
                pendingTask.executeOnExecutor(THREAD_POOL_EXECUTOR);
            } else {
                pendingTask = null;
                refreshBuzy = false;
            }
            if (mProgressListener != null) {
                // -1 tells the listener that the load was cancelled.
                mProgressListener.onFinished(-1, null);
            }
        }
    }

}
