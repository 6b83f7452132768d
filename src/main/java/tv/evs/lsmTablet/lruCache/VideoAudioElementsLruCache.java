/*
 * Keeps up to 100 video/audio elements, keyed by ElementId, whose TimelineId ties each element to
 * its timeline or playlist and to its server. Observers returned by the getters turn server, clip,
 * timeline, playlist and playlist element notifications mostly into removals: by server, by
 * timeline, or by single key. Element update events replace only elements that are already cached.
 * An update-all event copies the flagged fields of a lead element onto every cached element of the
 * playlist. For some effect types it moves effect durations to multiples of 4 fields. Removals
 * walk snapshots, so the live cache is never iterated while it changes.
 */
package tv.evs.lsmTablet.lruCache;

import android.util.LruCache;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;
import tv.evs.multicamGateway.data.timeline.AudioEffectType;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.Speed;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.data.timeline.VideoEffectType;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementUpdateAllType;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;
import tv.evs.multicamGateway.notifications.VideoAudioElementArg;

/**
 * LRU Cache of the timeline video/audio elements, kept in sync with the server, clip, timeline and playlist notifications.
 */
public class VideoAudioElementsLruCache extends LruCache<ElementId, VideoAudioElement> {

    public static final String TAG = "VideoAudioElementsLruCache";
    /**
     * sizeOf is not overridden, so the cache holds 100 elements, each counting as 1, before
     * evicting the least recently used one.
     */
    private static final int videoAudioElementsLruCacheSize = 20 * 5;


    /**
     * Only playlist event type 1 is handled; it drops every cached element of that playlist.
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
                }
            }
        }
    };
    /**
     * Types 0 and 1 both drop every cached element of the timeline; no timeline event refreshes
     * elements in place.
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
                }
            }
        }
    };
    /**
     * Statuses 4 to 7 drop every element whose TimelineId carries this server's serial number;
     * other statuses leave the cache unchanged.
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
                    // Delete all the VideoAudioElements of this server from the cache
                    EvsLog.d(TAG,
                            "Clear VideoAudioElement from cache for server " + serverConnectionState.getServer().getSerialNumber());
                    remove(serverConnectionState.getServer().getSerialNumber());
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Clip event type 1 clears all elements of the notifying server, across all its timelines.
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
     * Types 1 and 5 replace cached elements with the notified ones. Types 0, 2, 3 and 6 drop all
     * elements of the playlist, type 4 applies a field-wide update and type 7 handles a moved
     * playlist. For type 7 the TimelineId argument resolves to this class's remove(TimelineId), so
     * every element of the source playlist goes, not a single entry.
     */
    private Observer playlistElementEventsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            PlaylistElementNotification notification = (PlaylistElementNotification) data;
            if (notification.isSuccessfullOrPartiallySuccessfull()) {
                switch (notification.getPlaylistElementEventType()) {
                    case 1:
                    case 5:
                        onVideoAudioElementsUpdated(notification);
                        break;

                    case 0:
                    case 2:
                    case 3:
                    case 6:
                        onVideoAudioElementsMovedOrRemoved(notification);
                        break;

                    case 4:
                        onVideoAudioElementsAllUpdated(notification);
                        break;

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
            // Remove the source playlist
            remove(notification.getSrcPlaylistHeader().getId());
        }
    };

    public VideoAudioElementsLruCache() {
        super(videoAudioElementsLruCacheSize);
    }

    /**
     * Stores under the element's own ElementId, replacing any element with that id and making it
     * most recently used.
     */
    public void put(VideoAudioElement videoAudioElement) {
        put(videoAudioElement.getId(), videoAudioElement);
    }

    private void onClearAllClip(ClipNotification clipNotification) {
        // All the elements of this server are removed from the cache
        remove(clipNotification.getServer().getSerialNumber());
    }

    /**
     * Uses remove(TimelineId), so every element of the playlist leaves the cache, not just one
     * entry.
     */
    private void onPlaylistCleared(PlaylistNotification playlistNotification) {
        remove(playlistNotification.getPlaylistHeader().getId());
    }

    /**
     * Compares each key's TimelineId with equals, so elements of other timelines on the same
     * server stay cached. Iterating the snapshot's keys allows removal from the live cache inside
     * the loop. If no key matches, nothing is removed.
     */
    public void remove(TimelineId timelineId) {
        Map<ElementId, VideoAudioElement> videoAudioElementValues = snapshot();
        for (ElementId elementId : videoAudioElementValues.keySet()) {
            // Delete all the elements of this playlist from the cache
            if (elementId.getTimelineId().equals(timelineId)) {
                remove(elementId);
            }
        }
    }

    /**
     * Matches the server id held in each key's TimelineId, so every timeline of that server loses
     * its elements.
     */
    public void remove(int serverId) {
        Map<ElementId, VideoAudioElement> videoAudioElementValues = snapshot();
        for (ElementId elementId : videoAudioElementValues.keySet()) {
            // Delete all the elements of this server
            if (elementId.getTimelineId().getServerId() == serverId) {
                remove(elementId);
            }
        }
    }

