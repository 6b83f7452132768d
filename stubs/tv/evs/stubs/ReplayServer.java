package tv.evs.stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.server.Controller;
import tv.evs.multicamGateway.data.server.LsmRemoteState;
import tv.evs.multicamGateway.data.server.Server;

/**
 * Stand-in for the native gateway (LinXApi, MulticamGatewayExt) and the replay servers behind it:
 * the in-memory state and every answer and command. Its content (servers with their remotes and
 * players, clips, keywords, timelines and playlists, recorders, applications, web configuration and
 * FTP users, the
 * configuration agent's remote writes) is loaded from the JSON file named by the system property
 * {@value #CONTENT_PROPERTY} (default {@value #DEFAULT_CONTENT}); each application instance (each
 * test) gets a fresh server loaded from the file named at that time. Commands change the state
 * when called and return a ticket; their notifications follow from the stand-in's thread
 * ({@link Notifier}). Clips, keywords and timelines of the servers a session has synchronized form
 * the gateway's metadata cache ({@link Database}), on which the cursors run; timelines and
 * playlists are kept by {@link Timelines}.
 */
final class ReplayServer {

    static final String CONTENT_PROPERTY = "tv.evs.stubs.content";
    static final String DEFAULT_CONTENT = "stubs/content.json";

    // Notification types (MulticamNotification subclasses)
    private static final int CONNECTION = 1;
    private static final int CLIP = 2;
    private static final int PLAYLIST = 3;
    private static final int PLAYLIST_ELEMENT = 4;
    private static final int PLAYER_STATE = 7;
    private static final int REMOTE_STATE = 12;
    private static final int OPERATION_CONFIG = 14;
    private static final int CLIP_PENDING = 15;
    private static final int TRANSPORT = 16;
    private static final int KEYWORDS = 18;

    // Command status and errors
    private static final int FAILED = 2;
    private static final int INVALID_OPERATION = 5;
    private static final int LSM_ALREADY_ASSOCIATED = 15;
    private static final int LSM_ASSOCIATION_FAILED = 16;
    private static final int CONNECTION_FAILED = 20;
    private static final int CLIP_PROTECTED = 34;
    private static final int PROCESS_ABORTED = 39;
    private static final int DATA_NOT_FOUND = 47;

    private static ReplayServer current;

    private final Application application;
    final String contentPath;
    final Map<String, Object> content;
    final Notifier notifier = new Notifier();
    final ConfigAgent configAgent;

    final ServerState.Counter objectIds = new ServerState.Counter(1);
    final ServerState.Counter handles = new ServerState.Counter(1);
    final ServerState.Counter tickets = new ServerState.Counter(1);
    private int operations;

    private final List<ServerState> servers = new ArrayList<>();
    private final List<ServerNetwork> networks = new ArrayList<>();
    private final Map<Long, Clip> clips = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> clipExtras = new LinkedHashMap<>();
    private final Map<Long, Keyword> cachedKeywords = new LinkedHashMap<>();
    private final Set<Integer> cached = new LinkedHashSet<>();
    final Database database = new Database();
    final Timelines timelines;
    private final Map<Long, Link> sessions = new LinkedHashMap<>();
    private final Map<Long, CursorSpec> cursors = new LinkedHashMap<>();
    private String localIpAddress;
    private Download download;

    /** An open session: a server, and for an LSM session the remote (controller) it is associated with. */
    static final class Link {
        final ServerState server;
        final int lsmIndex;
        final Controller controller;

        Link(ServerState server, int lsmIndex, Controller controller) {
            this.server = server;
            this.lsmIndex = lsmIndex;
            this.controller = controller;
        }
    }

    /** An open cursor: what it reads and the query it was opened with (evaluated at each read). */
    static final class CursorSpec {
        final String kind;
        final int view;
        final Database.Query query;

        CursorSpec(String kind, int view, Database.Query query) {
            this.kind = kind;
            this.view = view;
            this.query = query;
        }
    }

    static synchronized ReplayServer get() {
        Application application = RuntimeEnvironment.getApplication();
        if (current == null || current.application != application) {
            if (current != null) {
                current.stop();
            }
            current = new ReplayServer(application, System.getProperty(CONTENT_PROPERTY, DEFAULT_CONTENT));
        }
        return current;
    }

    private ReplayServer(Application application, String contentPath) {
        this.application = application;
        this.contentPath = contentPath;
        try {
            content = Json.map(Json.read(new File(contentPath)));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in content " + contentPath + " unreadable", e);
        }
        Map<String, String> remoteWrites = new LinkedHashMap<>();
        for (Map.Entry<String, Object> write : Json.map(content.get("ConfigAgent")).entrySet()) {
            remoteWrites.put(write.getKey(), Json.string(write.getValue()));
        }
        configAgent = new ConfigAgent(notifier, remoteWrites);

        for (Object item : Json.list(content.get("Servers"))) {
            ServerState server = new ServerState(Json.map(item), objectIds.next(), objectIds);
            servers.add(server);
        }
        for (Object item : Json.list(content.get("Clips"))) {
            Map<String, Object> fields = Json.map(item);
            Clip clip = new Clip();
            Notes.CLIPS.fromJson(Json.write(fields), clip);
            Database.complete(clip);
            clip.setObjectId(objectIds.next());
            clips.put(clip.getObjectId(), clip);
            Map<String, Object> extras = new LinkedHashMap<>();
            for (String key : new String[] {"TrainStatus", "SourceName"}) {
                if (fields.containsKey(key)) {
                    extras.put(key, fields.get(key));
                }
            }
            clipExtras.put(clip.getObjectId(), extras);
        }
        timelines = new Timelines(this, Json.list(content.get("Timelines")));
        for (ServerState server : servers) {
            ServerNetwork network = new ServerNetwork(server, this);
            network.start();
            networks.add(network);
        }
    }

