package tv.evs.lsmTablet.playlist.details;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;
import tv.evs.multicamGateway.data.timeline.AudioEffectType;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.VideoEffectType;
import tv.evs.multicamGateway.notifications.PlaylistElementUpdateAllType;
import tv.evs.multicamGateway.notifications.VideoAudioElementArg;

public class PlaylistDetailsCache {
  private static final String TAG = "PlaylistDetailsCache";

  private PlaylistDetailsAdapter.OnClipLocationStateListener onClipLocationStateListener;

  private int playlistServerId = 0;

  private UmIdCache umidCache = new UmIdCache();

  private ArrayList<PlaylistElementDataView> arrayList = new ArrayList<PlaylistElementDataView>();
  protected DataAccessController dataAccessController;
  private final ServerController serverController;

  /**
   * Constructor.
   * 
   * @param dataAccessController_ The dataAccessController
   * @param serverController_ The server controller
   */
  public PlaylistDetailsCache(final DataAccessController dataAccessController_, final
      ServerController serverController_) {
    dataAccessController = dataAccessController_;
    serverController = serverController_;
  }

  /**
   * Set playlist server id.
   * 
   * @param playlistServerId_ is server id
   */
  public void setPlaylistServerId(final int playlistServerId_) {
    playlistServerId = playlistServerId_;
  }

  /**
   * Get elements count.
   * 
   * @return number of elements in playlist
   */
  public int size() {
    return arrayList.size();
  }

  /**
   * Get the data view of the element corresponding to index.
   * 
   * @param index_ the index of the element
   * @return the data view associated to element
   */
  public PlaylistElementDataView get(final int index_) {
    return arrayList.get(index_);
  }

  /**
   * Get element with id.
   * 
   * @param id_ is playlist element id
   * @return PlaylistElementDataView or null if not found
   */
  public PlaylistElementDataView getByPlElementId(final int id_) {
    if (!arrayList.isEmpty()) {
      for (int i = 0; i < arrayList.size(); i++) {
        // Returns the first match. An empty list, or no match, returns null.
        if (arrayList.get(i).getElementId().getId() == id_) {
          return arrayList.get(i);
        }
      }
    }
    return null;
  }

  /**
   * Warn a listener if the view has clips from a distant server.
   * 
   * @param onClipLocationStateListener_ The listener to call
   */
  public void setOnClipLocationStateListener(
      final PlaylistDetailsAdapter.OnClipLocationStateListener onClipLocationStateListener_) {
    onClipLocationStateListener = onClipLocationStateListener_;
  }

  /**
   * To be called when a playlist list loading is finished.
   */
  public void onEndLoading() {
    // Reports the current state once a bulk load ends, whether or not the counter crossed zero
    // during the load.
    if (onClipLocationStateListener != null) {
      onClipLocationStateListener.onClipLocationStateChanged(this.umidCache.containsDistantClip());
    }
  }

  /**
   * Insert a pl element in the cache.
   * 
   * @param index_ is the element position
   * @param vdai_ the vda associated to new element
   */
  public void onInsertAudioVideoElement(final int index_, final PlaylistElementDataView vdai_) {
    umidCache.onElementAdded(vdai_);
    // Elements at index_ and after are renumbered first, because the insert shifts each of them
    // one slot right. When index_ is past the end this loop does not run.
    for (int i = index_; i < arrayList.size(); i++) {
      arrayList.get(i).setPosition(i + 1);
    }

    // index_ equal to size() is a plain append. A larger index still appends, so that element's
    // stored position no longer matches its slot.
    if (index_ <= arrayList.size()) {
      arrayList.add(index_, vdai_);
    } else {
      arrayList.add(vdai_);
      EvsLog.e(TAG, "Missing elements in playlist detail view cache");
    }
  }

  /**
   * Remove element.
   * 
   * @param index_ is the position of the element to remove
   */
  public void onAudioVideoElementRemoved(final int index_) {
    if (index_ < arrayList.size()) {
      umidCache.onElementRemoved(arrayList.get(index_));
      arrayList.remove(index_);
    }
  }

  /**
   * Insert each element at its own position.
   * 
   * @param list_ is the playlist element to add
   */
  public void addAll(final ArrayList<PlaylistElementDataView> list_) {
    EvsLog.d(TAG, "ADD all PL size " + arrayList.size());
    // Each element goes in at its own stored position, so the list should be in ascending position
    // order.
    for (PlaylistElementDataView pledv : list_) {
      onInsertAudioVideoElement(pledv.getPosition(), pledv);
    }
  }

