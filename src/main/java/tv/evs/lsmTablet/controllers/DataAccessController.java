package tv.evs.lsmTablet.controllers;

import android.os.AsyncTask;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.ClipsBundle;
import tv.evs.commons.cache.CursorCache;
import tv.evs.commons.cache.PlaylistSnapshot;
import tv.evs.commons.cache.QueryCache;
import tv.evs.commons.cache.RowCache;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.ui.OnProgressListener;
import tv.evs.lsmTablet.lruCache.ClipsLruCache;
import tv.evs.lsmTablet.lruCache.TimelineHeadersLruCache;
import tv.evs.lsmTablet.lruCache.VideoAudioElementsLruCache;
import tv.evs.lsmTablet.playlist.PlaylistDataView;
import tv.evs.lsmTablet.search.FilterData;
import tv.evs.lsmTablet.server.SelectableServer;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;
import tv.evs.lsmTablet.utils.QueryBuilder;
import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.multicamGateway.Session;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.playlist.Playlist;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timeline.AudioElement;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.Timeline;
import tv.evs.multicamGateway.data.timeline.TimelineHeader;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.data.timeline.VideoElement;

/**
 * <p>DataAccess Class</p>
 * Manage database, cache and connection access
 */
public class DataAccessController {

    // -- Constants
    /** Logs Tag. */
    public static final String TAG = "DataAccessController";

    // -- attributes
    /** Clips Cache. */
    private ClipsLruCache clipsLruCache;

    /** Timeline Headers Cache. */
    private TimelineHeadersLruCache timelineHeadersLruCache;

    /** Video Audio elements Cache. */
    private VideoAudioElementsLruCache videoAudioElementsLruCache;

    /** Snapshot of the playlist and its reference count. */
    private HashMap<TimelineId, Integer> synchronizedPlaylist;

    /**
     * <p>Constructor</p>
     */
    public DataAccessController() {
        clipsLruCache = new ClipsLruCache();
        timelineHeadersLruCache = new TimelineHeadersLruCache();
        videoAudioElementsLruCache = new VideoAudioElementsLruCache();

        // Maps each synchronized playlist to the number of callers holding it. A key is present
        // only while its count is at least 1.
        synchronizedPlaylist = new HashMap<TimelineId, Integer>();
    }

    // ****************************************************************************************
    // Public methods
    // ****************************************************************************************

    /**
     * <p>Register the notification observers to update Cache.</p>
     */
    public void notificationsRegister(final NotificationsController notificationsController) {
        // Every observer is added with the same value 1. Each registration here has a matching
        // delete in notificationsUnregister, so a new one needs its pair added there too.
        notificationsController.addLocalServerEventsObserver(serversEventsObserver, 1);
        notificationsController.addSdtiServersEventsObserver(serversEventsObserver, 1);

        notificationsController.addLocalServerEventsObserver(
                clipsLruCache.getServersEventsObserver(), 1);
        notificationsController.addSdtiServersEventsObserver(
                clipsLruCache.getServersEventsObserver(), 1);
        notificationsController.addClipEventsObserver(clipsLruCache.getClipEventsObserver(), 1);

        notificationsController.addLocalServerEventsObserver(
                timelineHeadersLruCache.getServersEventsObserver(), 1);
        notificationsController.addTimelineEventsObserver(
                timelineHeadersLruCache.getTimelineEventsObserver(), 1);
        notificationsController.addPlaylistEventsObserver(
                timelineHeadersLruCache.getPlaylistEventsObserver(), 1);
        notificationsController.addPlaylistElemEventsObserver(
                timelineHeadersLruCache.getPlaylistElementEventsObserver(), 1);
        // The clips cache also listens to playlist events, not only clip and server events.
        notificationsController.addPlaylistEventsObserver(
                clipsLruCache.getPlaylistEventsObserver(), 1);
        notificationsController.addClipEventsObserver(
                timelineHeadersLruCache.getClipEventsObserver(), 1);

        notificationsController.addLocalServerEventsObserver(
                videoAudioElementsLruCache.getServersEventsObserver(), 1);
        notificationsController.addTimelineEventsObserver(
                videoAudioElementsLruCache.getTimelineEventsObserver(), 1);
        notificationsController.addPlaylistEventsObserver(
                videoAudioElementsLruCache.getPlaylistEventsObserver(), 1);
        notificationsController.addPlaylistElemEventsObserver(
                videoAudioElementsLruCache.getPlaylistElementEvenObserver(), 1);
        notificationsController.addClipEventsObserver(
                videoAudioElementsLruCache.getClipEventsObserver(), 1);
    }