    public Observer getPlaylistEventsObserver() {
        return playlistEventsObserver;
    }


    public Observer getServersEventsObserver() {
        return serversEventsObserver;
    }

    public Observer getClipEventsObserver() {
        return clipEventsOvserver;
    }

    /**
     * A created timeline discards any elements cached under the same TimelineId rather than
     * refreshing them.
     */
    private void onTimelineCreated(TimelineNotification timelineNotification) {
        // Delete the cached timeline
        remove(timelineNotification.getTimelineHeader().getId());
    }

    private void onTimelineCleared(TimelineNotification timelineNotification) {
        // Delete the cached timeline
        remove(timelineNotification.getTimelineHeader().getId());
    }

    public Observer getTimelineEventsObserver() {
        return timelineEventsObserver;
    }

    /**
     * Called when elements have moved or been removed
     */
    private void onVideoAudioElementsMovedOrRemoved(PlaylistElementNotification notification) {
        // Delete all the cached elements of this playlist
        remove(notification.getPlaylistHeader().getId());
    }

    /**
     * Each notified element replaces the cached one under the same id only if that id is present;
     * uncached elements are skipped. The VideoAudioElementArg itself becomes the cached value. The
     * lock is taken once per element, not for the whole batch.
     */
    private void onVideoAudioElementsUpdated(PlaylistElementNotification notification) {
        for (VideoAudioElementArg newVideoAudioElement : notification.getVideoAudioElements()) {
            synchronized (this) {
                // Update the local cache only if the element is already stored
                if (get(newVideoAudioElement.getId()) != null) {
                    put(newVideoAudioElement.getId(), newVideoAudioElement);
                }
            }
        }
    }

