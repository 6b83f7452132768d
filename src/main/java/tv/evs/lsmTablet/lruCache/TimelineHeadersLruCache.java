/*
 * Keeps up to 100 timeline headers, playlist headers included, keyed by TimelineId, in line with
 * server, clip, timeline, playlist and playlist element notifications. Each observer returned by a
 * getter casts its notification and ignores unsuccessful outcomes. It then dispatches by event
 * type to a handler. Handlers either drop headers or replace a header that is already cached, so
 * notifications never add a header that was not put through put(TimelineHeader).
 * Check-then-replace steps lock on the cache, the monitor LruCache also uses.
 */
package tv.evs.lsmTablet.lruCache;

import android.util.LruCache;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.multicamGateway.data.timeline.TimelineHeader;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;

/**
 * LRU Cache of timeline headers, kept in sync with the server, clip, timeline and playlist notifications.
 */
public class TimelineHeadersLruCache extends LruCache<TimelineId, TimelineHeader> {

    public static final String TAG = "TimelineHeadersLruCache";

    /**
     * sizeOf is not overridden, so this is a count of headers: the 101st header put evicts the
     * least recently used one.
     */
    private static final int timelineHeadersLruCacheSize = 100;

    /**
     * Types 0 and 2 refresh an already cached header and type 1 removes it; other types are
     * ignored.
     */
    private Observer timelineEventsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            TimelineNotification timelineNotification = (TimelineNotification) data;
            if (timelineNotification.isSuccessfullOrPartiallySuccessfull()) {
                switch (timelineNotification.getTimelineEventType()) {
                    case 0:
                        onTimelineCreated(timelineNotification);
                        break;
                    case 1:
                        onTimelineCleared(timelineNotification);
                        break;
                    case 2:
                        onTimelineUpdated(timelineNotification);
                        break;
                }
            }
        }
    };
    /**
     * Statuses 4 to 7 drop every header whose TimelineId carries this server's serial number;
     * other statuses change nothing.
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
                    // Delete all the Timeline headers of this server from the cache
                    EvsLog.d(TAG,
                            "Clear Timeline header from cache for server " + serverConnectionState.getServer().getSerialNumber());
                    remove(serverConnectionState.getServer().getSerialNumber());
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Only clip event type 1 affects headers here, and it clears all headers of the notifying
     * server.
     */
    private Observer clipEventsOvserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            ClipNotification clipNotification = (ClipNotification) data;
            if (clipNotification.isSuccessfullOrPartiallySuccessfull()) {
                switch (clipNotification.getClipEventType()) {
                    case 1:
                        onClearAllClip(clipNotification);
                        break;
                }
            }
        }
    };
    /**
     * Type 1 removes the playlist's header and type 2 refreshes it if it is cached.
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
    /**
     * Type 7 drops the source playlist's header. The TimelineId argument selects LruCache.remove,
     * so exactly that one entry goes, if it is present.
     */
    private Observer playlistElementEventsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            PlaylistElementNotification notification = (PlaylistElementNotification) data;
            if (notification.isSuccessfullOrPartiallySuccessfull()) {
                switch (notification.getPlaylistElementEventType()) {
                    case 7:
                        onPlaylistMoved(notification);
                        break;
                }
            }
        }

        /**
         * Called when the playlist has been moved
         */
        private void onPlaylistMoved(PlaylistElementNotification notification) {
            // Remove the source playlist header
            remove(notification.getSrcPlaylistHeader().getId());
        }
    };

    public TimelineHeadersLruCache() {
        super(timelineHeadersLruCacheSize);
    }

    /**
     * Keys the header by its own id, so a header with an existing id replaces the old one and
     * becomes most recently used.
     */
    public void put(TimelineHeader timelineHeader) {
        put(timelineHeader.getId(), timelineHeader);
    }

    /**
     * Walks a snapshot so removals do not disturb the iteration. It matches the server id held
     * inside each TimelineId.
     */
    public void remove(int serverId) {
        Map<TimelineId, TimelineHeader> timelineHeaderValues = snapshot();
        for (TimelineHeader timelineHeader : timelineHeaderValues.values()) {
            if (timelineHeader.getId().getServerId() == serverId) {
                remove(timelineHeader.getId());
            }
        }
    }

    public Observer getClipEventsObserver() {
        return clipEventsOvserver;
    }

    public Observer getServersEventsObserver() {
        return serversEventsObserver;
    }

    /**
     * A created timeline replaces the cached header only when one with the same id is already
     * stored; an uncached header is ignored. The lock makes the check and the put one step.
     */
    private void onTimelineCreated(TimelineNotification timelineNotification) {
        synchronized (this) {
            TimelineHeader previousTimelineHeader = get(timelineNotification.getTimelineHeader().getId());
            if (previousTimelineHeader != null) {
                // Update the local cache only if the header is already stored
                put(timelineNotification.getTimelineHeader());
            }
        }
    }

    private void onTimelineCleared(TimelineNotification timelineNotification) {
        // Delete the cached timeline
        remove(timelineNotification.getTimelineHeader().getId());
    }

    /**
     * Checks and stores under the new header's id; if no header with that id is cached, nothing is
     * stored.
     */
    private void onTimelineUpdated(TimelineNotification timelineNotification) {
        synchronized (this) {
            TimelineHeader previousTimelineHeader = get(timelineNotification.getNewTimelineHeader().getId());
            if (previousTimelineHeader != null) {
                // Update the local cache
                put(timelineNotification.getNewTimelineHeader());
            }
        }
    }

    public Observer getTimelineEventsObserver() {
        return timelineEventsObserver;
    }

    private void onClearAllClip(ClipNotification clipNotification) {
        // All the timeline headers of this server are removed from the cache
        remove(clipNotification.getServer().getSerialNumber());
    }

    /**
     * Removes the single cached header whose TimelineId matches the playlist's id; nothing happens
     * if it is not cached.
     */
    private void onPlaylistCleared(PlaylistNotification playlistNotification) {
        remove(playlistNotification.getPlaylistHeader().getId());
    }

    /**
     * Playlist headers go through put(TimelineHeader), so they share keys and capacity with
     * timeline headers. Only an already cached header is replaced, under the lock.
     */
    private void onPlaylistUpdated(PlaylistNotification playlistNotification) {
        synchronized (this) {
            TimelineHeader previousTimelineHeader = get(playlistNotification.getNewPlaylistHeader().getId());
            if (previousTimelineHeader != null) {
                // Update the local cache if the playlist header is already stored
                put(playlistNotification.getNewPlaylistHeader());
            }
        }
    }

    public Observer getPlaylistEventsObserver() {
        return playlistEventsObserver;
    }

    public Observer getPlaylistElementEventsObserver() {
        return playlistElementEventsObserver;
    }
}