    /**
     * <p>UnRegister the notification observers to update Cache.</p>
     */
    public void notificationsUnregister(final NotificationsController notificationsController) {
        // Mirrors notificationsRegister one for one. An observer left out here stays attached to
        // the controller.
        notificationsController.deleteLocalServerEventsObserver(serversEventsObserver);
        notificationsController.deleteSdtiServersEventsObserver(serversEventsObserver);

        notificationsController.deleteLocalServerEventsObserver(
                clipsLruCache.getServersEventsObserver());
        notificationsController.deleteSdtiServersEventsObserver(
                clipsLruCache.getServersEventsObserver());
        notificationsController.deleteClipEventsObserver(clipsLruCache.getClipEventsObserver());

        notificationsController.deleteLocalServerEventsObserver(
                timelineHeadersLruCache.getServersEventsObserver());
        notificationsController.deleteTimelineEventsObserver(
                timelineHeadersLruCache.getTimelineEventsObserver());
        notificationsController.deletePlaylistEventsObserver(
                timelineHeadersLruCache.getPlaylistEventsObserver());
        notificationsController.deletePlaylistElemEventsObserver(
                timelineHeadersLruCache.getPlaylistElementEventsObserver());
        notificationsController.deletePlaylistEventsObserver(
                clipsLruCache.getPlaylistEventsObserver());
        notificationsController.deleteClipEventsObserver(
                timelineHeadersLruCache.getClipEventsObserver());

        notificationsController.deleteLocalServerEventsObserver(
                videoAudioElementsLruCache.getServersEventsObserver());
        notificationsController.deleteTimelineEventsObserver(
                videoAudioElementsLruCache.getTimelineEventsObserver());
        notificationsController.deletePlaylistEventsObserver(
                videoAudioElementsLruCache.getPlaylistEventsObserver());
        notificationsController.deletePlaylistElemEventsObserver(
                videoAudioElementsLruCache.getPlaylistElementEvenObserver());
        notificationsController.deleteClipEventsObserver(
                videoAudioElementsLruCache.getClipEventsObserver());
    }

    /**
     * <p>Load data into clip cache.</p>
     * 
     * @param serverId the server id
     * @param firstPage first page to display
     * @param nbPages the number of page to load
     * @param nbClips the number of clips per page
     */
    public void loadClipsInCache(final int serverId, final int firstPage, final int nbPages,
                                 final int nbClips) {
        // Prepare the query
        final QueryCache query = QueryBuilder.buildClipsGridQuery(serverId, firstPage, nbPages);

        try {
            // Open the cursor
            final CursorCache cursor = MulticamGateway.OpenClipCursor(query);

            try {
                // Read the cursor
                final Clip[] clips = new Clip[nbClips * 10];
                // Reads from offset 0 into a buffer of nbClips * 10. With 24 clips per page, at most
                // 240 clips are cached in one pass, whatever firstPage and nbPages select.
                final int item = MulticamGateway.ReadClipCursor(cursor, 0, clips);
                for (int i = 0; i < item; i++) {
                    clipsLruCache.put(clips[i]);
                }
            } finally {
                // Close the cursor
                MulticamGateway.CloseCursor(cursor);
            }
        } catch (final Exception e) {
            // Any failure is logged and swallowed, so the cache may be partly filled.
            EvsLog.e(TAG, "Error loading clips in cache", e);
        }
    }

    /**
     * <p>Add a clip to the cache.</p>
     * 
     * @param clip the clip to add
     */
    public void addClipInCache(final Clip clip) {
        clipsLruCache.put(clip);
    }

    /**
     * <p>Retrieve a clip from the cache or the database if the parameter allow it.</p>
     * 
     * @param clipId id of the clip to retrieve
     * @param fromDatabaseIfNotInCache should we retrieve the clip from the database if not found in
     *            cache
     * @return the retrieved clip
     */
    public Clip getClip(final LsmId clipId, final boolean fromDatabaseIfNotInCache) {
        // A null id returns null without touching the cache or the database.
        if (clipId == null) {
            return null;
        }
        
        Clip clip = clipsLruCache.get(clipId);

        // A cache miss goes to the database only when the caller allows it. Otherwise null is
        // returned.
        if (clip == null && fromDatabaseIfNotInCache) {
            try {
                clip = MulticamGateway.getClipByLsmId(clipId);
                if (clip != null) {
                    // A clip read from the database is cached so the next lookup is served from
                    // memory.
                    clipsLruCache.put(clip);
                    EvsLog.i(TAG, "Clip " + clipId + " not found in cache so loaded from database");
                }
            } catch (final Exception e) {
                // nothing, null will be returned and the calling method must manage it
                EvsLog.e(TAG, "Error reading clip", e);
            }
        }

        return clip;
    }

    /**
     * <p>Get a clip from a string UMID.</p>
     * 
     * @param UMID Strin UMID.
     * @return clip.
     */
    public Clip getClip(final String UMID) {
        // A null or empty UMID returns null at once.
        if (UMID == null || UMID.isEmpty()){
            return null;
        }

        Clip clip = clipsLruCache.get(UMID);

        // Unlike the LsmId lookup, a cache miss here always falls back to the database.
        if (clip == null) {
            try {
                clip = MulticamGateway.getClipByUmId(UMID);
                if (clip != null) {
                    clipsLruCache.put(clip);
                }
            } catch (final Exception e) {
                // nothing, null will be returned and the calling method must manage it
                EvsLog.e(TAG, "Error reading clip " + UMID, e);
            }
        }

        return clip;
    }