    /**
     * allUpdatedModifiedFields is a set of PlaylistElementUpdateAllType flags tested with
     * containValue; 0 means no field changed and nothing happens. Otherwise the first notified
     * element supplies the new values, so the notification must carry at least one element. Each
     * value is read from the video or audio part that the field belongs to.
     */
    private void onVideoAudioElementsAllUpdated(PlaylistElementNotification notification) {
        int allUpdatedModifiedFields = notification.getAllUpdatedModifiedFields();

        if (allUpdatedModifiedFields != 0) {
            // null and 0 mark a field as unchanged, so a flagged effect type or still mode whose
            // value is 0 is not applied.
            Speed newLeadSpeed = null;
            TimecodeSpan newLeadVideoEffectDuration = null;
            TimecodeSpan newLeadAudioEffectDuration = null;
            int newVideoEffectType = 0;
            int newAudioEffectType = 0;
            int newStillMode = 0;

            VideoAudioElementArg videoAudioElement = notification.getVideoAudioElements().get(0);

            if (PlaylistElementUpdateAllType.containValue(allUpdatedModifiedFields, PlaylistElementUpdateAllType.PlaylistElementUpdateAllTypeSpeed)) {
                newLeadSpeed = videoAudioElement.getVideoElement().getSpeed();
            }

            if (PlaylistElementUpdateAllType.containValue(allUpdatedModifiedFields, PlaylistElementUpdateAllType.PlaylistElementUpdateAllTypeVideoEffectDuration)) {
                newLeadVideoEffectDuration = videoAudioElement.getVideoElement().getEffectDuration();
            }

            if (PlaylistElementUpdateAllType.containValue(allUpdatedModifiedFields, PlaylistElementUpdateAllType.PlaylistElementUpdateAllTypeAudioEffectDuration)) {
                newLeadAudioEffectDuration = videoAudioElement.getAudioElement().getEffectDuration();
            }

            if (PlaylistElementUpdateAllType.containValue(allUpdatedModifiedFields, PlaylistElementUpdateAllType.PlaylistElementUpdateAllTypeVideoEffectType)) {
                newVideoEffectType = videoAudioElement.getVideoElement().getEffectType();
            }

            if (PlaylistElementUpdateAllType.containValue(allUpdatedModifiedFields, PlaylistElementUpdateAllType.PlaylistElementUpdateAllTypeAudioEffectType)) {
                newAudioEffectType = videoAudioElement.getAudioElement().getEffectType();
            }

            if (PlaylistElementUpdateAllType.containValue(allUpdatedModifiedFields, PlaylistElementUpdateAllType.PlaylistElementUpdateAllTypeStillMode)) {
                newStillMode = videoAudioElement.getVideoElement().getStillMode();
            }

            // For every element of the timeline
            Map<ElementId, VideoAudioElement> videoAudioElementValues = snapshot();
            // Only elements whose TimelineId equals the playlist header's id are touched. The
            // setters change the elements the snapshot returns, and put(VideoAudioElement) stores
            // each one again under its id, making it recently used.
            for (VideoAudioElement videoAudioElementFromCache : videoAudioElementValues.values()) {
                if (videoAudioElementFromCache.getId().getTimelineId().equals(notification.getPlaylistHeader().getId())) {
                    // The same lead speed goes to both the video and the audio part of the
                    // element.
                    if (newLeadSpeed != null) {
                        // Update the status
                        videoAudioElementFromCache.getVideoElement().setSpeed(newLeadSpeed);
                        videoAudioElementFromCache.getAudioElement().setSpeed(newLeadSpeed);
                    }

                    // Rounding up depends on the element's effect type before this pass, because
                    // the effect type step below runs later. Example: 10 fields on a fade to/from
                    // black element becomes 10 / 4 * 4 + 4 = 12. A duration of 8 stays 8, and 0 is
                    // copied as 0.
                    if (newLeadVideoEffectDuration != null) {
                        // Round the effect duration up to a multiple of 4 fields for these effect types
                        if ((newLeadVideoEffectDuration.getTotalFields() > 0)
                                && ((newLeadVideoEffectDuration.getTotalFields() % 4 != 0))
                                && ((videoAudioElementFromCache.getVideoElement().getEffectType() == VideoEffectType.VideoEffectTypeFadeToFromBlack)
                                || (videoAudioElementFromCache.getVideoElement().getEffectType() == VideoEffectType.VideoEffectTypeFadeToFromColor)
                                || (videoAudioElementFromCache.getVideoElement().getEffectType() == VideoEffectType.VideoEffectTypeFadeToFromWhite))) {
                            videoAudioElementFromCache.getVideoElement().getEffectDuration().setTotalFields(
                                    (newLeadVideoEffectDuration.getTotalFields() / 4)
                                            * 4 + 4);

                        } else {
                            videoAudioElementFromCache.getVideoElement().getEffectDuration().setTotalFields(newLeadVideoEffectDuration.getTotalFields());
                        }
                    }

                    // Same rule for audio, but only for fade to/from mute: 6 fields becomes 8 and
                    // 12 stays 12. For other audio effect types the lead duration is copied
                    // unchanged.
                    if (newLeadAudioEffectDuration != null) {
                        // Round the effect duration up to a multiple of 4 fields for this effect type
                        if ((newLeadAudioEffectDuration.getTotalFields() > 0)
                                && ((newLeadAudioEffectDuration.getTotalFields() % 4 != 0))
                                && ((videoAudioElementFromCache.getAudioElement().getEffectType() == AudioEffectType.AudioEffectTypeFadeToFromMute))) {
                            videoAudioElementFromCache.getAudioElement().getEffectDuration().setTotalFields(
                                    (newLeadAudioEffectDuration.getTotalFields() / 4)
                                            * 4 + 4);

                        } else {
                            videoAudioElementFromCache.getAudioElement().getEffectDuration().setTotalFields(newLeadAudioEffectDuration.getTotalFields());
                        }
                    }

                    // The new type is set first, then the element's current duration is truncated
                    // for types 67, 99 and 83: 10 fields becomes 8. When duration and type change
                    // together, the truncated value is the one from the step above. For example, a
                    // lead duration of 10 on a fade element is first rounded to 12 and then stays
                    // 12.
                    if (newVideoEffectType != 0) {
                        // Update status
                        videoAudioElementFromCache.getVideoElement().setEffectType(newVideoEffectType);
                        // Round the effect duration down to a multiple of 4 fields for these effect types
                        if ((videoAudioElementFromCache.getVideoElement().getEffectDuration().getTotalFields() % 4 != 0)
                                && ((newVideoEffectType == 67)
                                || (newVideoEffectType == 99)
                                || (newVideoEffectType == 83))) {
                            videoAudioElementFromCache.getVideoElement().getEffectDuration().setTotalFields(
                                    (videoAudioElementFromCache.getVideoElement().getEffectDuration().getTotalFields() / 4)
                                            * 4);
                        }
                    }

                    // Audio follows the same order, with type 67 only: a current duration of 7
                    // fields becomes 4, and 8 stays 8.
                    if (newAudioEffectType != 0) {
                        // Update status
                        videoAudioElementFromCache.getAudioElement().setEffectType(newAudioEffectType);
                        // Round the effect duration down to a multiple of 4 fields for this effect type
                        if ((videoAudioElementFromCache.getAudioElement().getEffectDuration().getTotalFields() % 4 != 0)
                                && (newAudioEffectType == 67)) {
                            videoAudioElementFromCache.getAudioElement().getEffectDuration().setTotalFields(
                                    (videoAudioElementFromCache.getAudioElement().getEffectDuration().getTotalFields() / 4)
                                            * 4);
                        }
                    }

                    // Still mode, like speed, is written to both the video and the audio part.
                    if (newStillMode != 0) {
                        // Update status
                        videoAudioElementFromCache.getVideoElement().setStillMode(newStillMode);
                        videoAudioElementFromCache.getAudioElement().setStillMode(newStillMode);
                    }

                    // Update the local cache
                    put(videoAudioElementFromCache);
                }
            }
        }
    }


    /**
     * Returns the observer for playlist element events, including the update-all handling above.
     */
    public Observer getPlaylistElementEvenObserver() {
        return playlistElementEventsObserver;
    }
}
