/*
 * Maps the natives of the multicam gateway onto the in-memory ReplayServer, which server() fetches
 * afresh on every call instead of caching it, so the current server serves each call. Most natives
 * pass their arguments straight to one ReplayServer method and return its result. The snapshot and
 * synchronize calls reach server.timelines through server.locked(...), and the playlist and
 * element edits through server.withLink with the session handle, where PreloadPlaylist returns 0
 * if the link is null. _RemoveSynchronizedPlaylist does not touch the server and returns 0.
 */
package tv.evs.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tv.evs.multicamGateway.Session;

/**
 * Stand-in for the native gateway (LinXApi, MulticamGatewayExt): the natives of
 * multicamGateway.MulticamGateway, answered by the in-memory {@link ReplayServer}. Arguments are
 * taken in the order the callers really pass them, which for some calls differs from the native
 * parameter names (noted where it does).
 */
@Implements(className = "tv.evs.multicamGateway.MulticamGateway", isInAndroidSdk = false)
public class ShadowMulticamGateway {

    private static ReplayServer server() {
        return ReplayServer.get();
    }

    // ---------------------------------------------------------------- library

    @Implementation
    protected static void SetLocalIpAddress(String ipAddr) {
        server().setLocalIpAddress(ipAddr);
    }

    @Implementation
    protected static String GetLibraryInfo() {
        return server().libraryInfo();
    }

    // ---------------------------------------------------------------- discovery and sessions

    @Implementation
    protected static byte[] _DiscoverServers() {
        return server().discoverServers();
    }

    /** remote is the index of the LSM remote; LsmNumber the session options. */
    @Implementation
    protected static long _OpenSessionAndAssociateLSM(long currentHandle, String mtpcIp, int remote, Session caller,
            int LsmNumber) {
        return server().openSession(mtpcIp, remote, true);
    }

    /** remote is the session options (a session without remote). */
    @Implementation
    protected static long _OpenSession(long currentHandle, String mtpcIp, Session caller, int remote) {
        return server().openSession(mtpcIp, -1, false);
    }

    @Implementation
    protected static boolean _CloseSession(long handRemember) {
        return server().closeSession(handRemember);
    }

    @Implementation
    protected static byte[] _GetVisibleServers(long Handle) {
        return server().visibleServers(Handle);
    }

    @Implementation
    protected static byte[] _GetConfiguration(long Handle) {
        return server().configuration(Handle);
    }

    @Implementation
    protected static byte[] GetPlayerState(long handRemember, byte[] jsonPlayerState) {
        return server().playerState(handRemember, jsonPlayerState);
    }

    @Implementation
    protected static byte[] GetLsmRemoteState(long handRemember) {
        return server().remoteState(handRemember);
    }

    @Implementation
    protected static long SelectPageBank(long handRemember, int page, int bank) {
        return server().selectPageBank(handRemember, page, bank);
    }

    @Implementation
    protected static long SelectServerId(long handRemember, int LsmId) {
        return server().selectServerId(handRemember, LsmId);
    }

    // ---------------------------------------------------------------- metadata cache and cursors

    @Implementation
    protected static long _OpenClipCursor(byte[] jsonQuery) {
        return server().openCursor("Clips", 0, jsonQuery);
    }

    @Implementation
    protected static long _OpenKeywordCursor(byte[] jsonQuery) {
        return server().openCursor("Keywords", 0, jsonQuery);
    }

    @Implementation
    protected static long _OpenViewCursor(int requestId) {
        return server().openCursor("View", requestId, null);
    }

    @Implementation
    protected static long _OpenViewCursor(int requestId, byte[] jsonQuery) {
        return server().openCursor("View", requestId, jsonQuery);
    }

    @Implementation
    protected static byte[] _ReadClipCursor(long clipCursorHandle, int startIndex, int itemsCount, boolean fullUpdate) {
        return server().readCursor(clipCursorHandle, startIndex, itemsCount);
    }

    @Implementation
    protected static byte[] _ReadKeywordCursor(long keywordCursorHandle, int startIndex, int itemsCount,
            boolean fullUpdate) {
        return server().readCursor(keywordCursorHandle, startIndex, itemsCount);
    }

    @Implementation
    protected static byte[] _ReadViewCursor(long clipCursorHandle, int startIndex, int itemsCount) {
        return server().readCursor(clipCursorHandle, startIndex, itemsCount);
    }

    @Implementation
    protected static int _TotalItemsCursor(long cursorHandle) {
        return server().totalItems(cursorHandle);
    }