    /**
     * <p>Get clips from their UMIDs, from the cache or the database.</p>
     * 
     * @param UMIDs UMIDs clips.
     * @return List of clips.
     */
    public List<Clip> getClips(final Collection<String> UMIDs) {
        // A null from the cache makes the whole list reload from the database, not only the
        // missing clips.
        List<Clip> allClips = this.clipsLruCache.get(UMIDs);

        if (allClips == null) {
            try {
                // Arrays.asList returns a fixed-size list backed by the array, so callers cannot
                // add or remove elements. If the database read fails, null is returned.
                allClips = Arrays.asList(MulticamGateway.getClipsByUmId(UMIDs));
                EvsLog.i(TAG, "List of clips not found in cache so loaded from database");
                for (final Clip clip : allClips) {
                    clipsLruCache.put(clip);
                }
            } catch (final Exception e) {
                // nothing, null will be returned and the calling method must manage it
                EvsLog.e(TAG, "Error reading clips", e);
            }
        }

        return allClips;
    }

    /**
     * <p>Returns the keywords from the database, ordered by number</p>
     * 
     * @return keywords by number
     * @throws Exception exception
     */
    public ParcelableSparseArray getKeywords() throws Exception {
        final ParcelableSparseArray keywords = new ParcelableSparseArray();

        // prepare the query : order by
        final QueryCache query = new QueryCache();
        query.orderByAsc("Number");

        // Open the cursor
        final CursorCache cursorCache = MulticamGateway.OpenKeywordCursor(query);

        // Keywords are read in batches of 32 at the running offset. A short batch ends the loop.
        // For example, 70 keywords read as 32, 32, 6; exactly 64 need a third read that returns 0.
        final int itemsPerRequest = 32;
        // Read the cursor
        int readKeywords = 0;
        int readItems;
        try {
            do {
                // A fresh array on each pass keeps entries from the previous batch out of this one.
                final Keyword[] returnedKeywords = new Keyword[itemsPerRequest];
                readItems = MulticamGateway.ReadKeywordCursor(cursorCache, readKeywords,
                        returnedKeywords);
                readKeywords += readItems;
                for (int i = 0; i < readItems; i++) {
                    // Keyed by keyword number, so a repeated number keeps the last keyword read.
                    keywords.put(returnedKeywords[i].getNumber(), returnedKeywords[i].getKeyword());
                }
            } while (readItems == itemsPerRequest); // restart if there is more items to read
        } finally {
            MulticamGateway.CloseCursor(cursorCache);
        }
        return keywords;
    }

    /**
     * <p>Synchronize the playlist, inform the SDM to keep it up to date with the remote server.</p>
     * 
     * @param playlistId the playlist id to synchronize.
     */
    public void synchronizePlaylist(final TimelineId playlistId) {
        // Reference counting keeps one gateway synchronization per playlist however many callers
        // ask for it. Only the first caller reaches the gateway; later callers just raise the
        // count. For example, two calls leave a count of 2, and only the second matching
        // removeSynchronizedPlaylist releases it.
        final Integer reference = synchronizedPlaylist.get(playlistId);
        int err = 0;

        if (reference == null) {
            err = MulticamGateway.synchronizedPlaylist(playlistId);

            // The entry is stored only when the gateway returns 0. After a failure the next call
            // tries the gateway again, and a removeSynchronizedPlaylist for this id finds no entry
            // and does nothing.
            if (err == 0) {
                EvsLog.d(TAG, "Synchronized playlist " + playlistId);
                synchronizedPlaylist.put(playlistId, 1);
            } else {
                EvsLog.e(TAG, "Error synchronizing playlist " + playlistId);
            }
        } else {
            synchronizedPlaylist.put(playlistId, reference + 1);
        }
    }

    /**
     * <p>Removes a synchronized playlist.</p>
     * 
     * @param playlistId the playlist id to synchronize.
     */
    public void removeSynchronizedPlaylist(final TimelineId playlistId) {
        final Integer reference = synchronizedPlaylist.get(playlistId);

        // Only the last holder, at count 1, stops the gateway synchronization and drops the
        // playlist's cached video/audio elements. Above 1 the count just drops by one. With no
        // entry (never synchronized, or already reset) the call does nothing.
        if (reference != null && reference == 1) {
            EvsLog.d(TAG, "Remove synchronized playlist " + playlistId);
            MulticamGateway.removeSynchronizedPlaylist(playlistId);
            videoAudioElementsLruCache.remove(playlistId);
            synchronizedPlaylist.remove(playlistId);
        } else if (reference != null) {
            synchronizedPlaylist.put(playlistId, reference - 1);
        }
    }

    /**
     * <p>Create a new snapshot on the header.</p>
     * 
     * @param header playlist header
     * @return created snapshot
     */
    public PlaylistSnapshot createPlayListSnapShot(final PlaylistHeader header) {
        //TODO: Why this doesn't use the synchronize method.
        return MulticamGateway.createPlaylistSnapshot(header);
    }

    /**
     * <p>Close a snapshot on the playlist.</p>
     * 
     * @param snapshot playlist snapshot
     */
    public void closePlaylistSnapshot(final PlaylistSnapshot snapshot) {
        // Each snapshot from createPlayListSnapShot is meant to be closed here.
        MulticamGateway.ClosePlaylistSnapshot(snapshot);
    }