  /**
   * Add an element to the cache.
   * 
   * @param vdai_ the vda associated with element to add
   */
  public void add(final PlaylistElementDataView vdai_) {
    // Appends without renumbering, unlike onInsertAudioVideoElement.
    umidCache.onElementAdded(vdai_);
    arrayList.add(vdai_);
  }

  /**
   * Clear playlist.
   * 
   * @param playlistServerId_ the playlist serverId to clear
   * @return true if a change occured to the array
   */
  public boolean onClearAllClip(final int playlistServerId_) {
    // A matching id clears the whole cache. Any other id is handled as that server going away, and
    // its clips are marked unavailable.
    if (playlistServerId_ == playlistServerId) {
      clear();
      return true;
    } else {
      return onServerDisconnected(playlistServerId_);
    }
  }

  /**
   * Warn data view cache that a server is deconnected. Invalidate playlist element of this server.
   * 
   * @param idServer_ The lost server serialNumber
   * @return true if a change occured to the array
   */
  public boolean onServerDisconnected(final int idServer_) {
    PlaylistElementDataView vdai;
    boolean hasbeenChanged = false;
    for (int i = 0; i < arrayList.size(); i++) {
      vdai = arrayList.get(i);

      if (vdai.getClipServerId() == idServer_) {
        // The umid cache keeps its entries, so these elements can be refreshed again later.
        vdai.setClipUnavailable();

        hasbeenChanged = true;
      }
    }
    return hasbeenChanged;
  }

  /**
   * Warn data view cache that a new data base is shared. Refresh unavailable playlist elements
   * whose clip is now known.
   * 
   * @param idServer_ The distant server serialNumber.
   * @return true if a change occured to the array
   */
  public boolean onDistantServerSynchronized(final int idServer_) {
    boolean hasbeenChanged = false;
    for (int i = 0; i < arrayList.size(); i++) {
      PlaylistElementDataView vdai = arrayList.get(i);
      // Only unavailable elements are looked up again. An element stays unavailable until its clip
      // is found in the data access controller.
      if (!vdai.isClipAvailable()) {
        Clip clip = dataAccessController.getClip(vdai.getClipUmid());

        if (clip != null) {
          vdai.refresh(dataAccessController.getVideoAudioElement(vdai.getElementId()), clip,
          serverController.getLocalServer().getSerialNumber());
          hasbeenChanged = true;
        }
      }
    }

    return hasbeenChanged;
  }

  /**
   * Warn data view cache that something change. Invalidate cache if required.
   * 
   * @param clip_ The clip deleted.
   * @return true if a change occured to the array
   */
  public boolean onClipDeleted(final Clip clip_) {
    // Clips that no element of this playlist uses are ignored, and false tells the caller that
    // nothing needs to be redrawn.
    boolean needUpdate = umidCache.contains(clip_);

    if (needUpdate) {
      umidCache.onClipdeleted(clip_);
    }

    return needUpdate;
  }

  /**
   * Warn data view cache that something change. Invalidate cache if required.
   * 
   * @param clip_ The clip moved.
   * @return true if a change occured to the array
   */
  public boolean onClipMoved(final Clip clip_) {
    boolean needUpdate = umidCache.contains(clip_);

    if (needUpdate) {
      umidCache.onClipMoved(clip_);
    }

    return needUpdate;
  }

  /**
   * Warn data view cache that something change. Invalidate cache if required. Avoid refresh of all
   * the cache if change only impact playlist.
   * 
   * @param clip_ The clip updated.
   * @return true if a change occured to the array
   */
  public boolean onClipUpdated(final Clip clip_) {
    boolean needUpdate = umidCache.contains(clip_);

    if (needUpdate) {
      umidCache.onClipUpdated(clip_);
    }

    return needUpdate;
  }

  /**
   * Warn data view cache that something change. Invalidate cache if required.
   * 
   * @param arg is the element
   * @return true if a change occured to the array
   */
  public boolean onAudioVideoElementUpdated(final VideoAudioElementArg arg) {
    int posElement = arg.getPosition();
    // posElement must be a valid index. A changed umid moves the element to another clip entry;
    // otherwise only that entry's data view is refreshed.
    if (!this.get(posElement).getClipUmid().equals(arg.getClipUmId())) {
      this.umidCache.updateElementUmId(arg, this.dataAccessController.getClip(arg.getClipUmId()),
      this.arrayList.get(posElement));
      return true;
    } else {
      // Update playlist element values.
      return this.umidCache.updateElement(arg.getId(),
      this.dataAccessController.getClip(arg.getClipUmId()), arg);

    }

  }