    @Implementation
    protected static int _GetCursorOperationsNumber(long cursorHandle) {
        return server().operationsNumber(cursorHandle);
    }

    @Implementation
    protected static int _CloseCursor(long serverCursorHandle) {
        return server().closeCursor(serverCursorHandle);
    }

    /** sessionsHandles holds the serial numbers of the servers to search. */
    @Implementation
    protected static byte[] _GetTextSearchSuggestions(byte[] text, byte[] sessionsHandles) {
        return server().textSearchSuggestions(text, sessionsHandles);
    }

    @Implementation
    protected static byte[] GetServerIdsInMetadata() {
        return server().serverIdsInMetadata();
    }

    @Implementation
    protected static long ClearMetadataCache(int serialNumber) {
        return server().clearMetadataCache(serialNumber);
    }

    // ---------------------------------------------------------------- clips

    /** The clip as it is, then as it should become. */
    @Implementation
    protected static long UpdateClip(long handRemember, byte[] jsonClipWithNewMetaData, byte[] jsonClipToBeUpdated) {
        return server().updateClip(handRemember, jsonClipWithNewMetaData, jsonClipToBeUpdated);
    }

    /** The clip to copy, then the clip to create (its location, ids empty). */
    @Implementation
    protected static long CopyClip(long handRemember, byte[] jsonCopyClip, byte[] jsonPasteClip, int copyMode) {
        return server().copyClip(handRemember, jsonCopyClip, jsonPasteClip, copyMode);
    }

    /** The clip to move, then the clip at its new location. */
    @Implementation
    protected static long MoveClip(long handRemember, byte[] jsonPaste, byte[] jsonCut) {
        return server().moveClip(handRemember, jsonPaste, jsonCut);
    }

    @Implementation
    protected static long DeleteClip(long handRemember, byte[] jsonClip, boolean deleteMediaFilesAssociated) {
        return server().deleteClip(handRemember, jsonClip, deleteMediaFilesAssociated);
    }

    /** The clips, then the destination server. */
    @Implementation
    protected static long PushClips(long handRemember, byte[] jsonSourceList, byte[] jsonDestinationList) {
        return server().pushClips(handRemember, jsonSourceList, jsonDestinationList);
    }

    /** totalClipCount is the camera selection mode (0 all cameras, 1 the primary one). */
    @Implementation
    protected static long UpdatePendingClips(long handRemember, byte[] jsonDestinationClip, int totalClipCount) {
        return server().updatePendingClips(handRemember, jsonDestinationClip, totalClipCount);
    }

    @Implementation
    protected static int setEncodingMode(long SessionId, int encodingMode) {
        return server().setEncodingMode(SessionId, encodingMode);
    }

    // ---------------------------------------------------------------- keywords

    @Implementation
    protected static byte[] GetKeywordFileNames(long SessionId) {
        return server().keywordFileNames(SessionId);
    }

    @Implementation
    protected static byte[] GetKeywords(long SessionId, String path) {
        return server().keywords(SessionId, path);
    }

    @Implementation
    protected static boolean _RefreshKeywords(long SessionId) {
        return server().refreshKeywords(SessionId);
    }

    @Implementation
    protected static long ApplyKeywords(long SessionId, String path, byte[] jsonKeywords) {
        return server().applyKeywords(SessionId, path, jsonKeywords);
    }

    // ---------------------------------------------------------------- transport

    @Implementation
    protected static long Call(long handRemember, byte[] jsonCallClip) {
        return server().load(handRemember, jsonCallClip, null, "call");
    }

    @Implementation
    protected static long CallOnChannel(long handRemember, byte[] jsonCallClip, byte[] jsonChannelId) {
        return server().load(handRemember, jsonCallClip, jsonChannelId, "call");
    }

    @Implementation
    protected static long LoadTrain(long handRemember, byte[] jsonClip) {
        return server().load(handRemember, jsonClip, null, "train");
    }

    @Implementation
    protected static long LoadTrainOnChannel(long handRemember, byte[] jsonClip, byte[] jsonChannelId) {
        return server().load(handRemember, jsonClip, jsonChannelId, "train");
    }

    @Implementation
    protected static long Preload(long handRemember, byte[] jsonClip) {
        return server().load(handRemember, jsonClip, null, "preload");
    }

    @Implementation
    protected static long Play(long handRemember, byte playSpeed) {
        return server().play(handRemember, null, playSpeed, false);
    }

    @Implementation
    protected static long PlayOnChannel(long handRemember, byte[] jsonChannel, byte playSpeed) {
        return server().play(handRemember, jsonChannel, playSpeed, false);
    }