    /**
     * <p>Fetch Video and Audio elements in the playlist.</p>
     * 
     * @param snapShot snapshot to fetch elements
     * @param fetchOffset start offset for fetching elements
     * @param fetchSize number of elements to fetch
     * @return audio video elements fetched in a list
     */
    public List<VideoAudioElement> fetchVideoAudioElement(final PlaylistSnapshot snapShot,
                                                          final int fetchOffset, final int fetchSize) {
        final List<VideoAudioElement> videoAudioElements = new ArrayList<VideoAudioElement>();
        try {
            // Read video elements in the given range
            final VideoElement[] videoFetched = new VideoElement[fetchSize];
            final int readVideoElements = MulticamGateway.readPlaylistSnapshotVideoElements(
                    snapShot, fetchOffset, videoFetched);

            // Read audio elements in the given range
            final AudioElement[] audioFetched = new AudioElement[fetchSize];
            final int readAudioElements = MulticamGateway.ReadPlaylistSnapshotAudioElements(
                    snapShot, fetchOffset, audioFetched);

            // Video and audio are paired by index, so the result holds the smaller of the two
            // counts. With fetchSize 20, 20 video and 18 audio elements give 18 pairs.
            for (int i = 0;
                 /* Analyze only the fetched elements */
                 (i < readAudioElements) && (i < readVideoElements); i++) {
                videoAudioElements.add(new VideoAudioElement(videoFetched[i], audioFetched[i]));
            }

            EvsLog.d(TAG, "Fetch Offset: " + fetchOffset + " size: " + fetchSize +
                    " ReadElements: " + videoAudioElements.size());
        } catch (final Exception e) {
            // On failure the pairs built so far, possibly none, are returned. The method never
            // returns null.
            EvsLog.e(TAG, "Error in fetchAudioVideoElementInPlaylist", e);
        }
        return videoAudioElements;
    }

    /**
     * <p>Add a timeline header to the cache.</p>
     * 
     * @param header timeline header to add
     */
    public void addTimelineHeaderInCache(final TimelineHeader header) {
        timelineHeadersLruCache.put(header);
    }

    /**
     * <p>Retrieve a playlist header from the cache or database if needed.</p>
     * 
     * @param id playlist id
     * @return playlist header retrieved
     */
    public PlaylistHeader getPlaylistHeader(final TimelineId id) {
        TimelineHeader header = timelineHeadersLruCache.get(id);
        // A cached header that is not track-synchronized counts as a miss and is re-read from the
        // database.
        if (header == null || !header.isTrackSynchronized()) {
            // Cleared so a failed or empty database read returns null rather than the
            // unsynchronized cached header.
            header = null;
            try {
                EvsLog.i(TAG, "Playlist " + id + " not in cache so read from database");
                final Timeline playlist = MulticamGateway.getPlayListByNumber(id.getServerId(),
                        id.getNumber(), true);
                if (playlist != null) {
                    header = playlist.getHeader();
                    timelineHeadersLruCache.put(header);
                }
            } catch (final Exception e) {
                EvsLog.e(TAG, "Error reading PlaylistHeader for number " + id.getNumber(), e);
            }
        }
        return (PlaylistHeader) header;
    }

    /**
     * <p>Retrieve a playlist or timeline header from the cache or database if needed.</p>
     * 
     * @param id timeline id
     * @return timeline header retrieved
     */
    public TimelineHeader getPlaylistOrTimelineHeader(final TimelineId id) {
        TimelineHeader header = timelineHeadersLruCache.get(id);
        if (header == null) {
            try {
                EvsLog.i(TAG, "Playlist or timeline " + id + " not in cache so read from database");
                // Playlists are tried before timelines for the same server and number.
                Timeline timeline = MulticamGateway.getPlayListByNumber(id.getServerId(),
                        id.getNumber(), true);
                if (timeline == null) {
                    timeline = MulticamGateway.getTimelineByNumber(id.getServerId(),
                            id.getNumber(), true);
                }
                if (timeline != null) {
                    header = timeline.getHeader();
                    timelineHeadersLruCache.put(header);
                } else {
                    // A number found neither as playlist nor as timeline gets an empty header. It
                    // is not cached, so the next call queries the database again.
                    header = new PlaylistHeader(id); // empty and not persisted header
                }
            } catch (final Exception e) {
                // A database error returns null, not the empty header.
                EvsLog.e(TAG, "Error reading PlaylistHeader for number " + id, e);
            }
        }
        return header;
    }

    /**
     * <p>Retrieve a video and audio element from the cache or database if needed.</p>
     * 
     * @param id audio video element id
     * @return audio video element retrieved
     */
    public VideoAudioElement getVideoAudioElement(final ElementId id) {
        VideoAudioElement videoAudioElement = videoAudioElementsLruCache.get(id);
        if (videoAudioElement == null) {
            try {
                EvsLog.i(TAG, "Element " + id + " not found in cache so read from database");
                // Only elements that were actually found are cached. Errors are logged and null is
                // returned.
                videoAudioElement = MulticamGateway.getVideoAudioElementByElementId(id);
                if (videoAudioElement != null) {
                    videoAudioElementsLruCache.put(videoAudioElement);
                }
            } catch (final Exception e) {
                EvsLog.e(TAG, "Error reading Audio Video element for id " + id, e);
            }
        }
        return videoAudioElement;
    }