  /**
   * Warn data view cache that something change. Invalidate cache .
   * 
   * @param arg is the element
   * @param flags is the playlist element update type
   */
  public void updateAllVideoAudioElements(final VideoAudioElementArg arg, final int flags) {

    // One scratch span is reused for every element. Each element gets its own copy through
    // clone(), so later in-place edits never leak to other elements.
    TimecodeSpan timecodeResized = new TimecodeSpan();
    TimecodeSpan videoDuration = null;
    TimecodeSpan audioDuration = null;
    int videoEffectType = 0;
    int audioEffectType = 0;

    // Speed is read but not applied
    if (PlaylistElementUpdateAllType.containValue(flags, PlaylistElementUpdateAllType.PlaylistElementUpdateAllTypeSpeed)) {
      arg.getVideoElement().getSpeed();
    }

    // Init Video Duration is requested
    if (PlaylistElementUpdateAllType.containValue(flags, PlaylistElementUpdateAllType.PlaylistElementUpdateAllTypeVideoEffectDuration)) {
      videoDuration = arg.getVideoElement().getEffectDuration();
    }

    // Init Audio Duration is requested
    if (PlaylistElementUpdateAllType.containValue(flags, PlaylistElementUpdateAllType.PlaylistElementUpdateAllTypeAudioEffectDuration)) {
      audioDuration = arg.getAudioElement().getEffectDuration();
    }

    // Init VideoEffect Type is requested
    if (PlaylistElementUpdateAllType.containValue(flags, PlaylistElementUpdateAllType.PlaylistElementUpdateAllTypeVideoEffectType)) {
      videoEffectType = arg.getVideoElement().getEffectType();
    }

    // Init AudioEffect Type is requested
    if (PlaylistElementUpdateAllType.containValue(flags, PlaylistElementUpdateAllType.PlaylistElementUpdateAllTypeAudioEffectType)) {
      audioEffectType = arg.getAudioElement().getEffectType();
    }
    // Update all the list of video audio elements.
    // Effect types 67, 99 and 83 need durations that are a multiple of 4 fields.
    for (int i = 0; i < size(); i++) {
      PlaylistElementDataView vdai = this.arrayList.get(i);
      if (videoDuration != null) {

        // Types 67, 99 and 83 get a duration rounded up to the next multiple of 4 fields: 10
        // fields becomes 4 + (10 / 4) * 4 = 12. A span of 0 fields, or one already a multiple of
        // 4, is copied as is.
        if (videoDuration.getTotalFields() > 0 && videoDuration.getTotalFields() % 4 != 0
        && (vdai.getVideoEffectType() == VideoEffectType.VideoEffectTypeFadeToFromBlack
        || vdai.getVideoEffectType() == VideoEffectType.VideoEffectTypeFadeToFromColor
        || vdai.getVideoEffectType() == VideoEffectType.VideoEffectTypeFadeToFromWhite)) {
          timecodeResized.setVideoStandard(videoDuration.getVideoStandard());
          timecodeResized.setTotalFields(4 + (videoDuration.getTotalFields() / 4) * 4);
          vdai.setVideoEffectDuration(timecodeResized.clone());
        } else {
          // Cloned because the element's duration may later be changed in place by the effect-type
          // step. A shared span would change every element at once.
          vdai.setVideoEffectDuration(videoDuration.clone());
        }
      }
      if (audioDuration != null) {
        if (audioDuration.getTotalFields() > 0 && audioDuration.getTotalFields() % 4 != 0
        && (vdai.getAudioEffectType() == AudioEffectType.AudioEffectTypeFadeToFromMute)) {
          timecodeResized.setVideoStandard(audioDuration.getVideoStandard());
          timecodeResized.setTotalFields(4 + (audioDuration.getTotalFields() / 4) * 4);
          vdai.setAudioEffectDuration(timecodeResized.clone());
        } else {
          vdai.setAudioEffectDuration(audioDuration.clone());
        }
      }

      // 0 means the flag was not set, so an effect type of 0 can never be pushed to the elements.
      if (videoEffectType != 0) {
        vdai.setVideoEffectType(videoEffectType);
        if ((vdai.getVideoEffectDuration().getTotalFields() % 4) != 0
        && (videoEffectType == 67
        || videoEffectType == 99
        || videoEffectType == 83)) {
          // This rounds down rather than up, so 10 fields becomes 8 and 3 fields becomes 0. The
          // span is changed in place, so the element's current duration must not be null.
          vdai.getVideoEffectDuration().setTotalFields(
          (vdai.getVideoEffectDuration().getTotalFields() / 4) * 4);
        }

      }

      if (audioEffectType != 0) {
        vdai.setAudioEffectType(audioEffectType);
        if ((vdai.getAudioEffectDuration().getTotalFields() % 4) != 0
        && (audioEffectType == 67)) {
          vdai.getAudioEffectDuration().setTotalFields(
          (vdai.getAudioEffectDuration().getTotalFields() / 4) * 4);
        }
      }

    }

  }