    private synchronized void stop() {
        notifier.stop();
        for (ServerNetwork network : networks) {
            network.stop();
        }
        database.close();
    }

    // ==================================================================== library

    synchronized void setLocalIpAddress(String ipAddress) {
        localIpAddress = ipAddress;
    }

    synchronized String libraryInfo() {
        return "LinXApi/MulticamGatewayExt stand-in: " + servers.size() + " server(s) from " + contentPath
                + ", local address " + (localIpAddress == null ? "none" : localIpAddress);
    }

    // ==================================================================== discovery and sessions

    synchronized byte[] discoverServers() {
        List<Server> list = new ArrayList<>();
        for (ServerState server : servers) {
            list.add(server.server);
        }
        return Notes.SERVERS.toJson(list);
    }

    /** Opens a session associated with remote lsmIndex of the server at the address; notifications tell how it goes. */
    synchronized long openSession(String address, int lsmIndex, boolean lsm) {
        long handle = handles.next();
        ServerState server = serverAt(address);
        Controller controller = null;
        int error = 0;
        if (server == null) {
            error = CONNECTION_FAILED;
        } else if (lsm) {
            List<Controller> remotes = server.lsmControllers();
            controller = lsmIndex >= 0 && lsmIndex < remotes.size() ? remotes.get(lsmIndex) : null;
            if (controller == null) {
                error = LSM_ASSOCIATION_FAILED;
            } else {
                for (Link link : sessions.values()) {
                    if (link.controller == controller) {
                        error = LSM_ALREADY_ASSOCIATED;
                    }
                }
            }
        }
        Link link = new Link(server, lsm ? lsmIndex : -1, error == 0 ? controller : null);
        Server described = server != null ? server.server : unknown(address);
        connection(1, 0, 0, described, link);
        if (error != 0) {
            connection(0, error, 0, described, link);
            return handle;
        }
        sessions.put(handle, link);
        connection(4, 0, 50, described, link);
        synchronize(server);
        connection(4, 0, 100, described, link);
        connection(2, 0, 0, described, link);
        if (lsm) {
            for (Clip clip : clipsOf(server.serial)) {
                if (clip.getProtocolPending()) {
                    send(CLIP_PENDING, 0, 0, 0, 0, Notes.clip(clip));
                }
            }
        }
        return handle;
    }

    synchronized boolean closeSession(long handle) {
        Link link = sessions.remove(handle);
        if (link == null) {
            return false;
        }
        connection(0, 0, 0, link.server.server, link);
        return true;
    }

    private void connection(int event, int error, int progress, Server server, Link link) {
        send(CONNECTION, event, 0, error, 0, Notes.server(server), Notes.controller(link.controller), progress, 0,
                link.lsmIndex);
    }

    private static Server unknown(String address) {
        Server server = new Server();
        server.setMtpcIpAddress(address);
        return server;
    }

    synchronized byte[] visibleServers(long handle) {
        Link link = sessions.get(handle);
        if (link == null) {
            return null;
        }
        List<Server> list = new ArrayList<>();
        for (ServerState server : servers) {
            if (server != link.server) {
                list.add(server.server);
            }
        }
        return Notes.SERVERS.toJson(list);
    }

    /** The global configuration: ServerConfig, OperationConfig and ChannelConfig (players and controllers). */
    synchronized byte[] configuration(long handle) {
        Link link = sessions.get(handle);
        if (link == null) {
            return null;
        }
        ServerState server = link.server;
        List<Object> players = new ArrayList<>();
        for (Integer number : server.playerStates.keySet()) {
            players.add(Notes.player(new ChannelId(server.serial, number)));
        }
        List<Object> controllers = new ArrayList<>();
        for (Controller controller : server.server.getControllers()) {
            controllers.add(Notes.controller(controller));
        }
        return Json.write(Json.object("BoType", 22L,
                "ServerConfig", typed(20, server.section("ServerConfig")),
                "OperationConfig", typed(19, server.section("OperationConfig")),
                "ChannelConfig", Json.object("BoType", 21L, "Players", players, "Controllers", controllers)));
    }

    private static Map<String, Object> typed(long boType, Map<String, Object> fields) {
        Map<String, Object> object = Json.object("BoType", boType);
        object.putAll(fields);
        return object;
    }

    synchronized byte[] playerState(long handle, byte[] playerJson) {
        Link link = sessions.get(handle);
        Map<String, Object> player = Json.map(Json.read(playerJson));
        ServerState server = link == null ? null : server(Json.integer(player.get("ServerId"), link.server.serial));
        Map<String, Object> state = server == null ? null
                : server.playerStates.get(Json.integer(player.get("Number"), 0));
        return state == null ? null : Json.write(Notes.playerState(state));
    }

    synchronized byte[] remoteState(long handle) {
        Link link = sessions.get(handle);
        if (link == null || link.controller == null) {
            return null;
        }
        return Notes.REMOTE_STATES.toJson(link.server.remoteStates.get(link.controller.getNumber()));
    }

    synchronized long selectPageBank(long handle, int page, int bank) {
        return remote(handle, null, page, bank);
    }

    synchronized long selectServerId(long handle, int serverId) {
        return remote(handle, serverId, null, null);
    }