    /**
     * <p>Retrieve the list of timelines and playlist headers.</p>
     * 
     * @param task UI task
     * @param serverId the server id
     * @param timelineNumbers numbers of the headers to retrieve
     * @return list of timeline headers retrieved
     */
    public SparseArray<TimelineHeader> getPlaylistOrTimelineHeaders(
            final AsyncTask<Void, Void, SparseArray<PlaylistDataView>> task, final int serverId,
            final List<Integer> timelineNumbers) throws Exception {
        final SparseArray<TimelineHeader> headers = new SparseArray<TimelineHeader>();

        // First, get the timelines
        final QueryCache timelinesQuery = new QueryCache();
        timelinesQuery.equals("ServerId", serverId);
        final CursorCache timelineCursorCache = MulticamGateway.OpenTimelineCursor(timelinesQuery);
        // Timelines are read only if their cursor opened. The playlist pass below runs either way.
        if (timelineCursorCache.isOpened()) {
            final int itemsPerRequest = 32;
            // Read the cursor
            int readTimelines = 0;
            int readItems;
            try {
                do {
                    final Timeline[] returnedTimelines = new Timeline[itemsPerRequest];

                    // Check if the task has been canceled
                    if (task.isCancelled()) {
                        // Skipping the cache
                        return null;
                    }

                    readItems = MulticamGateway.ReadTimelineCursor(timelineCursorCache, readTimelines,
                            returnedTimelines);

                    for (int i = 0; i < readItems; i++) {
                        // Only requested numbers are kept. contains boxes the int header number to
                        // match the Integer list.
                        if (timelineNumbers.contains(returnedTimelines[i].getHeader().getNumber())) {
                            headers.put(returnedTimelines[i].getHeader().getNumber(),
                                    returnedTimelines[i].getHeader());
                        }
                    }
                    readTimelines += readItems;
                } while (readItems == itemsPerRequest); // restart if there is more items to read
            } finally {
                MulticamGateway.CloseCursor(timelineCursorCache);
            }
        }

        // Then, get the playlists, as they overwrite the timeline headers
        final QueryCache playlistsQuery = new QueryCache();
        playlistsQuery.equals("ServerId", serverId);
        final CursorCache playlistCursorCache = MulticamGateway.OpenPlaylistCursor(playlistsQuery);
        final int itemsPerRequest = 32;
        // Read the cursor
        int readPlaylists = 0;
        int readItems;
        try {
            do {
                final Playlist[] returnedPlaylists = new Playlist[itemsPerRequest];

                // Check if the task has been canceled
                if (task.isCancelled()) {
                    // Skipping the cache
                    return null;
                }

                readItems = MulticamGateway.ReadPlaylistCursor(playlistCursorCache, readPlaylists,
                        returnedPlaylists);

                for (int i = 0; i < readItems; i++) {
                    if (timelineNumbers.contains(returnedPlaylists[i].getHeader().getNumber())) {
                        headers.put(returnedPlaylists[i].getHeader().getNumber(),
                                returnedPlaylists[i].getHeader());
                    }
                }
                readPlaylists += readItems;

            } while (readItems == itemsPerRequest); // restart if there is more items to read
        } finally {
            MulticamGateway.CloseCursor(playlistCursorCache);
        }

        // Add empty headers if there no header for the a timeline number
        for (final Integer number : timelineNumbers) {
            if (headers.get(number) == null) {
                headers.put(number, PlaylistHeader.getEmptyPlaylistHeader(new TimelineId(serverId,
                        number)));
            }
        }

        return headers;
    }

    /**
     * Read suggestion for clip names from File Repository.
     * 
     * @param stringToSearch string to search
     * @param suggestionClipNameList suggestion clip name list
     * @param hitsList hits list
     */
    public void fillClipNameTextSearchSuggestion(final String stringToSearch,
                                                 final List<String> suggestionClipNameList,
                                                 final int[] hitsList) {
        MulticamGateway.fillClipNameTextSearchSuggestions(stringToSearch, suggestionClipNameList,
                hitsList);
    }

    /**
     * Read suggestion for keywords from File Repository.
     * 
     * @param stringToSearch string to search
     * @param suggestionKeywordsList suggestion keywords list
     * @param hitsList hits list
     */
    public void fillKeywordsTextSearchSuggestion(final String stringToSearch,
                                                 final List<String> suggestionKeywordsList,
                                                 final int[] hitsList) {
        MulticamGateway.fillKeywordsTextSearchSuggestions(stringToSearch, suggestionKeywordsList,
                hitsList);
    }

    /**
     * <p>Count the clips matching the filter.</p>
     * 
     * @param filterServerList servers to get clips
     * @param filterData filter data
     * @return the number of clips
     */
    public int getClipsCount(final ArrayList<SelectableServer> filterServerList,
                             final FilterData filterData) throws Exception {
        // The page size and missing-clip flag are irrelevant here because only the cursor's total
        // count is read.
        final QueryCache query = QueryBuilder.buildClipsListQuery(filterServerList,
                0, false, filterData);

        // Open the cursor
        final CursorCache cursor = MulticamGateway.OpenClipCursor(query);
        try {
            return MulticamGateway.TotalItemsCursor(cursor);
        } finally {
            MulticamGateway.CloseCursor(cursor);
        }
    }