    @Implementation
    protected static long Recue(long handRemember) {
        return server().play(handRemember, null, 0, true);
    }

    @Implementation
    protected static long RecueOnChannel(long handRemember, byte[] jsonChannelId) {
        return server().play(handRemember, jsonChannelId, 0, true);
    }

    // ---------------------------------------------------------------- capacity

    /** encodingMode is the server's serial number, nominalFormat the number of active recorders. */
    @Implementation
    protected static String getTotalRemainingCapacity(long SessionId, int encodingMode, int nominalFormat) {
        return server().remainingCapacity(SessionId, encodingMode, nominalFormat);
    }

    /** encodingMode is the server's serial number, nominalFormat the number of active recorders. */
    @Implementation
    protected static int getTotalRemainingPercentage(long SessionId, int encodingMode, int nominalFormat) {
        return server().remainingPercentage(SessionId, encodingMode, nominalFormat);
    }

    // ---------------------------------------------------------------- applications

    /** onlyCurrentVersion tells whether the extra directory is meant. */
    @Implementation
    protected static byte[] GetApplicationsMetadata(byte[] jsonServer, boolean onlyCurrentVersion) {
        return server().applicationsMetadata(jsonServer, onlyCurrentVersion);
    }

    /** applicationName is the folder to write to, localFile the application's file name, useHttps the extra directory. */
    @Implementation
    protected static boolean BeginDownloadApk(byte[] jsonServer, String applicationName, String localFile,
            boolean useHttps) {
        return server().beginDownload(jsonServer, applicationName, localFile, useHttps);
    }

    @Implementation
    protected static boolean AbortDownloadApk() {
        return server().abortDownload();
    }

    // ---------------------------------------------------------------- timelines and playlists

    @Implementation
    protected static long _OpenTimelineCursor(byte[] jsonQuery) {
        return server().openCursor("Timelines", 0, jsonQuery);
    }

    @Implementation
    protected static long _OpenPlaylistCursor(byte[] jsonQuery) {
        return server().openCursor("Playlists", 0, jsonQuery);
    }

    @Implementation
    protected static byte[] _ReadTimelineCursor(long timelineCursorHandle, int startIndex, int itemsCount,
            boolean fullUpdate) {
        return server().readCursor(timelineCursorHandle, startIndex, itemsCount);
    }

    @Implementation
    protected static byte[] _ReadPlaylistCursor(long playlistCursorHandle, int startIndex, int itemsCount,
            boolean fullUpdate) {
        return server().readCursor(playlistCursorHandle, startIndex, itemsCount);
    }

    @Implementation
    protected static long _OpenVideoAudioElementCursor(byte[] jsonQuery) {
        return server().openCursor("Elements", 0, jsonQuery);
    }

    @Implementation
    protected static byte[] _ReadVideoAudioElementCursor(long cursorHandle, int startIndex, int itemsCount,
            boolean fullUpdate) {
        return server().readCursor(cursorHandle, startIndex, itemsCount);
    }

    @Implementation
    protected static byte[] _CreatePlaylistSnapshot(int playlistNumber, int playlistServerId) {
        ReplayServer server = server();
        return server.locked(() -> server.timelines.createSnapshot(playlistNumber, playlistServerId));
    }

    @Implementation
    protected static byte[] _ReadPlaylistSnapshotVideoElements(long handle, int startIndex, int itemsCount) {
        ReplayServer server = server();
        return server.locked(() -> server.timelines.readSnapshot(handle, startIndex, itemsCount, true));
    }

    @Implementation
    protected static byte[] _ReadPlaylistSnapshotAudioElements(long handle, int startIndex, int itemsCount) {
        ReplayServer server = server();
        return server.locked(() -> server.timelines.readSnapshot(handle, startIndex, itemsCount, false));
    }

    @Implementation
    protected static void _ClosePlaylistSnapshot(long handle) {
        ReplayServer server = server();
        server.locked(() -> {
            server.timelines.closeSnapshot(handle);
            return null;
        });
    }

    @Implementation
    protected static int _SynchronizePlaylist(int timelineNumber, int timelineServerId) {
        ReplayServer server = server();
        return server.locked(() -> server.timelines.synchronize(timelineNumber, timelineServerId));
    }

    @Implementation
    protected static int _RemoveSynchronizedPlaylist(int timelineNumber, int timelineServerId) {
        return 0;
    }