  /**
   * Move elements in arrayList from position startIndex_ to position endIndex_.
   * 
   * @param startIndex_ The index of elements to move.
   * @param endIndex_ The index of the new position.
   * @param itemsCount_ The number of elements to move.
   */
  public void move(final int startIndex_, final int endIndex_, final int itemsCount_) {
    EvsLog.d(TAG, "move [" + itemsCount_ + "] elements from " + startIndex_ + " to " + endIndex_);
    ArrayList<PlaylistElementDataView> tmpList = new ArrayList<PlaylistElementDataView>();
    // The items are copied out before the range is cleared. startIndex_ + itemsCount_ must not
    // exceed size().
    for (int i = startIndex_; i < (startIndex_ + itemsCount_); i++) {
      tmpList.add(arrayList.get(i));
    }
    arrayList.subList(startIndex_, startIndex_ + itemsCount_).clear();

    // endIndex_ counts in the list after removal, so it must be at most size() - itemsCount_.
    arrayList.addAll(endIndex_, tmpList);

    // Only the touched range is renumbered. With 10 items, moving 2 from 1 to 5 renumbers 1..6;
    // moving 2 from 6 to 2 renumbers 2..7.
    int startToUpdate = (startIndex_ < endIndex_) ? startIndex_ : endIndex_;
    int endToUpdate = (startIndex_ < endIndex_) ? Math.min(endIndex_ + itemsCount_ - 1,
    arrayList.size() - 1) : Math.min(startIndex_ + itemsCount_ - 1, arrayList.size() - 1);
    EvsLog.d(TAG, "Start Update " + startToUpdate + " End Update " + endToUpdate);
    for (int i = startToUpdate; i <= endToUpdate; i++) {
      arrayList.get(i).setPosition(i);
    }
  }

  /**
   * Clear the playlist view cache.
   */
  public void clear() {
    EvsLog.d(TAG, "Clear PL size " + arrayList.size());
    arrayList.clear();
    umidCache.clear();
  }

  /**
   * Index all umId of clip of this playlist.
   */
  class UmIdCache {
    // Cache Umid/cliipInfoCache
    private HashMap<String, ClipInfoCache> cache = new HashMap<String, ClipInfoCache>();
    private int networkClipCounter = 0;

    /**
     * Clear all data views referencing this UmId.
     */
    public void clear() {
      this.cache.clear();
      EvsLog.d(TAG, "Network clip count: " + Integer.toString(networkClipCounter) + " - clear");
      this.networkClipCounter = 0;
    }

    /**
     * Does this playlist as at least a clip on network.
     * 
     * @return Is at least an on the server clip
     */
    public boolean containsDistantClip() {
      return this.networkClipCounter > 0;
    }

    /**
     * Add the dataview.
     * 
     * @param vdai_ is the data view representing playlist element
     */
    public void onElementAdded(final PlaylistElementDataView vdai_) {
      // add to cache
      ClipInfoCache clipInfoCache;
      String clipUmid = vdai_.getClipUmid();
      if (!this.cache.containsKey(clipUmid)) {
        clipInfoCache = new ClipInfoCache(vdai_.getClipServerId());
        this.cache.put(clipUmid, clipInfoCache);
        // Only the first element using a umid can change the count, so the counter tracks distinct
        // clips, not elements. A server id of 0 is not local, so clips of unknown location are
        // counted as well.
        if (!clipInfoCache.isLocal(playlistServerId)) {
          incrementClipCounter("onElementAdded");
        }
      } else {
        clipInfoCache = this.cache.get(clipUmid);
      }

      // update cache
      clipInfoCache.add(vdai_);
    }