    /**
     * <p>Load the list of clips requested into a list.</p>
     * 
     * @param filterServerList servers to get clips
     * @param totalItemToRead total number of clips to read
     * @param fillMissingClips fill missing clips
     * @param filterData filter data
     * @param firstClipToGetInCursor offset of the first clip to read in the cursor
     * @param itemsToRead number of clips to read
     * @return the bundle containing the list of clips
     */
    public ClipsBundle getClips(final ArrayList<SelectableServer> filterServerList,
                                final int totalItemToRead,
                                final boolean fillMissingClips, final FilterData filterData,
                                final int firstClipToGetInCursor, final int itemsToRead)
        throws Exception {
        final ClipsBundle clipsBundle = new ClipsBundle();
        final QueryCache query = QueryBuilder.buildClipsListQuery(filterServerList,
                totalItemToRead, fillMissingClips, filterData);

        // Open the cursor
        final CursorCache cursor = MulticamGateway.OpenClipCursor(query);

        try {
            // Read the cursor
            final Clip[] clips = new Clip[itemsToRead];
            // Reads up to itemsToRead clips starting at firstClipToGetInCursor.
            final int item = MulticamGateway.ReadClipCursor(cursor, firstClipToGetInCursor, clips);

            // The operation number is read while the cursor is still open and returned with the clips.
            clipsBundle.setOperationNumber(cursor.getLastOperationsNumber());
            for (int i = 0; i < item; i++) {
                clipsBundle.getClips().add(clips[i]);
            }
        } finally {
            MulticamGateway.CloseCursor(cursor);
        }

        return clipsBundle;
    }

    /**
     * Get the list of active trains.
     * 
     * @param serverId the server where to get active trains
     * @return the map containing the active train
     */
    public HashMap<Character, Clip> getActiveTrains(final int serverId) throws Exception {
        final HashMap<Character, Clip> activeTrains = new HashMap<Character, Clip>();
        final QueryCache query = QueryBuilder.buildTrainsListQuery(serverId);

        // Open the cursor
        final CursorCache cursor = MulticamGateway.OpenClipCursor(query);

        try {
            // Read the cursor
            final Clip[] clips = new Clip[12];
            final int item = MulticamGateway.ReadClipCursor(cursor, 0, clips);

            for (int i = 0; i < item; i++) {
                // Keyed by camera, so a later clip for the same camera replaces the earlier one.
                activeTrains.put(clips[i].getCamera(), clips[i]);
            }
        } finally {
            MulticamGateway.CloseCursor(cursor);
        }

        return activeTrains;
    }

    public SparseIntArray getNbClipByServer() throws Exception {
        final SparseIntArray nbClips = new SparseIntArray();

        // If the cursor is null or not opened, an empty array is returned and the failure is only
        // logged.
        final CursorCache cursor = MulticamGateway.OpenViewCursor(2);
        if (cursor != null && cursor.isOpened()) {
            try {
                // get the number of view pages
                final int itemCount = MulticamGateway.TotalItemsCursor(cursor);

                if (itemCount > 0) {
                    // read all view items
                    final RowCache rows[] = new RowCache[itemCount];
                    final int readViewItems = MulticamGateway.ReadViewCursor(cursor, 0, rows);

                    // append the number of clips on each server
                    for (int i = 0; i < readViewItems; i++) {
                        final int count = rows[i].getInt("NbClips");
                        final int serverId = rows[i].getInt("ServerId");
                        // A server id appearing twice keeps the last count read.
                        nbClips.put(serverId, count);
                    }
                }
            } finally {
                MulticamGateway.CloseCursor(cursor);
            }
        } else {
            // cursor not opened
            EvsLog.e(TAG, "getNbClipByServer: cursor not opended");
        }

        return nbClips;
    }

    /**
     * <p>Retrieve the clips count on the corresponding server</p>
     * 
     * @param serverId the server id to check clips count
     * @return clips count on the server
     * @throws Exception any exception occurred retrieving the count
     */
    public int getNbClipOnServer(final int serverId) throws Exception {
        final QueryCache query = new QueryCache();
        query.equals("ServerId", serverId);

        final CursorCache cursor = MulticamGateway.OpenViewCursor(2, query);
        int count = 0;
        if (cursor != null && cursor.isOpened()) {
            try {
                // get the number of view pages
                final int itemCount = MulticamGateway.TotalItemsCursor(cursor);

                if (itemCount > 0) {
                    // read all view items
                    final RowCache rows[] = new RowCache[itemCount];
                    final int readViewItems = MulticamGateway.ReadViewCursor(cursor, 0, rows);

                    // read the number of clips on the server
                    if (readViewItems == 1) {
                        count = rows[0].getInt("NbClips");
                    }
                }
            } finally {
                MulticamGateway.CloseCursor(cursor);
            }
        } else {
            // cursor not opened
            EvsLog.e(TAG, "getNbClipOnServer: cursor not opened");
        }

        return count;
    }