    private long remote(long handle, Integer serverId, Integer page, Integer bank) {
        long ticket = tickets.next();
        Link link = sessions.get(handle);
        if (link == null || link.controller == null) {
            return ticket;
        }
        LsmRemoteState state = link.server.remoteStates.get(link.controller.getNumber());
        if (serverId != null) {
            state.setServerId(serverId);
        }
        if (page != null) {
            state.setPageNumber(page);
            state.setBankNumber(bank);
        }
        send(REMOTE_STATE, 0, 0, 0, ticket, Notes.remoteState(state));
        return ticket;
    }

    // ==================================================================== metadata cache and cursors

    /** Takes the server's clips and keywords into the metadata cache. */
    private void synchronize(ServerState server) {
        cached.add(server.serial);
        for (Clip clip : clipsOf(server.serial)) {
            database.putClip(clip, clipExtras.get(clip.getObjectId()));
        }
        for (Keyword keyword : server.keywords) {
            database.putKeyword(server.serial, keyword);
            cachedKeywords.put(keyword.getObjectId(), keyword);
        }
        timelines.indexServer(server.serial);
        operations++;
    }

    /** The server of the session associated with a remote, or null. */
    private ServerState localServer() {
        for (Link link : sessions.values()) {
            if (link.controller != null) {
                return link.server;
            }
        }
        return null;
    }

    boolean isCached(int serial) {
        return cached.contains(serial);
    }

    int operations() {
        return operations;
    }

    /** A change of the metadata was made: one more operation. */
    void operationDone() {
        operations++;
    }

    /** Runs the action under the server's lock with the session's link (null for an unknown handle). */
    synchronized <T> T withLink(long handle, java.util.function.Function<Link, T> action) {
        return action.apply(sessions.get(handle));
    }

    /** Runs the action under the server's lock. */
    synchronized <T> T locked(java.util.function.Supplier<T> action) {
        return action.get();
    }

    synchronized byte[] serverIdsInMetadata() {
        return Json.write(new ArrayList<Object>(cached));
    }

    /** Drops a server from the metadata cache; a server still in session is synchronized again at once. */
    synchronized long clearMetadataCache(int serial) {
        long ticket = tickets.next();
        ServerState server = server(serial);
        if (server == null || !cached.remove(serial)) {
            return ticket;
        }
        database.removeServer(serial);
        for (Keyword keyword : server.keywords) {
            cachedKeywords.remove(keyword.getObjectId());
        }
        for (Link link : sessions.values()) {
            if (link.server == server && !cached.contains(serial)) {
                synchronize(server);
            }
        }
        operations++;
        send(CLIP, 0, 0, 0, ticket, null, null, Notes.server(server.server));
        return ticket;
    }

    synchronized long openCursor(String kind, int view, byte[] queryJson) {
        CursorSpec cursor = new CursorSpec(kind, view, queryJson == null ? new Database.Query("", "", "")
                : Database.Query.of(queryJson));
        if (rows(cursor) == null) {
            return 0;
        }
        long handle = handles.next();
        cursors.put(handle, cursor);
        return handle;
    }

    synchronized int closeCursor(long handle) {
        return cursors.remove(handle) == null ? -1 : 0;
    }

    synchronized int operationsNumber(long handle) {
        return operations;
    }

    synchronized int totalItems(long handle) {
        CursorSpec cursor = cursors.get(handle);
        List<?> rows = cursor == null ? null : rows(cursor);
        return rows == null ? 0 : rows.size();
    }

    synchronized byte[] readCursor(long handle, int start, int count) {
        CursorSpec cursor = cursors.get(handle);
        List<?> rows = cursor == null ? null : rows(cursor);
        if (rows == null) {
            return null;
        }
        List<?> page = rows.subList(Math.min(Math.max(start, 0), rows.size()),
                Math.min(Math.max(start, 0) + Math.max(count, 0), rows.size()));
        switch (cursor.kind) {
            case "Clips": {
                List<Clip> list = new ArrayList<>();
                for (Object id : page) {
                    list.add(clips.get(id));
                }
                return Notes.CLIPS.toJson(list);
            }
            case "Keywords": {
                List<Keyword> list = new ArrayList<>();
                for (Object id : page) {
                    list.add(cachedKeywords.get(id));
                }
                return Notes.KEYWORDS.toJson(list);
            }
            case "Timelines":
            case "Playlists":
                return timelines.readTimelines(page, cursor.kind.equals("Playlists"));
            case "Elements":
                return timelines.readElements(page);
            default:
                return Json.write(new ArrayList<Object>(page));
        }
    }