    /**
     * Remove the dataview.
     * 
     * @param vdai_ is the data view representing playlist element to remove
     */
    public void onElementRemoved(final PlaylistElementDataView vdai_) {
      // remove from cache

      ClipInfoCache clipInfoCache = this.cache.get(vdai_.getClipUmid());

      if (clipInfoCache != null) {
        clipInfoCache.remove(vdai_);

        if (clipInfoCache.isEmpty()) {
          this.cache.remove(vdai_.getClipUmid());

          // Decremented only when the last element using this clip leaves. The > 0 guard keeps the
          // counter from going below zero.
          if (!clipInfoCache.isLocal(playlistServerId) && this.networkClipCounter > 0) {
            decrementClipCounter("onElementRemoved");
          }
        }
      }
    }

    /**
     * Check whether a clip is used in this list.
     * 
     * @param clip_ is the clip to test
     * @return true is the clip is used in this list.
     */
    public boolean contains(final Clip clip_) {
      return this.cache.containsKey(clip_.getUmId());
    }

    /**
     * Remove the cache associated to this umId and update pl element.
     * 
     * @param clip_ is the clip deleted
     */
    public void onClipdeleted(final Clip clip_) {
      // The lookup result is used without a null check, so callers must first confirm with
      // contains().
      ClipInfoCache clipInfoCache = this.cache.get(clip_.getUmId());

      clipInfoCache.setClipUnavailable();
      // The entry is dropped while its elements stay in the list. A later onElementRemoved for
      // them finds no entry and does nothing.
      this.cache.remove(clip_.getUmId());

      if (!clipInfoCache.isLocal(playlistServerId) && this.networkClipCounter > 0) {
        decrementClipCounter("onClipdeleted");
      }
    }

    /**
     * Sever has changed.
     * 
     * @param clip_ is the clip moved
     */
    public void onClipMoved(final Clip clip_) {
      if (this.cache.containsKey(clip_.getUmId())) {

        ClipInfoCache clipInfoCache = this.cache.get(clip_.getUmId());

        boolean wasInLocal = clipInfoCache.isLocal(playlistServerId);

        clipInfoCache.setClipServerId(clip_.getServerId());

        if (clipInfoCache.isLocal(playlistServerId) != wasInLocal) {
          // The counter changes only when the clip crosses the local/non-local line. A move
          // between two distant servers, or from unknown to distant, leaves it unchanged.
          if (wasInLocal) {
            incrementClipCounter("onClipMoved");
          } else if (this.networkClipCounter > 0) {
            decrementClipCounter("onClipMoved");
          }

        }

        // Refreshed after the server id changes, so the data views see the clip's new location.
        clipInfoCache.updateClip(clip_);
      }

    }

    /**
     * Update data view of associated clip ie duration, LTC, umid...
     * 
     * @param clip_ The update clip
     */
    public void onClipUpdated(final Clip clip_) {
      if (this.cache.containsKey(clip_.getUmId())) {
        this.cache.get(clip_.getUmId()).updateClip(clip_);
      }
    }

    public void updateElementUmId(final VideoAudioElement videoAudioElement_, final Clip clip_,
        final PlaylistElementDataView pledv_) {
      // Remove old clip
      onElementRemoved(pledv_);

      ClipInfoCache clipInfoCache = this.cache.get(videoAudioElement_.getClipUmId());

      pledv_.refresh(videoAudioElement_, clip_, serverController.getLocalServer().
          getSerialNumber());

      onElementAdded(pledv_);
    }

    public boolean updateElement(final ElementId id_, final Clip clip_,
        final VideoAudioElement videoAudioElement_) {

      if (clip_ != null || videoAudioElement_ != null) {
        // The umid comes from the clip when it is known, otherwise from the element. With both
        // null nothing is refreshed and false is returned.
        String umId = clip_ != null ? clip_.getUmId() : videoAudioElement_.getClipUmId();
        ClipInfoCache clipInfoCache = this.cache.get(umId);
        if (clipInfoCache != null) {
          clipInfoCache.refresh(id_, videoAudioElement_, clip_);
          return true;
        }
      }

      return false;
    }