    public SparseIntArray getNbPlaylistByServer() throws Exception {
        final SparseIntArray nbplaylist = new SparseIntArray();

        final CursorCache cursor = MulticamGateway.OpenViewCursor(3);
        if (cursor != null && cursor.isOpened()) {
            try {
                // get the number of view pages
                final int itemCount = MulticamGateway.TotalItemsCursor(cursor);

                if (itemCount > 0) {
                    // read all view items
                    final RowCache rows[] = new RowCache[itemCount];
                    final int readViewItems = MulticamGateway.ReadViewCursor(cursor, 0, rows);

                    // append the number of playlists on each server
                    for (int i = 0; i < readViewItems; i++) {
                        final int count = rows[i].getInt("NbPlaylists");
                        final int serverId = rows[i].getInt("ServerId");
                        // Playlist counts are keyed by server id, and a repeated id keeps the last
                        // row.
                        nbplaylist.put(serverId, count);
                        EvsLog.i(TAG, "nbPlaylists " + Integer.toString(count) + " on server " +
                                Integer.toString(serverId));
                    }
                }
            } finally {
                MulticamGateway.CloseCursor(cursor);
            }
        } else {
            // cursor not opened
            EvsLog.e(TAG, "getNbnbPlaylistByServer: cursor not opened");
        }

        return nbplaylist;
    }

    public SparseIntArray getNbClipOnPage(final int nbItemsPerPage) throws Exception {
        final SparseIntArray nbClipOnPage = new SparseIntArray();
        final QueryCache query = QueryBuilder.buildPageDataQuery(nbItemsPerPage);

        final CursorCache cursor = MulticamGateway.OpenViewCursor(0, query);
        if (cursor != null && cursor.isOpened()) {
            try {
                // get the number of view pages
                final int itemCount = MulticamGateway.TotalItemsCursor(cursor);

                if (itemCount > 0) {
                    // read all view items
                    final RowCache rows[] = new RowCache[itemCount];

                    final int readViewItems = MulticamGateway.ReadViewCursor(cursor, 0, rows);

                    // append the number of clips on each page
                    for (int i = 0; i < readViewItems; i++) {
                        final int nbClips = rows[i].getInt("NbClips");
                        final int page = rows[i].getInt("Page");
                        // Maps page number to clip count, built from a query sized by nbItemsPerPage.
                        nbClipOnPage.put(page, nbClips);
                    }
                }
            } finally {
                MulticamGateway.CloseCursor(cursor);
            }
        } else {
            // cursor not opened
            EvsLog.e(TAG, "getNbClipOnPage: cursor not opended");
        }

        return nbClipOnPage;
    }

    public SparseIntArray getNbClipOnBank(final int currentBankNumber, final int nbItemsPerPage)
            throws Exception {
        final SparseIntArray nbClipOnPage = new SparseIntArray();
        final QueryCache query = QueryBuilder.buildPageBankDataQuery(currentBankNumber,
                nbItemsPerPage);

        final CursorCache cursor = MulticamGateway.OpenViewCursor(1, query);
        if (cursor != null && cursor.isOpened()) {
            try {
                // get the number of view pages
                final int itemCount = MulticamGateway.TotalItemsCursor(cursor);

                if (itemCount > 0) {
                    // read all view items
                    final RowCache rows[] = new RowCache[itemCount];
                    final int readViewItems = MulticamGateway.ReadViewCursor(cursor, 0, rows);

                    // append the number of clips on each bank
                    for (int i = 0; i < readViewItems; i++) {
                        final int count = rows[i].getInt("NbClips");
                        final int page = rows[i].getInt("Bank");
                        // Keys are bank numbers, taken from the "Bank" column.
                        nbClipOnPage.put(page, count);
                    }
                }
            } finally {
                MulticamGateway.CloseCursor(cursor);
            }
        } else {
            // cursor not opened
            EvsLog.e(TAG, "getNbClipOnPage: cursor not opended");
        }

        return nbClipOnPage;
    }

    /**
     * Reads lines written by saveKeywords in the form "number = keyword". A missing or unreadable
     * file is logged and gives an empty or partial result.
     */
    public ParcelableSparseArray getKeywords(final String usbPath) {
        final ParcelableSparseArray keywords = new ParcelableSparseArray();
        try {
            final FileInputStream fIn = new FileInputStream(usbPath);
            final InputStreamReader isr = new InputStreamReader(fIn);
            final BufferedReader buffreader = new BufferedReader(isr);
            String readString;
            try {
                do {
                    readString = buffreader.readLine();
                    if (readString != null) {
                        // Only the first two parts are used, so "3 = a = b" stores "a". A line without
                        // " = " is skipped.
                        final String[] keywordString = readString.split(" = ");
                        if (keywordString.length >= 2) {
                            // A non-numeric number part throws NumberFormatException, which is not
                            // caught here and reaches the caller.
                            keywords.put(Integer.parseInt(keywordString[0]), keywordString[1]);
                        }
                    }
                } while (readString != null);
            } finally {
                isr.close();
                buffreader.close();
                fIn.close();
            }

        } catch (final FileNotFoundException e) {
            EvsLog.e(TAG, "", e);
        } catch (final IOException e) {
            EvsLog.e(TAG, "", e);
        }
        return keywords;
    }

    // TODO Rename "usbPath" as "path"
    public int saveKeywords(final ArrayList<Keyword> keywords, final String usbPath) {
        try {
            final FileOutputStream fOut = new FileOutputStream(usbPath);
            final OutputStreamWriter osw = new OutputStreamWriter(fOut);
            final BufferedWriter buffwriter = new BufferedWriter(osw);

            try {
                for (int i = 0; i < keywords.size(); i++) {
                    // Writes the "number = keyword" format that getKeywords(String) reads back. A
                    // keyword containing " = " therefore reads back cut at that point.
                    buffwriter.write(keywords.get(i).getNumber() + " = " + keywords.get(i).getKeyword());
                    buffwriter.newLine();
                    buffwriter.flush();
                }
            } finally {
                buffwriter.close();
                osw.close();
                fOut.close();
            }

            // Returns 0 after all lines are written, and -1 when opening or writing fails.
            return 0;
        } catch (final FileNotFoundException e) {
            EvsLog.e(TAG, "", e);
        } catch (final IOException e) {
            EvsLog.e(TAG, "", e);
        }
        return -1;
    }