    private List<?> rows(CursorSpec cursor) {
        switch (cursor.kind) {
            case "Clips":
                return database.select("Clips", cursor.query);
            case "Keywords": {
                // The app reads keywords with no server: they are the local server's, whose remote is connected.
                ServerState local = localServer();
                return local == null ? new ArrayList<Long>() : database.select("Keywords",
                        cursor.query.and("ServerId = CAST(? AS INTEGER)"), Integer.toString(local.serial));
            }
            case "Timelines":
            case "Playlists":
                return database.select("Timelines", cursor.query);
            case "Elements":
                return database.select("Elements", cursor.query.orderedBy("Number ASC, Position ASC"));
            case "View":
                switch (cursor.view) {
                    case 0:
                        return database.view("Clips", "Page", "NbClips", cursor.query);
                    case 1:
                        return database.view("Clips", "Bank", "NbClips", cursor.query);
                    case 2:
                        return database.view("Clips", "ServerId", "NbClips", cursor.query);
                    case 3:
                        return database.view("Timelines", "ServerId", "NbPlaylists",
                                cursor.query.and("TracksSynchronized = 1"));
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    /** Clip names and keywords of the given servers' cached clips that start with the text. */
    synchronized byte[] textSearchSuggestions(byte[] text, byte[] serverIdsJson) {
        List<Integer> serverIds = new ArrayList<>();
        for (Object id : Json.list(Json.read(serverIdsJson))) {
            serverIds.add(Json.integer(id, 0));
        }
        String prefix = new String(text, StandardCharsets.UTF_8);
        return Json.write(Json.object(
                "ClipNames", database.startingWith(new String[] {"ClipName"}, prefix, serverIds),
                "Keywords", database.startingWith(new String[] {"Keyword1", "Keyword2", "Keyword3", "Keyword4",
                        "Keyword5"}, prefix, serverIds)));
    }

    // ==================================================================== clips

    synchronized long updateClip(long handle, byte[] oldJson, byte[] newJson) {
        long ticket = tickets.next();
        Clip old = parseClip(oldJson);
        Clip wanted = parseClip(newJson);
        Clip stored = clipByUmId(old.getUmId());
        if (stored == null) {
            clipNote(ticket, 7, FAILED, DATA_NOT_FOUND, old, wanted, null);
            return ticket;
        }
        Clip before = stored.clone();
        Clip there = clipAt(wanted.getLsmId());
        if (there != null && there != stored) {
            clipNote(ticket, 7, FAILED, INVALID_OPERATION, before, wanted, serverOf(before));
            return ticket;
        }
        ServerState server = server(wanted.getServerId());
        if (server == null) {
            clipNote(ticket, 7, FAILED, DATA_NOT_FOUND, before, wanted, serverOf(before));
            return ticket;
        }
        wanted.setObjectId(stored.getObjectId());
        wanted.setUmId(stored.getUmId());
        wanted.setDateCreated(stored.getDateCreated());
        wanted.setDateModified(new Date());
        encode(server, wanted);
        replace(stored, wanted);
        clipNote(ticket, 7, 0, 0, before, wanted, server.server);
        return ticket;
    }

    /** Copies the clip to the location of the second one (whose ids are empty); mode 1 keeps only short in to short out. */
    synchronized long copyClip(long handle, byte[] sourceJson, byte[] targetJson, int mode) {
        long ticket = tickets.next();
        Clip source = parseClip(sourceJson);
        Clip target = parseClip(targetJson);
        Clip stored = clipByUmId(source.getUmId());
        ServerState server = server(target.getServerId());
        if (stored == null || server == null) {
            clipNote(ticket, 3, FAILED, DATA_NOT_FOUND, source, target, server == null ? null : server.server);
            return ticket;
        }
        if (clipAt(target.getLsmId()) != null) {
            clipNote(ticket, 3, FAILED, INVALID_OPERATION, stored, target, server.server);
            return ticket;
        }
        Clip copy = copyOf(target, server, mode == 1);
        clipNote(ticket, 3, 0, 0, stored, copy, server.server);
        return ticket;
    }

    /** Moves the first clip to the location of the second. */
    synchronized long moveClip(long handle, byte[] sourceJson, byte[] targetJson) {
        long ticket = tickets.next();
        Clip source = parseClip(sourceJson);
        Clip target = parseClip(targetJson);
        Clip stored = clipByUmId(source.getUmId());
        ServerState server = server(target.getServerId());
        if (stored == null || server == null) {
            clipNote(ticket, 5, FAILED, DATA_NOT_FOUND, source, target, server == null ? null : server.server);
            return ticket;
        }
        Clip there = clipAt(target.getLsmId());
        if (there != null && there != stored) {
            clipNote(ticket, 5, FAILED, INVALID_OPERATION, stored, target, server.server);
            return ticket;
        }
        Clip before = stored.clone();
        Clip moved = stored.clone();
        moved.setServerId(server.serial);
        moved.setSdtiNumber(server.server.getSdtiNumber());
        moved.setPage(target.getPage());
        moved.setBank(target.getBank());
        moved.setClip(target.getClip());
        moved.setCamera(target.getCamera());
        moved.setDateModified(new Date());
        replace(stored, moved);
        clipNote(ticket, 5, 0, 0, before, moved, server.server);
        return ticket;
    }

    /** Deletes the clip; a protected clip (any interface lock) only when forced. */
    synchronized long deleteClip(long handle, byte[] clipJson, boolean force) {
        long ticket = tickets.next();
        Clip clip = parseClip(clipJson);
        Clip stored = clipByUmId(clip.getUmId());
        if (stored == null) {
            clipNote(ticket, 4, FAILED, DATA_NOT_FOUND, clip, null, null);
            return ticket;
        }
        if (stored.getLockInterface() != 0 && !force) {
            clipNote(ticket, 4, FAILED, CLIP_PROTECTED, stored, null, serverOf(stored));
            return ticket;
        }
        clips.remove(stored.getObjectId());
        clipExtras.remove(stored.getObjectId());
        database.removeClip(stored.getObjectId());
        clipNote(ticket, 4, 0, 0, stored, null, serverOf(stored));
        return ticket;
    }

    /** Copies each clip to the same place on the given server. */
    synchronized long pushClips(long handle, byte[] clipsJson, byte[] serverJson) {
        long ticket = tickets.next();
        Server destination = new Server();
        Notes.SERVERS.fromJson(serverJson, destination);
        ServerState server = server(destination.getSerialNumber());
        List<Clip> list = new ArrayList<>();
        Notes.CLIPS.fromJson(clipsJson, list);
        for (Clip clip : list) {
            Clip stored = clipByUmId(clip.getUmId());
            Clip target = Database.complete(clip).clone();
            target.setServerId(destination.getSerialNumber());
            if (stored == null || server == null || clipAt(target.getLsmId()) != null) {
                clipNote(ticket, 6, FAILED, stored == null || server == null ? DATA_NOT_FOUND : INVALID_OPERATION,
                        clip, target, serverOf(clip));
                continue;
            }
            target = stored.clone();
            target.setServerId(server.serial);
            Clip copy = copyOf(target, server, false);
            clipNote(ticket, 6, 0, 0, stored, copy, serverOf(stored));
            clipNote(ticket, 2, 0, 0, stored, copy, server.server);
        }
        return ticket;
    }

    /** Updates the metadata of the pending clip (and with mode 0 of its other cameras). */
    synchronized long updatePendingClips(long handle, byte[] clipJson, int camSelectionMode) {
        long ticket = tickets.next();
        Clip wanted = parseClip(clipJson);
        Clip stored = clipByUmId(wanted.getUmId());
        if (stored == null || !stored.getProtocolPending()) {
            send(CLIP_PENDING, 1, FAILED, DATA_NOT_FOUND, ticket, Notes.clip(wanted));
            return ticket;
        }
        ServerState server = server(stored.getServerId());
        List<Clip> concerned = new ArrayList<>();
        concerned.add(stored);
        if (camSelectionMode == 0) {
            for (Clip other : clipsOf(stored.getServerId())) {
                if (other != stored && other.getProtocolPending() && other.getPage() == stored.getPage()
                        && other.getBank() == stored.getBank() && other.getClip() == stored.getClip()) {
                    concerned.add(other);
                }
            }
        }
        Clip updated = null;
        for (Clip clip : concerned) {
            Clip before = clip.clone();
            Clip after = clip.clone();
            after.setClipName(wanted.getClipName());
            for (int i = 0; i < Clip.getMaxKeywords(); i++) {
                after.setKeyword(i, wanted.getKeyword(i));
            }
            after.setRating(wanted.getRating());
            after.setCamPref(wanted.getCamPref());
            after.setArchiveStatus(wanted.getArchiveStatus());
            after.setIcon(wanted.getIcon());
            after.setColor(wanted.getColor());
            after.setVarId(wanted.getVarId());
            after.setDateModified(new Date());
            if (server != null) {
                encode(server, after);
            }
            replace(clip, after);
            clipNote(ticket, 7, 0, 0, before, after, serverOf(after));
            if (updated == null) {
                updated = after;
            }
        }
        send(CLIP_PENDING, 1, 0, 0, ticket, Notes.clip(updated));
        return ticket;
    }

    synchronized int setEncodingMode(long handle, int mode) {
        Link link = sessions.get(handle);
        if (link == null) {
            return -1;
        }
        link.server.encodingMode = mode;
        return 0;
    }

    /** With Latin-1 chosen (mode 1), text the server stores keeps only Latin-1 characters. */
    private static void encode(ServerState server, Clip clip) {
        if (server.encodingMode == 1) {
            clip.setClipName(latin1(clip.getClipName()));
            for (int i = 0; i < Clip.getMaxKeywords(); i++) {
                clip.setKeyword(i, latin1(clip.getKeyword(i)));
            }
        }
    }

    private static String latin1(String text) {
        return text == null ? null : new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
    }

    /** Copies the clip to the first free place of the server (pages, banks, clips, then cameras), or null when full. */
    Clip copyToFreePlace(Clip clip, int serial, boolean shortCopy, long ticket) {
        ServerState server = server(serial);
        if (server == null) {
            return null;
        }
        for (int page = 1; page <= 10; page++) {
            for (int bank = 1; bank <= 9; bank++) {
                for (int number = 1; number <= 10; number++) {
                    for (char camera = 'A'; camera <= 'L'; camera++) {
                        if (clipAt(new LsmId(number, page, bank, camera, serial)) == null) {
                            Clip target = clip.clone();
                            target.setPage(page);
                            target.setBank(bank);
                            target.setClip(number);
                            target.setCamera(camera);
                            Clip copy = copyOf(target, server, shortCopy);
                            clipNote(ticket, 3, 0, 0, clip, copy, server.server);
                            return copy;
                        }
                    }
                }
            }
        }
        return null;
    }

    private Clip copyOf(Clip target, ServerState server, boolean shortCopy) {
        Clip copy = Database.complete(target.clone());
        copy.setObjectId(objectIds.next());
        copy.setServerId(server.serial);
        copy.setSdtiNumber(server.server.getSdtiNumber());
        copy.setUmId(String.format("%08X%016X", server.serial, copy.getObjectId()));
        copy.setMaterialId("");
        if (shortCopy) {
            long offset = copy.getShortIn().getTotalFields() - copy.getFieldIn().getTotalFields();
            copy.setFieldIn(copy.getShortIn().clone());
            copy.setFieldOut(copy.getShortOut().clone());
            copy.getCurrentTODTimecode().setTotalFields(copy.getCurrentTODTimecode().getTotalFields() + offset);
            copy.getCurrentUsrTimecode().setTotalFields(copy.getCurrentUsrTimecode().getTotalFields() + offset);
        }
        Date now = new Date();
        copy.setDateCreated(now);
        copy.setDateModified(now);
        copy.setProtocolPending(false);
        clips.put(copy.getObjectId(), copy);
        clipExtras.put(copy.getObjectId(), new LinkedHashMap<>());
        if (cached.contains(server.serial)) {
            database.putClip(copy, clipExtras.get(copy.getObjectId()));
        }
        return copy;
    }

    private void replace(Clip stored, Clip replacement) {
        clips.put(stored.getObjectId(), replacement);
        database.removeClip(stored.getObjectId());
        if (cached.contains(replacement.getServerId())) {
            database.putClip(replacement, clipExtras.get(stored.getObjectId()));
        }
    }

    private void clipNote(long ticket, int event, int status, int error, Clip clip, Clip newClip, Server server) {
        if (status == 0) {
            operations++;
        }
        send(CLIP, event, status, error, ticket, Notes.clip(clip), Notes.clip(newClip), Notes.server(server));
    }

    private static Clip parseClip(byte[] json) {
        Clip clip = new Clip();
        Notes.CLIPS.fromJson(json, clip);
        return Database.complete(clip);
    }

    Clip clipByUmId(String umId) {
        if (umId == null || umId.isEmpty()) {
            return null;
        }
        for (Clip clip : clips.values()) {
            if (umId.equals(clip.getUmId())) {
                return clip;
            }
        }
        return null;
    }

    private Clip clipAt(LsmId id) {
        for (Clip clip : clips.values()) {
            if (clip.getServerId() == id.getServerId() && clip.getPage() == id.getPage()
                    && clip.getBank() == id.getBank() && clip.getClip() == id.getClip()
                    && clip.getCamera() == id.getCamera()) {
                return clip;
            }
        }
        return null;
    }

    /** The recording train (TrainStatus 2) of a camera of the server. */
    private Clip trainOf(int serial, char camera) {
        for (Clip clip : clipsOf(serial)) {
            if (clip.getCamera() == camera
                    && Json.integer(clipExtras.getOrDefault(clip.getObjectId(), Map.of()).get("TrainStatus"), 0) == 2) {
                return clip;
            }
        }
        return null;
    }

    private List<Clip> clipsOf(int serial) {
        List<Clip> list = new ArrayList<>();
        for (Clip clip : clips.values()) {
            if (clip.getServerId() == serial) {
                list.add(clip);
            }
        }
        return list;
    }

    // ==================================================================== keywords

    synchronized byte[] keywordFileNames(long handle) {
        Link link = sessions.get(handle);
        if (link == null) {
            return null;
        }
        List<Object> names = new ArrayList<>(link.server.keywordFiles.keySet());
        Collections.sort(names, (a, b) -> a.toString().compareToIgnoreCase(b.toString()));
        return Json.write(names);
    }

    synchronized byte[] keywords(long handle, String path) {
        Link link = sessions.get(handle);
        if (link == null) {
            return null;
        }
        for (Map.Entry<String, List<Keyword>> file : link.server.keywordFiles.entrySet()) {
            if (file.getKey().equalsIgnoreCase(path)) {
                return Notes.KEYWORDS.toJson(file.getValue());
            }
        }
        return Notes.KEYWORDS.toJson(new ArrayList<Keyword>());
    }

    /** Sends the server's keyword table again. */
    synchronized boolean refreshKeywords(long handle) {
        Link link = sessions.get(handle);
        if (link == null) {
            return false;
        }
        ServerState server = link.server;
        send(KEYWORDS, 0, 0, 0, 0, Notes.server(server.server), Notes.keywords(server.keywords),
                Json.string(server.section("OperationConfig").get("KeywordFileName")));
        return true;
    }

    /** Makes the keywords the server's keyword table, kept as keyword file name; the operation configuration names it. */
    synchronized long applyKeywords(long handle, String name, byte[] keywordsJson) {
        long ticket = tickets.next();
        Link link = sessions.get(handle);
        if (link == null) {
            return ticket;
        }
        ServerState server = link.server;
        List<Keyword> list = new ArrayList<>();
        Notes.KEYWORDS.fromJson(keywordsJson, list);
        if (cached.contains(server.serial)) {
            database.removeKeywords(server.serial);
        }
        for (Keyword keyword : server.keywords) {
            cachedKeywords.remove(keyword.getObjectId());
        }
        server.keywords.clear();
        List<Keyword> file = new ArrayList<>();
        for (Keyword keyword : list) {
            keyword.setObjectId(objectIds.next());
            server.keywords.add(keyword);
            file.add(new Keyword(keyword.getNumber(), keyword.getKeyword()));
            if (cached.contains(server.serial)) {
                database.putKeyword(server.serial, keyword);
                cachedKeywords.put(keyword.getObjectId(), keyword);
            }
        }
        server.keywordFiles.put(name, file);
        Map<String, Object> operationConfig = new LinkedHashMap<>(server.section("OperationConfig"));
        operationConfig.put("KeywordFileName", name);
        server.content.put("OperationConfig", operationConfig);
        send(KEYWORDS, 0, 0, 0, ticket, Notes.server(server.server), Notes.keywords(server.keywords), name);
        send(OPERATION_CONFIG, 0, 0, 0, ticket, Notes.server(server.server), typed(19, operationConfig));
        return ticket;
    }

    // ==================================================================== transport

    /** Loads a clip on a player: "call" cues it, "train" shows the recording live, "preload" puts it on preview. */
    synchronized long load(long handle, byte[] lsmIdJson, byte[] channelJson, String how) {
        long ticket = tickets.next();
        Link link = sessions.get(handle);
        if (link == null) {
            return ticket;
        }
        LsmId id = new LsmId();
        Notes.LSM_IDS.fromJson(lsmIdJson, id);
        ChannelId channel = channel(link, channelJson);
        Clip clip = how.equals("train") ? trainOf(link.server.serial, id.getCamera()) : clipAt(id);
        int event = how.equals("call") ? 1 : how.equals("train") ? 2 : 0;
        Map<String, Object> state = channel == null ? null : link.server.playerStates.get(channel.getNumber());
        if (clip == null || state == null) {
            send(TRANSPORT, event, FAILED, DATA_NOT_FOUND, ticket, Notes.lsmId(id), Notes.channelId(channel), null);
            return ticket;
        }
        if (how.equals("preload")) {
            state.put("ClipUmIdPrvOnAir", clip.getUmId());
        } else {
            state.put("ClipUmIdOnAir", clip.getUmId());
            playerTimecodes(state, clip);
            state.put("Status", how.equals("train") ? 1L : 4L);
            state.put("SpeedNumerator", how.equals("train") ? 1L : 0L);
            state.put("SpeedDenominator", 1L);
            state.put("TimelineNumberOnAir", 0L);
            state.put("ServerIdOfTimelineOnAir", 0L);
            state.put("ElemPosTimelineOnAir", -1L);
        }
        send(TRANSPORT, event, 0, 0, ticket, Notes.lsmId(id), Notes.channelId(channel), Notes.channelId(channel));
        playerNote(link.server, channel, state);
        return ticket;
    }

    /**
     * The play key, as the app sends it: 0 toggles play and pause, 1 plays in a loop; with recue
     * true it goes back to the clip's in point.
     */
    synchronized long play(long handle, byte[] channelJson, int speed, boolean recue) {
        long ticket = tickets.next();
        Link link = sessions.get(handle);
        if (link == null) {
            return ticket;
        }
        ChannelId channel = channel(link, channelJson);
        Map<String, Object> state = channel == null ? null : link.server.playerStates.get(channel.getNumber());
        int event = recue ? 4 : 3;
        Clip clip = state == null ? null : clipByUmId(Json.string(state.get("ClipUmIdOnAir")));
        if (clip == null) {
            send(TRANSPORT, event, FAILED, DATA_NOT_FOUND, ticket, null, Notes.channelId(channel), null);
            return ticket;
        }
        boolean playing = !recue && (speed != 0 || Json.integer(state.get("Status"), 0) != 5);
        state.put("Status", playing ? 5L : 4L);
        state.put("SpeedNumerator", playing ? 100L : 0L);
        state.put("SpeedDenominator", playing ? 100L : 1L);
        send(TRANSPORT, event, 0, 0, ticket, Notes.lsmId(clip.getLsmId()), Notes.channelId(channel),
                Notes.channelId(channel));
        playerNote(link.server, channel, state);
        return ticket;
    }

    /** A player reports the time of day and user timecodes of what it plays: here, the clip's at its short in. */
    static void playerTimecodes(Map<String, Object> state, Clip clip) {
        state.put("LtcTimecode_Fields", clip.getCurrentTODTcShortIn().getTotalFields());
        state.put("UserTimecode_Fields", clip.getCurrentUsrTcShortIn().getTotalFields());
    }

    private ChannelId channel(Link link, byte[] channelJson) {
        if (channelJson == null) {
            return link.server.firstPlayer(link.controller);
        }
        ChannelId channel = new ChannelId();
        Notes.CHANNEL_IDS.fromJson(channelJson, channel);
        return channel;
    }

    void playerNote(ServerState server, ChannelId channel, Map<String, Object> state) {
        send(PLAYER_STATE, 0, 0, 0, 0, Notes.server(server.server), Notes.player(channel), Notes.playerState(state));
    }

    // ==================================================================== capacity

    /** Remaining record time (HH:MM:SS) shared by the given number of recorders (all of them when 0). */
    synchronized String remainingCapacity(long handle, int serial, int recorders) {
        ServerState server = capacityServer(handle, serial);
        if (server == null) {
            return "";
        }
        long remaining = 0;
        for (Object item : server.list("Recorders")) {
            remaining += Json.number(Json.map(item).get("RemainingSeconds"), 0);
        }
        int sharing = recorders > 0 ? recorders : Math.max(server.list("Recorders").size(), 1);
        long seconds = remaining / sharing;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * The share of the recorders' capacity in use, in percent: the app shows it as a filling bar
     * that warns from 80 % and turns critical from 90 %.
     */
    synchronized int remainingPercentage(long handle, int serial, int recorders) {
        ServerState server = capacityServer(handle, serial);
        long remaining = 0;
        long capacity = 0;
        if (server != null) {
            for (Object item : server.list("Recorders")) {
                remaining += Json.number(Json.map(item).get("RemainingSeconds"), 0);
                capacity += Json.number(Json.map(item).get("CapacitySeconds"), 0);
            }
        }
        return capacity == 0 ? 0 : (int) (100 * (capacity - remaining) / capacity);
    }

    private ServerState capacityServer(long handle, int serial) {
        ServerState server = server(serial);
        if (server == null) {
            Link link = sessions.get(handle);
            server = link == null ? null : link.server;
        }
        return server;
    }

    // ==================================================================== applications

    /** The applications the server offers in its main (or extra) directory, one JSON object each, joined by '#'. */
    synchronized byte[] applicationsMetadata(byte[] serverJson, boolean extraDirectory) {
        StringBuilder joined = new StringBuilder();
        for (Map<String, Object> application : applications(serverJson, extraDirectory)) {
            if (joined.length() > 0) {
                joined.append('#');
            }
            joined.append(Json.text(Json.object("versionCode", application.get("versionCode"),
                    "versionName", application.get("versionName"),
                    "applicationName", application.get("applicationName"),
                    "apkFilename", application.get("apkFilename"),
                    "packagename", application.get("packagename"))));
        }
        return joined.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Starts downloading the application's file into the folder; progress and end come as notifications. */
    synchronized boolean beginDownload(byte[] serverJson, String folder, String apkFilename, boolean extraDirectory) {
        if (download != null && !download.finished) {
            return false;
        }
        Map<String, Object> found = null;
        for (Map<String, Object> application : applications(serverJson, extraDirectory)) {
            if (apkFilename != null && apkFilename.equals(application.get("apkFilename"))) {
                found = application;
            }
        }
        if (found == null) {
            return false;
        }
        Server server = new Server();
        Notes.SERVERS.fromJson(serverJson, server);
        byte[] archive;
        try {
            archive = packageArchive(found);
        } catch (IOException e) {
            return false;
        }
        download = new Download(server.getSerialNumber(), new File(folder, apkFilename), archive);
        download.step(0);
        return true;
    }

    synchronized boolean abortDownload() {
        if (download == null || download.finished) {
            return false;
        }
        download.aborted = true;
        return true;
    }

    /**
     * The application's file as the server holds it: a package archive whose manifest gives the
     * offered package name, version code and version name, made by aapt (a build requirement).
     */
    private static byte[] packageArchive(Map<String, Object> application) throws IOException {
        File folder = Files.createTempDirectory("apk").toFile();
        File manifest = new File(folder, "AndroidManifest.xml");
        File archive = new File(folder, "package.apk");
        try {
            Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                    + " package=\"" + application.get("packagename") + "\" android:versionCode=\""
                    + application.get("versionCode") + "\" android:versionName=\"" + application.get("versionName") + "\" />");
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", archive.getPath())
                    .inheritIO().start();
            if (aapt.waitFor() != 0) {
                throw new IOException("aapt made no archive");
            }
            return Files.readAllBytes(archive.toPath());
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            manifest.delete();
            archive.delete();
            folder.delete();
        }
    }

    private List<Map<String, Object>> applications(byte[] serverJson, boolean extraDirectory) {
        Server wanted = new Server();
        Notes.SERVERS.fromJson(serverJson, wanted);
        List<Map<String, Object>> list = new ArrayList<>();
        ServerState server = server(wanted.getSerialNumber());
        if (server != null) {
            for (Object item : server.list("Applications")) {
                Map<String, Object> application = Json.map(item);
                if (Boolean.TRUE.equals(application.get("ExtraDirectory")) == extraDirectory) {
                    list.add(application);
                }
            }
        }
        return list;
    }

    /** A download in progress: half the file, then the rest, a short while apart, so that it can be aborted. */
    private final class Download {
        final int serial;
        final File file;
        final byte[] data;
        boolean aborted;
        boolean finished;

        Download(int serial, File file, byte[] data) {
            this.serial = serial;
            this.file = file;
            this.data = data;
        }

        void step(int percent) {
            notifier.sendLater(percent == 0 ? 0 : 200, () -> {
                byte[] json;
                synchronized (ReplayServer.this) {
                    if (aborted || percent > 100) {
                        finished = true;
                        json = Json.write(Json.object("Percentage", (long) Math.min(percent, 100),
                                "SerialNumber", (long) serial, "Path", file.getPath(), "Status", 1L,
                                "Error", aborted ? (long) PROCESS_ABORTED : 0L));
                    } else {
                        try {
                            file.getParentFile().mkdirs();
                            try (FileOutputStream out = new FileOutputStream(file, percent > 0)) {
                                int from = data.length * Math.max(percent - 50, 0) / 100;
                                int to = data.length * percent / 100;
                                out.write(data, from, to - from);
                            }
                        } catch (IOException e) {
                            aborted = true;
                        }
                        json = Json.write(Json.object("Percentage", (long) percent, "SerialNumber", (long) serial,
                                "Path", file.getPath(), "Status", 0L, "Error", 0L));
                        step(percent + 50);
                    }
                }
                MulticamGateway.ReceiveDownloadApkNotification(json);
            });
        }
    }

    // ==================================================================== helpers

    ServerState server(int serial) {
        for (ServerState server : servers) {
            if (server.serial == serial) {
                return server;
            }
        }
        return null;
    }

    private ServerState serverAt(String address) {
        for (ServerState server : servers) {
            if (server.address() != null && server.address().equals(address)) {
                return server;
            }
        }
        return null;
    }

    private Server serverOf(Clip clip) {
        ServerState server = clip == null ? null : server(clip.getServerId());
        return server == null ? null : server.server;
    }

    /** Sends a notification of the given type from the stand-in's thread (after the current call). */
    void send(int type, int event, int status, int error, long ticket, Object... args) {
        byte[] json = Notes.envelope(ticket, type, event, status, error, operations, args);
        notifier.send(() -> deliver(type, json));
    }

    private static void deliver(int type, byte[] json) {
        switch (type) {
            case CONNECTION:
                MulticamGateway.ReceiveConnectionStatusNotification(json);
                break;
            case CLIP:
                MulticamGateway.ReceiveClipNotification(json);
                break;
            case PLAYLIST:
                MulticamGateway.ReceivePlaylistNotification(json);
                break;
            case PLAYLIST_ELEMENT:
                MulticamGateway.ReceiveElementPlaylistNotification(json);
                break;
            case PLAYER_STATE:
                MulticamGateway.ReceivePlayerStateNotification(json);
                break;
            case REMOTE_STATE:
                MulticamGateway.ReceiveLSMRemoteStateNotification(json);
                break;
            case OPERATION_CONFIG:
                MulticamGateway.ReceiveOperationConfigNotification(json);
                break;
            case CLIP_PENDING:
                MulticamGateway.ReceiveClipPendingNotification(json);
                break;
            case TRANSPORT:
                MulticamGateway.ReceiveTransportNotification(json);
                break;
            case KEYWORDS:
                MulticamGateway.ReceiveKeywordsNotification(json);
                break;
            default:
                throw new IllegalArgumentException("notification type " + type);
        }
    }
}