    private void incrementClipCounter(final String fct_) {
      this.networkClipCounter++;
      EvsLog.d(TAG, "Network clip count: " + Integer.toString(networkClipCounter - 1) + " => "
      + Integer.toString(networkClipCounter) + " - " + fct_);

      // The listener is called only when the count goes from 0 to 1 or from 1 to 0, not on every
      // change.
      if (this.networkClipCounter == 1 && onClipLocationStateListener != null) {
        onClipLocationStateListener.onClipLocationStateChanged(true);
      }
    }

    private void decrementClipCounter(final String fct_) {
      this.networkClipCounter--;
      EvsLog.d(TAG, "Network clip count: " + Integer.toString(networkClipCounter + 1) + " => "
      + Integer.toString(networkClipCounter) + " - " + fct_);

      if (this.networkClipCounter == 0 && onClipLocationStateListener != null) {
        onClipLocationStateListener.onClipLocationStateChanged(false);
      }
    }

    /**
     * Class used to update cache data view associated to clip.
     */
    class ClipInfoCache {
      private static final int CLIP_LOCATION_UNKNOWN = 0;
      private static final int CLIP_LOCATION_LOCAL = 1;
      private static final int CLIP_LOCATION_DISTANT = 2;

      /**
       * Keyed by element id, so adding an element whose id is already stored replaces the old
       * entry instead of adding a second one.
       */
      private HashMap<ElementId, PlaylistElementDataView>
      clipRelatedPlElements = new HashMap<ElementId, PlaylistElementDataView>();

      private int clipServerId = 0;

      public ClipInfoCache(final int clipServerId_) {
        clipServerId = clipServerId_;
      }

      /**
       * Return element in playlist related to this clip.
       * 
       * @return The associated data view
       */
      public HashMap<ElementId, PlaylistElementDataView> getClipRelatedPlElements() {
        return clipRelatedPlElements;
      }

      /**
       * Set elements in playlist related to this clip.
       * 
       * @param clipRelatedPlElements_ the array to set
       */
      public void setClipRelatedPlElements(
          final HashMap<ElementId, PlaylistElementDataView> clipRelatedPlElements_) {
        this.clipRelatedPlElements = clipRelatedPlElements_;
      }

      /**
       * Set server id of clip.
       * 
       * @param clipServerId_ is the server id of clip
       */
      public void setClipServerId(final int clipServerId_) {
        clipServerId = clipServerId_;
      }

      /**
       * Get clip location relative to the given server.
       * 
       * @return is clip location
       */
      private int getClipLocation(final int serverId_) {
        // A server id of 0 means the location is unknown, which is neither local nor distant.
        if (clipServerId != 0) {
          return clipServerId == serverId_ ? CLIP_LOCATION_LOCAL : CLIP_LOCATION_DISTANT;
        } else {
          return CLIP_LOCATION_UNKNOWN;
        }
      }

      public boolean isLocal(final int serverId_) {

        return getClipLocation(serverId_) == CLIP_LOCATION_LOCAL;
      }

      public void add(final PlaylistElementDataView vdai_) {
        clipRelatedPlElements.put(vdai_.getElementId(), vdai_);

      }

      public void remove(final PlaylistElementDataView vdai_) {
        clipRelatedPlElements.remove(vdai_.getElementId());

      }

      public boolean isEmpty() {
        return clipRelatedPlElements.isEmpty();

      }

      public void setClipUnavailable() {
        for (Map.Entry<ElementId, PlaylistElementDataView> vdai : clipRelatedPlElements.entrySet()) {
          vdai.getValue().setClipUnavailable();

        }
      }

      public void refresh(final ElementId id_, final VideoAudioElement videoAudioElement_,
          final Clip clip_) {

        PlaylistElementDataView vdaiToRefresh = clipRelatedPlElements.get(id_);

        if (vdaiToRefresh != null) {
          vdaiToRefresh.refresh(videoAudioElement_, clip_,
          serverController.getLocalServer().getSerialNumber());
        } else {
          EvsLog.e(TAG, "DataView of id [" + id_.getId() + "] not found");
        }
      }

      public void updateClip(final Clip clip_) {

        for (Map.Entry<ElementId, PlaylistElementDataView> entry : clipRelatedPlElements.entrySet()) {
          PlaylistElementDataView vdaiToUpdate = entry.getValue();
          vdaiToUpdate.refresh(dataAccessController.getVideoAudioElement(entry.getKey()), clip_,
          serverController.getLocalServer().getSerialNumber());
        }
      }
    }
  }
}