    public long applyKeywords(final Session session, final ParcelableSparseArray keywords,
                              final String usbPath,
                              final OnProgressListener onFinishedListener) {
        final ArrayList<Keyword> kws = new ArrayList<Keyword>();
        // Rebuilds Keyword objects from the number-to-text pairs, keeping the array's order.
        for (int i = 0; i < keywords.size(); i++) {
            kws.add(new Keyword(keywords.keyAt(i), keywords.valueAt(i)));
        }

        final ApplyKeywordsTask task = new ApplyKeywordsTask();
        // The argument order (path, keywords, listener, session) must match the casts in
        // doInBackground. THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
        // instead of queuing behind them.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, usbPath, kws,
                onFinishedListener,
                session);
        // Returns 0 as soon as the task starts. The real result arrives through the listener's
        // onFinished.
        return 0;
    }

    public long applyKeywords(final Session session, final ArrayList<Keyword> keywords,
                              final String usbPath,
                              final OnProgressListener onFinishedListener) {
        final ApplyKeywordsTask task = new ApplyKeywordsTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, usbPath, keywords,
                onFinishedListener, session);

        return 0;
    }

    public void saveCurrentKeywords(final String usbPath) throws Exception {
        // Reads the keywords from the database, then writes them to the file. saveKeywords' result
        // is dropped here, so a write failure is only logged.
        final ParcelableSparseArray keywords = getKeywords();
        final ArrayList<Keyword> kws = new ArrayList<Keyword>();

        for (int i = 0; i < keywords.size(); i++) {
            kws.add(new Keyword(keywords.keyAt(i), keywords.valueAt(i)));
        }

        saveKeywords(kws, usbPath);
    }

    // TODO inner ASyncTask
    private class ApplyKeywordsTask extends AsyncTask<Object, Integer, Integer> {

        private OnProgressListener mListener;

        @Override
        protected Integer doInBackground(final Object... arg0) {
            final String usbPath = (String) arg0[0];
            final ArrayList<Keyword> keywords = (ArrayList<Keyword>) arg0[1];
            final OnProgressListener listener = (OnProgressListener) arg0[2];
            // Set on the background thread and read in onPostExecute on the UI thread. AsyncTask
            // makes writes made in doInBackground visible there.
            mListener = listener;
            final Session activeSession = (Session) arg0[3];

            // the file name without its extension
            final String[] tempString = usbPath.split("\\.");
            // The gateway result is narrowed to int and handed to onPostExecute.
            return (int) MulticamGateway.ApplyKeywords(activeSession, tempString[0], keywords);
        }

        @Override
        protected void onProgressUpdate(final Integer... progress) {
            mListener.onProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(final Integer result) {
            // Runs on the UI thread with the gateway result and null as the second argument.
            mListener.onFinished(result, null);
        }
    }

    // ****************************************************************************************
    // Private methods
    // ****************************************************************************************

    /**
     * <p>Remove the synchronized the playlist for the corresponding server id</p>
     * 
     * @param serverId the server id
     */
    private void resetSynchronizedPlaylist(final int serverId) {
        // Ids are collected first and removed afterwards, because removing from the HashMap while
        // iterating its keySet would throw ConcurrentModificationException.
        final ArrayList<TimelineId> toBeRemove = new ArrayList<TimelineId>();

        // This only forgets the reference counts. It neither calls the gateway nor evicts cached
        // elements. The next synchronizePlaylist for one of these ids reaches the gateway again.
        for (final TimelineId id : synchronizedPlaylist.keySet()) {
            if (id.getServerId() == serverId) {
                toBeRemove.add(id);
            }
        }

        for (final TimelineId id : toBeRemove) {
            synchronizedPlaylist.remove(id);
        }
    }

    // ****************************************************************************************
    // Events handling / Notifications
    // ****************************************************************************************

    /**
     * <p>Handles server status events</p>
     */
    private Observer serversEventsObserver = new Observer() {
        @Override
        public void update(final Observable observable, final Object data) {
            // This observer is registered for both local and SDTI server events, and each event's
            // data is cast to a connection status notification.
            final ServerConnectionStatusNotification notification = (ServerConnectionStatusNotification) data;

            final ServerConnectionState connectionState = notification.getServerConnectionState();

            // Statuses 4 to 7 all clear this server's synchronization counts. Every other status
            // leaves them as they are.
            switch (connectionState.getServerConnectionStatus()) {
            // remove all synchronized playlist of this server
                case 4:
                case 5:
                case 6:
                case 7:
                    // The server serial number is compared with TimelineId.getServerId() when
                    // resetting.
                    resetSynchronizedPlaylist(connectionState.getServer().getSerialNumber());
                    break;
                default:
                    break;
            }
        }
    };
}
