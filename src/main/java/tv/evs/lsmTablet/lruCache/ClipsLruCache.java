/*
 * Keeps up to 240 clips in memory, keyed by UmId, with a side index from LsmId to UmId so a clip
 * can also be found by its LsmId. Callers register the observers returned by the getters with
 * their notification sources. Each observer casts the notification, checks its outcome and
 * dispatches by event type to a private handler that removes, replaces or adjusts cached clips.
 * The LsmId index is kept in step by put(Clip), remove(Clip) and entryRemoved, so a clip that
 * leaves the cache by any path also leaves the index. Read-then-write sequences lock on the cache
 * itself, the same monitor LruCache uses internally.
 */
package tv.evs.lsmTablet.lruCache;

import android.util.LruCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.LockInterface;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;

/**
 * LRU Cache of clips, keyed by UmId, kept in sync with the server, clip and playlist notifications.
 */
public class ClipsLruCache extends LruCache<String, Clip> {

    public static final String TAG = "ClipsLruCache";

    /**
     * sizeOf is not overridden, so each clip counts as 1 and the 241st clip put evicts the least
     * recently used one.
     */
    private static final int clipsLruCacheSize = 60 * 4;

    /**
     * Drops every clip of the server, locked or not, when its connection status is 4, 5, 6 or 7;
     * other statuses leave the cache unchanged. The server's serial number is matched against each
     * clip's server id.
     */
    private Observer serversEventsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            ServerConnectionStatusNotification serverConnectionStatusNotification = (ServerConnectionStatusNotification) data;
            ServerConnectionState serverConnectionState = serverConnectionStatusNotification.getServerConnectionState();
            switch (serverConnectionState.getServerConnectionStatus()) {
                case 4:
                case 5:
                case 6:
                case 7:
                    // Delete all the clips of this server from the cache
                    EvsLog.d(TAG, "Clear clips from cache for server " + serverConnectionState.getServer().getSerialNumber());
                    remove(serverConnectionState.getServer().getSerialNumber(), true);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Successful or partially successful events are dispatched by clip event type. A failure with
     * rollback of type 2, 3 or 5 removes the notification's new clip from the cache. Unlisted
     * types and other outcomes are ignored.
     */
    private Observer clipEventsOvserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            ClipNotification clipNotification = (ClipNotification) data;
            if (clipNotification.isSuccessfullOrPartiallySuccessfull()) {
                switch (clipNotification.getClipEventType()) {
                    case 0:
                        onClipAllUpdated(clipNotification);
                        break;
                    case 1:
                        onClearAllClip(clipNotification);
                        break;
                    case 4:
                        onClipDeleted(clipNotification);
                        break;
                    case 5:
                        onClipMoved(clipNotification);
                        break;
                    case 7:
                        onClipUpdated(clipNotification);
                        break;
                }
            } else if (clipNotification.isFailedWithRollback()) {
                switch (clipNotification.getClipEventType()) {
                    case 2:
                    case 3:
                    case 5:
                        onClipCreationError(clipNotification);
                        break;
                }
            }

        }
    };
    /**
     * Only successful or partially successful playlist events of types 1 and 2 touch this cache,
     * and only to adjust an aux clip's use count.
     */
    private Observer playlistEventsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            PlaylistNotification playlistNotification = (PlaylistNotification) data;
            if (playlistNotification.isSuccessfullOrPartiallySuccessfull()) {
                switch (playlistNotification.getPlaylistEventType()) {
                    case 1:
                        onPlaylistCleared(playlistNotification);
                        break;
                    case 2:
                        onPlaylistUpdated(playlistNotification);
                        break;
                }
            }
        }
    };
    // This index is used to reach a clip in O(1) using the lsmId
    private HashMap<LsmId, String> _lsmIdIndex;


    public ClipsLruCache() {
        super(clipsLruCacheSize);
        _lsmIdIndex = new HashMap<LsmId, String>();
    }

    /**
     * Decrements the use count of the playlist's aux clip, never below zero. The cached Clip
     * object is changed in place and not re-put, so only the get refreshes its LRU position. A
     * null or empty id, or a clip that is not cached, leaves the cache untouched.
     */
    private void onPlaylistCleared(PlaylistNotification playlistNotification) {
        String auxClipId = playlistNotification.getPlaylistHeader().getAuxClipId();
        if ((auxClipId != null) && !auxClipId.isEmpty()) {
            synchronized (this) {
                Clip clip = get(auxClipId);
                if ((clip != null) && (clip.getAuxClipNbUse() > 0)) {
                    clip.setAuxClipNbUse(clip.getAuxClipNbUse() - 1);
                }
            }
        }
    }

    /**
     * Moves one use from the previous header's aux clip to the new one, each side only when its id
     * is non-empty and the clip is cached. When both ids name the same clip, the count goes 2 → 1
     * → 2; at 0 the floored decrement is skipped and the count becomes 1. Each adjusted clip is
     * re-put to refresh its entry and its index.
     */
    private void onPlaylistUpdated(PlaylistNotification playlistNotification) {
        String previousAuxClipId = playlistNotification.getPlaylistHeader().getAuxClipId();
        String newAuxClipId = playlistNotification.getNewPlaylistHeader().getAuxClipId();
        if (((previousAuxClipId != null) && !previousAuxClipId.isEmpty())
                || ((newAuxClipId != null) && !newAuxClipId.isEmpty())) {
            synchronized (this) {
                if ((previousAuxClipId != null) && !previousAuxClipId.isEmpty()) {
                    Clip clip = get(previousAuxClipId);
                    if ((clip != null) && (clip.getAuxClipNbUse() > 0)) {
                        clip.setAuxClipNbUse(clip.getAuxClipNbUse() - 1);
                        put(clip);
                    }
                }

                if ((newAuxClipId != null) && !newAuxClipId.isEmpty()) {
                    Clip clip = get(newAuxClipId);
                    if (clip != null) {
                        clip.setAuxClipNbUse(clip.getAuxClipNbUse() + 1);
                        put(clip);
                    }
                }
            }
        }
    }

    public Observer getPlaylistEventsObserver() {
        return playlistEventsObserver;
    }

    public Observer getClipEventsObserver() {
        return clipEventsOvserver;
    }

    public Observer getServersEventsObserver() {
        return serversEventsObserver;
    }

    /**
     * LruCache.remove fires entryRemoved, which also drops the clip's LsmId from the index.
     */
    private void onClipDeleted(ClipNotification clipNotification) {
        remove(clipNotification.getClip().getUmId());
    }

    private void onClipCreationError(ClipNotification clipNotification) {
        remove(clipNotification.getNewClip().getUmId());
    }

    /**
     * Replaces the clip only if the old UmId is cached, so notifications never pull in clips that
     * were not already stored. The new clip is stored under its own UmId and LsmId.
     */
    private void onClipUpdated(ClipNotification clipNotification) {
        synchronized (this) {
            Clip previousClip = get(clipNotification.getClip().getUmId());
            if (previousClip != null) {
                // Update the local cache
                put(clipNotification.getNewClip());
            }
        }
    }

    /**
     * A move puts the clip on another LsmId, so the clip already cached at that destination is
     * removed first, leaving one UmId per LsmId in the index. If the moved clip is cached,
     * re-putting it fires entryRemoved for the old value. That drops the former LsmId before
     * put(Clip) indexes the new one.
     */
    private void onClipMoved(ClipNotification clipNotification) {
        synchronized (this) {
            Clip previousDstClip = get(clipNotification.getNewClip().getLsmId());
            if (previousDstClip != null) {
                // Remove the dst clip which will be replaced by the moved clip
                remove(previousDstClip.getUmId());

                // Remove the dst lsmId from the index
                _lsmIdIndex.remove(previousDstClip.getLsmId());
            }

            if (get(clipNotification.getClip().getUmId()) != null) {
                // Update the local cache to take into account that the clip changed lsmId
                put(clipNotification.getNewClip());
            }
        }
    }

    private void onClipAllUpdated(ClipNotification clipNotification) {
        // Delete all the clips from this server
        remove(clipNotification.getServer().getSerialNumber(), true);
    }

    /**
     * Passing false keeps clips whose lock interface reports locked, whereas onClipAllUpdated
     * passes true and drops them as well.
     */
    private void onClearAllClip(ClipNotification clipNotification) {
        // Delete all the unlocked clips
        remove(clipNotification.getServer().getSerialNumber(), false);
    }

    /**
     * Looks up the UmId through the index under the lock, then reads the cache with it, which also
     * marks the clip as recently used. Returns null when the LsmId is not indexed or the clip has
     * left the cache.
     */
    public Clip get(LsmId lsmId) {
        Clip result;
        String umId;
        synchronized (this) {
            umId = _lsmIdIndex.get(lsmId);
        }
        if (umId != null) {
            result = get(umId);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * All or nothing: the clips come back in the order of umIds only when every id is cached,
     * otherwise the result is null. An empty collection yields an empty list, and a repeated id
     * appears twice. The single snapshot gives one view for both the check and the reads.
     */
    public List<Clip> get(Collection<String> umIds) {
        Map<String, Clip> clipsValues = snapshot();

        // Do we have all the cached clips for the given ID?
        List<Clip> clips;
        if (clipsValues.keySet().containsAll(umIds)) {
            clips = new ArrayList<Clip>();
            for (String umId : umIds) {
                clips.add(clipsValues.get(umId));
            }

        } else {
            clips = null;
        }

        return clips;
    }

    /**
     * Order matters. When the UmId is already cached, LruCache.put fires entryRemoved for the old
     * value, which removes its LsmId from the index. Indexing afterwards makes the new LsmId
     * survive, even when it equals the old one.
     */
    public void put(Clip clip) {
        synchronized (this) {
            put(clip.getUmId(), clip);
            _lsmIdIndex.put(clip.getLsmId(), clip.getUmId());
        }
    }

    /**
     * Removing the UmId already clears the index through entryRemoved. The explicit index removal
     * also covers a clip whose UmId is no longer cached.
     */
    public void remove(Clip clip) {
        synchronized (this) {
            remove(clip.getUmId());
            _lsmIdIndex.remove(clip.getLsmId());
        }
    }

    /**
     * Iterates a snapshot, so entries can be removed inside the loop without iterating the live
     * map. With removeAll false, clips reported locked by LockInterface.isLocked stay cached.
     */
    public void remove(int serverId, boolean removeAll) {
        Map<String, Clip> clipsValues = snapshot();
        for (Clip clip : clipsValues.values()) {
            if (clip.getServerId() == serverId) {
                if (removeAll || !LockInterface.isLocked(clip.getLockInterface())) {
                    remove(clip);
                }
            }
        }
    }

    /**
     * LruCache calls this on eviction, on explicit removal and on replacement by put, outside its
     * own lock, hence the synchronized block. oldValue's LsmId is dropped in every case; after a
     * replacement, put(Clip) re-adds the new one.
     */
    @Override
    protected void entryRemoved(boolean evicted, String key, Clip oldValue, Clip newValue) {
        synchronized (this) {
            _lsmIdIndex.remove(oldValue.getLsmId());
        }
    }

}