    /** The playlist as it is, then as it should become. */
    @Implementation
    protected static long UpdatePlaylist(long handRemember, byte[] jsonPlaylistWithNewMetaData,
            byte[] jsonPlaylistToBeUpdated) {
        ReplayServer server = server();
        return server.withLink(handRemember,
                link -> server.timelines.update(link, jsonPlaylistWithNewMetaData, jsonPlaylistToBeUpdated));
    }

    @Implementation
    protected static long ClearPlaylist(long handRemember, byte[] jsonPlaylist) {
        ReplayServer server = server();
        return server.withLink(handRemember, link -> server.timelines.clear(link, jsonPlaylist));
    }

    @Implementation
    protected static long SortPlaylist(long handRemember, byte[] jsonPlaylist) {
        ReplayServer server = server();
        return server.withLink(handRemember, link -> server.timelines.sort(link, jsonPlaylist));
    }

    /** The source playlist, then the destination, then the index to insert at (-1 at the end). */
    @Implementation
    protected static long MergePlaylists(long handRemember, byte[] jsonDestinationPlaylist, byte[] jsonSourcePlaylist,
            int duplicateFilesHandling) {
        ReplayServer server = server();
        return server.withLink(handRemember, link -> server.timelines.merge(link, jsonDestinationPlaylist,
                jsonSourcePlaylist, duplicateFilesHandling));
    }

    /** The source playlist, then the destination (targetOnly and the copy mode concern the clips). */
    @Implementation
    protected static long CopyPlaylists(long handRemember, byte[] jsonDestinationPlaylist, byte[] jsonSourcePlaylist,
            boolean targetOnly, int duplicateFilesHandling) {
        ReplayServer server = server();
        return server.withLink(handRemember,
                link -> server.timelines.copy(link, jsonDestinationPlaylist, jsonSourcePlaylist));
    }

    /** The playlist to move, then its new place. */
    @Implementation
    protected static long MovePlaylist(long handRemember, byte[] jsonDestinationPlaylist, byte[] jsonPlaylistToMove) {
        ReplayServer server = server();
        return server.withLink(handRemember,
                link -> server.timelines.move(link, jsonDestinationPlaylist, jsonPlaylistToMove));
    }

    /** recordingFormat is the copy mode (0 long, 1 short). */
    @Implementation
    protected static long MakeLocal(long handRemember, byte[] jsonDestPasteClip, int recordingFormat) {
        ReplayServer server = server();
        return server.withLink(handRemember,
                link -> server.timelines.makeLocal(link, jsonDestPasteClip, recordingFormat));
    }

    @Implementation
    protected static long InsertVideoAudioElements(long handRemember, byte[] jsonDestinationPlaylist,
            int beforeVideoAudioElementPosition, byte[] jsonVideoAudioElementsToInsert) {
        ReplayServer server = server();
        return server.withLink(handRemember, link -> server.timelines.insert(link, jsonDestinationPlaylist,
                beforeVideoAudioElementPosition, jsonVideoAudioElementsToInsert));
    }

    @Implementation
    protected static long UpdateVideoAudioElement(long handRemember, byte[] jsonDestinationPlaylist,
            byte[] jsonVideoAudioElements) {
        ReplayServer server = server();
        return server.withLink(handRemember,
                link -> server.timelines.updateElements(link, jsonDestinationPlaylist, jsonVideoAudioElements));
    }

    @Implementation
    protected static long DeleteVideoAudioElement(long handRemember, byte[] jsonPlaylist,
            byte[] jsonVideoAudioElementsToDelete) {
        ReplayServer server = server();
        return server.withLink(handRemember,
                link -> server.timelines.deleteElements(link, jsonPlaylist, jsonVideoAudioElementsToDelete));
    }

    /** The first element of the block, the position it moves to, the number of elements. */
    @Implementation
    protected static long MoveVideoAudioElement(long handRemember, byte[] jsonPlaylist, int firstElementVisibleIndex,
            int movedElementVisibleIndex, int movedElementNumber) {
        ReplayServer server = server();
        return server.withLink(handRemember, link -> server.timelines.moveElements(link, jsonPlaylist,
                firstElementVisibleIndex, movedElementVisibleIndex, movedElementNumber));
    }

    /** playlistIndex is the element position to cue. */
    @Implementation
    protected static long PreloadPlaylist(long handRemember, byte[] jsonPlaylist, int playlistIndex) {
        ReplayServer server = server();
        return server.withLink(handRemember,
                link -> link == null ? 0L : server.timelines.preload(link, jsonPlaylist, playlistIndex));
    }
}
