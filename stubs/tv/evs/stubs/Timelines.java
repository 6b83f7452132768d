/*
 * Keeps the servers' timelines and playlists in memory as Records, loaded from the content list
 * and found by server id and number; a Record counts as a playlist when its header is
 * track-synchronized. Most commands draw a ticket from the ReplayServer's counter, check that the
 * session's server is the header's server and that numbers lie between Timeline.MIN_NUMBER and
 * MAX_NUMBER, change the elements, then call renumber, which resets positions from 0, the element
 * count and the duration summed from video element lengths, and rewrites the record in the
 * metadata cache through index. Results go out through replay.send: element notifications carry
 * the pairs with their clips, and playlist notifications carry the old and new headers. A note
 * with status 0 also counts one operation. A new element's id is the highest element id on the
 * same server plus one. Snapshots are cloned element lists kept by handle until closed.
 */
package tv.evs.stubs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.playlist.Playlist;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;
import tv.evs.multicamGateway.data.timeline.AudioElement;
import tv.evs.multicamGateway.data.timeline.Element;
import tv.evs.multicamGateway.data.timeline.Timeline;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.data.timeline.VideoElement;
import tv.evs.multicamGateway.json.AudioElementJsonSerializer;
import tv.evs.multicamGateway.json.PlaylistHeaderJsonSerializer;
import tv.evs.multicamGateway.json.PlaylistJsonSerializer;
import tv.evs.multicamGateway.json.TimelineJsonSerializer;
import tv.evs.multicamGateway.json.VideoAudioElementJsonSerializer;
import tv.evs.multicamGateway.json.VideoElementJsonSerializer;

/**
 * Part of the stand-in for the native gateway and the replay servers behind it: the servers'
 * timelines and playlists (a playlist is a timeline whose tracks are synchronized, numbered 10 to
 * 99 on its server) with their elements (a video and an audio element each, at positions from 0).
 * Loaded from the content's "Timelines" (header fields, plus "Elements" in the element format);
 * the playlist commands change them, then notify as the gateway does: an element notification for
 * element changes, and a playlist notification for every change of a playlist. Cursors, snapshots
 * and synchronization work on the gateway's metadata cache. Every method runs under the
 * {@link ReplayServer}'s lock.
 */
final class Timelines {

    private static final int PLAYLIST = 3;
    private static final int ELEMENT = 4;
    private static final int FAILED = 2;
    private static final int DATA_NOT_FOUND = 47;
    private static final int INVALID_OPERATION = 5;

    static final PlaylistHeaderJsonSerializer HEADERS = new PlaylistHeaderJsonSerializer();
    static final PlaylistJsonSerializer PLAYLISTS = new PlaylistJsonSerializer();
    static final TimelineJsonSerializer TIMELINES = new TimelineJsonSerializer();
    static final VideoAudioElementJsonSerializer PAIRS = new VideoAudioElementJsonSerializer();
    static final VideoElementJsonSerializer VIDEOS = new VideoElementJsonSerializer();
    static final AudioElementJsonSerializer AUDIOS = new AudioElementJsonSerializer();

    /** One timeline or playlist of a server. */
    static final class Record {
        final PlaylistHeader header;
        final long objectId;
        final long videoTrack;
        final long audioTrack;
        final List<VideoAudioElement> elements = new ArrayList<>();

        Record(PlaylistHeader header, long objectId, long videoTrack, long audioTrack) {
            this.header = header;
            this.objectId = objectId;
            this.videoTrack = videoTrack;
            this.audioTrack = audioTrack;
        }

        boolean isPlaylist() {
            return header.isTrackSynchronized();
        }
    }

    /** A frozen copy of a playlist's elements, read by pages until closed. */
    private final Map<Long, List<VideoAudioElement>> snapshots = new LinkedHashMap<>();
    private final List<Record> records = new ArrayList<>();
    private final ReplayServer replay;

    Timelines(ReplayServer replay, List<Object> content) {
        this.replay = replay;
        for (Object item : content) {
            Map<String, Object> fields = new LinkedHashMap<>(Json.map(item));
            List<Object> elements = Json.list(fields.remove("Elements"));
            PlaylistHeader header = new PlaylistHeader();
            HEADERS.fromJson(Json.write(fields), header);
            Record record = create(header);
            for (Object element : elements) {
                byte[] json = Json.write(element);
                VideoElement video = new VideoElement();
                VIDEOS.fromJson(json, video);
                AudioElement audio = new AudioElement();
                AUDIOS.fromJson(json, audio);
                Map<String, Object> map = Json.map(element);
                if (map.containsKey("AudioEffectType")) {
                    audio.setEffectType(Json.integer(map.get("AudioEffectType"), 0));
                }
                record.elements.add(complete(record, new VideoAudioElement(video, audio)));
            }
            renumber(record);
        }
    }

    private Record create(PlaylistHeader header) {
        if (header.getVarId() == null) header.setVarId("");
        if (header.getUmId() == null) header.setUmId("");
        if (header.getUserName() == null) header.setUserName("");
        if (header.getAuxClipId() == null) header.setAuxClipId("");
        Record record = new Record(header, replay.objectIds.next(), replay.objectIds.next(), replay.objectIds.next());
        records.add(record);
        return record;
    }

    /** Gives a new element its ids on the record's server and fills what its writers need. */
    private VideoAudioElement complete(Record record, VideoAudioElement pair) {
        int id = 0;
        for (Record other : records) {
            if (other.header.getServerId() == record.header.getServerId()) {
                for (VideoAudioElement element : other.elements) {
                    id = Math.max(id, element.getId().getId());
                }
            }
        }
        id++;
        long[] tracks = {record.videoTrack, record.audioTrack};
        Element[] parts = {pair.getVideoElement(), pair.getAudioElement()};
        for (int i = 0; i < 2; i++) {
            Element element = parts[i];
            element.setObjectId(replay.objectIds.next());
            element.getId().setId(id);
            element.getId().setTimelineId(new TimelineId(record.header.getServerId(), record.header.getNumber()));
            element.setTrackId(tracks[i]);
            if (element.getIn() == null) element.setIn(new TimecodeSpan());
            if (element.getOut() == null) element.setOut(new TimecodeSpan());
            if (element.getClipUmId() == null) element.setClipUmId("");
        }
        return pair;
    }

    /** Positions from 0 in list order; element count and duration in the header. */
    private void renumber(Record record) {
        long duration = 0;
        for (int i = 0; i < record.elements.size(); i++) {
            VideoAudioElement pair = record.elements.get(i);
            pair.getVideoElement().setPosition(i);
            pair.getAudioElement().setPosition(i);
            duration += length(pair.getVideoElement());
        }
        record.header.setNbVideoElements(record.elements.size());
        record.header.setDuration(new TimecodeSpan(record.header.getDuration().getVideoStandard(), duration));
        index(record);
    }

    /** The element's length in fields, its bounds computed against its clip when the clip is known. */
    private long length(Element element) {
        Clip clip = replay.clipByUmId(element.getClipUmId());
        if (clip == null) {
            return element.getOut().getTotalFields() - element.getIn().getTotalFields();
        }
        long clipIn = clip.getFieldIn().getTotalFields();
        long clipOut = clip.getFieldOut().getTotalFields();
        long in = ShadowElement.computeInBound(clipIn, clipOut, element.getIn().getTotalFields(),
                element.getInBoundType(), element.getVideoStandard());
        long out = ShadowElement.computeOutBound(clipIn, clipOut, in, element.getOut().getTotalFields(),
                element.getOutBoundType(), element.getVideoStandard());
        return out - in;
    }

    /** Writes the record's rows into the metadata cache when its server is there. */
    void index(Record record) {
        replay.database.removeTimeline(record.objectId);
        if (replay.isCached(record.header.getServerId()) && records.contains(record)) {
            replay.database.putTimeline(record);
        }
    }

    void indexServer(int serial) {
        for (Record record : records) {
            if (record.header.getServerId() == serial) {
                index(record);
            }
        }
    }

    // ---------------------------------------------------------------- cursors and snapshots

    /** The JSON of the records with these object ids, as playlists or as timelines. */
    byte[] readTimelines(List<?> ids, boolean asPlaylists) {
        List<Playlist> playlists = new ArrayList<>();
        List<Timeline> timelines = new ArrayList<>();
        for (Object id : ids) {
            Record record = byObjectId((Long) id);
            if (asPlaylists) {
                Playlist playlist = new Playlist();
                playlist.setObjectId(record.objectId);
                playlist.setHeader(record.header.clone());
                playlists.add(playlist);
            } else {
                Timeline timeline = new Timeline();
                timeline.setObjectId(record.objectId);
                timeline.setHeader(record.header.clone());
                timelines.add(timeline);
            }
        }
        return asPlaylists ? PLAYLISTS.toJson(playlists) : TIMELINES.toJson(timelines);
    }

    byte[] readElements(List<?> ids) {
        List<VideoAudioElement> list = new ArrayList<>();
        for (Object id : ids) {
            for (Record record : records) {
                for (VideoAudioElement pair : record.elements) {
                    if (pair.getVideoElement().getObjectId() == (Long) id) {
                        list.add(pair);
                    }
                }
            }
        }
        return PAIRS.toJson(list);
    }

    private Record byObjectId(long objectId) {
        for (Record record : records) {
            if (record.objectId == objectId) {
                return record;
            }
        }
        return null;
    }

    Record find(int serverId, int number) {
        for (Record record : records) {
            if (record.header.getServerId() == serverId && record.header.getNumber() == number) {
                return record;
            }
        }
        return null;
    }

    private Record cachedPlaylist(int serverId, int number) {
        Record record = find(serverId, number);
        return record != null && record.isPlaylist() && replay.isCached(serverId) ? record : null;
    }

    byte[] createSnapshot(int number, int serverId) {
        Record record = cachedPlaylist(serverId, number);
        if (record == null) {
            return null;
        }
        long handle = replay.handles.next();
        List<VideoAudioElement> copy = new ArrayList<>();
        for (VideoAudioElement pair : record.elements) {
            copy.add(pair.clone());
        }
        snapshots.put(handle, copy);
        return Json.write(Json.object("SnapshotHandle", handle, "LastOperationsNumber", (long) replay.operations(),
                "PlaylistHeader", new Json.Raw(HEADERS.toJson(record.header))));
    }

    byte[] readSnapshot(long handle, int start, int count, boolean video) {
        List<VideoAudioElement> copy = snapshots.get(handle);
        if (copy == null) {
            return null;
        }
        List<VideoElement> videos = new ArrayList<>();
        List<AudioElement> audios = new ArrayList<>();
        for (int i = Math.max(start, 0); i < copy.size() && i < start + count; i++) {
            videos.add(copy.get(i).getVideoElement());
            audios.add(copy.get(i).getAudioElement());
        }
        return video ? VIDEOS.toJson(videos) : AUDIOS.toJson(audios);
    }

    void closeSnapshot(long handle) {
        snapshots.remove(handle);
    }

    /** 0 when the playlist is in the metadata cache (its changes are followed), -1 otherwise. */
    int synchronize(int number, int serverId) {
        return cachedPlaylist(serverId, number) == null ? -1 : 0;
    }

    // ---------------------------------------------------------------- playlist commands

    /** Changes the playlist's header; a playlist that does not exist yet is created. */
    long update(ReplayServer.Link link, byte[] oldJson, byte[] newJson) {
        long ticket = replay.tickets.next();
        PlaylistHeader old = header(oldJson);
        PlaylistHeader wanted = header(newJson);
        Record record = find(old.getServerId(), old.getNumber());
        if (!editable(link, old) || !number(wanted.getNumber())) {
            playlistNote(ticket, 2, FAILED, INVALID_OPERATION, old, wanted);
            return ticket;
        }
        if (record == null) {
            createPlaylist(ticket, wanted);
            return ticket;
        }
        PlaylistHeader before = record.header.clone();
        record.header.setUserName(wanted.getUserName() == null ? "" : wanted.getUserName());
        record.header.setVarId(wanted.getVarId() == null ? "" : wanted.getVarId());
        record.header.setTcRegenOn(wanted.isTcRegenOn());
        record.header.setTcRegenBasedOn(wanted.getTcRegenBasedOn());
        record.header.setTcRegenOutput(wanted.getTcRegenOutput());
        record.header.setTcRegenSource(wanted.getTcRegenSource());
        record.header.setTcRegenType(wanted.getTcRegenType());
        record.header.setNtscDropMode(wanted.getNtscDropMode());
        record.header.setRegenRefTimecode(wanted.getRegenRefTimecode());
        record.header.setArchiveStatus(wanted.getArchiveStatus());
        record.header.setAuxClipId(wanted.getAuxClipId() == null ? "" : wanted.getAuxClipId());
        index(record);
        playlistNote(ticket, 2, 0, 0, before, record.header);
        return ticket;
    }

    /** Creates an empty playlist with this header, and tells it. */
    private Record createPlaylist(long ticket, PlaylistHeader wanted) {
        wanted.setTrackSynchronized(true);
        wanted.setNbVideoElements(0);
        wanted.setDuration(new TimecodeSpan(wanted.getDuration().getVideoStandard(), 0));
        Record record = create(wanted);
        index(record);
        playlistNote(ticket, 0, 0, 0, record.header, record.header);
        return record;
    }

    /** Deletes the playlist (clears its number). */
    long clear(ReplayServer.Link link, byte[] headerJson) {
        long ticket = replay.tickets.next();
        PlaylistHeader header = header(headerJson);
        Record record = find(header.getServerId(), header.getNumber());
        if (record == null || !record.isPlaylist() || !editable(link, header)) {
            playlistNote(ticket, 1, FAILED, DATA_NOT_FOUND, header, null);
            return ticket;
        }
        records.remove(record);
        index(record);
        playlistNote(ticket, 1, 0, 0, record.header, null);
        return ticket;
    }

    /** Orders the elements by the time of day of their in point. */
    long sort(ReplayServer.Link link, byte[] headerJson) {
        long ticket = replay.tickets.next();
        Record record = editableRecord(link, headerJson, 5, ticket);
        if (record == null) {
            return ticket;
        }
        PlaylistHeader before = record.header.clone();
        record.elements.sort(Comparator.comparingLong(this::tcIn));
        renumber(record);
        elementNote(ticket, 5, record, pairs(record.elements, null), null);
        playlistNote(ticket, 2, 0, 0, before, record.header);
        return ticket;
    }

    private long tcIn(VideoAudioElement pair) {
        Clip clip = replay.clipByUmId(pair.getClipUmId());
        return clip == null ? pair.getVideoElement().getIn().getTotalFields()
                : pair.getVideoElement().getTcIn(clip).getTotalFields();
    }

    /** Inserts the source playlist's elements into the destination at index (-1 at the end). */
    long merge(ReplayServer.Link link, byte[] sourceJson, byte[] destinationJson, int index) {
        long ticket = replay.tickets.next();
        PlaylistHeader sourceHeader = header(sourceJson);
        Record source = find(sourceHeader.getServerId(), sourceHeader.getNumber());
        Record destination = editableRecord(link, destinationJson, 6, ticket);
        if (destination == null) {
            return ticket;
        }
        if (source == null) {
            elementNote(ticket, 6, FAILED, DATA_NOT_FOUND, destination, new ArrayList<>(), sourceHeader);
            return ticket;
        }
        PlaylistHeader before = destination.header.clone();
        int at = index < 0 || index > destination.elements.size() ? destination.elements.size() : index;
        List<VideoAudioElement> added = new ArrayList<>();
        for (VideoAudioElement pair : source.elements) {
            added.add(complete(destination, pair.clone()));
        }
        destination.elements.addAll(at, added);
        renumber(destination);
        elementNote(ticket, 6, destination, pairs(added, null), source.header);
        playlistNote(ticket, 2, 0, 0, before, destination.header);
        return ticket;
    }

    /** Makes the destination a copy of the source (its elements on the same clips). */
    long copy(ReplayServer.Link link, byte[] sourceJson, byte[] destinationJson) {
        long ticket = replay.tickets.next();
        PlaylistHeader sourceHeader = header(sourceJson);
        PlaylistHeader target = header(destinationJson);
        Record source = find(sourceHeader.getServerId(), sourceHeader.getNumber());
        if (source == null || !editable(link, target) || !number(target.getNumber())
                || find(target.getServerId(), target.getNumber()) != null) {
            playlistNote(ticket, 0, FAILED, source == null ? DATA_NOT_FOUND : INVALID_OPERATION, target, target);
            return ticket;
        }
        Record copy = create(copyHeader(source.header, target.getId()));
        for (VideoAudioElement pair : source.elements) {
            copy.elements.add(complete(copy, pair.clone()));
        }
        renumber(copy);
        playlistNote(ticket, 0, 0, 0, copy.header, copy.header);
        return ticket;
    }

    /** Gives the playlist a new number on its server. */
    long move(ReplayServer.Link link, byte[] sourceJson, byte[] destinationJson) {
        long ticket = replay.tickets.next();
        PlaylistHeader sourceHeader = header(sourceJson);
        PlaylistHeader target = header(destinationJson);
        Record source = find(sourceHeader.getServerId(), sourceHeader.getNumber());
        if (source == null || !editable(link, sourceHeader) || !editable(link, target) || !number(target.getNumber())
                || find(target.getServerId(), target.getNumber()) != null) {
            playlistNote(ticket, 0, FAILED, source == null ? DATA_NOT_FOUND : INVALID_OPERATION, target, target);
            return ticket;
        }
        records.remove(source);
        index(source);
        Record moved = create(copyHeader(source.header, target.getId()));
        for (VideoAudioElement pair : source.elements) {
            moved.elements.add(complete(moved, pair.clone()));
        }
        renumber(moved);
        elementNote(ticket, 7, moved, pairs(moved.elements, null), source.header);
        playlistNote(ticket, 0, 0, 0, moved.header, moved.header);
        playlistNote(ticket, 1, 0, 0, source.header, null);
        return ticket;
    }

    private static PlaylistHeader copyHeader(PlaylistHeader source, TimelineId id) {
        PlaylistHeader header = source.clone();
        header.setId(new TimelineId(id.getServerId(), id.getNumber()));
        header.setUmId("");
        return header;
    }

    /** Brings every clip of the playlist that lies on another server onto the playlist's server. */
    long makeLocal(ReplayServer.Link link, byte[] headerJson, int mode) {
        long ticket = replay.tickets.next();
        PlaylistHeader header = header(headerJson);
        Record record = find(header.getServerId(), header.getNumber());
        if (record == null || !editable(link, header)) {
            playlistNote(ticket, 3, FAILED, DATA_NOT_FOUND, header, header);
            return ticket;
        }
        List<VideoAudioElement> updated = new ArrayList<>();
        for (VideoAudioElement pair : record.elements) {
            Clip clip = replay.clipByUmId(pair.getClipUmId());
            if (clip != null && clip.getServerId() != header.getServerId()) {
                Clip local = replay.copyToFreePlace(clip, header.getServerId(), mode == 1, ticket);
                if (local != null) {
                    pair.getVideoElement().setClipUmId(local.getUmId());
                    pair.getAudioElement().setClipUmId(local.getUmId());
                    updated.add(pair);
                }
            }
        }
        PlaylistHeader before = record.header.clone();
        renumber(record);
        if (!updated.isEmpty()) {
            elementNote(ticket, 1, record, pairs(updated, null), null);
        }
        playlistNote(ticket, 3, 0, 0, before, record.header);
        return ticket;
    }

    // ---------------------------------------------------------------- element commands

    /** Inserts the elements at position (-1 at the end); inserting into an empty number creates the playlist. */
    long insert(ReplayServer.Link link, byte[] headerJson, int position, byte[] elementsJson) {
        long ticket = replay.tickets.next();
        PlaylistHeader wanted = header(headerJson);
        if (find(wanted.getServerId(), wanted.getNumber()) == null && editable(link, wanted)
                && number(wanted.getNumber())) {
            createPlaylist(ticket, wanted);
        }
        Record record = editableRecord(link, headerJson, 0, ticket);
        if (record == null) {
            return ticket;
        }
        List<VideoAudioElement> pairs = new ArrayList<>();
        PAIRS.fromJson(elementsJson, pairs);
        PlaylistHeader before = record.header.clone();
        int at = position < 0 || position > record.elements.size() ? record.elements.size() : position;
        List<VideoAudioElement> added = new ArrayList<>();
        for (VideoAudioElement pair : pairs) {
            added.add(complete(record, pair));
        }
        record.elements.addAll(at, added);
        renumber(record);
        elementNote(ticket, 0, record, pairs(added, null), null);
        playlistNote(ticket, 2, 0, 0, before, record.header);
        return ticket;
    }

    long updateElements(ReplayServer.Link link, byte[] headerJson, byte[] elementsJson) {
        long ticket = replay.tickets.next();
        Record record = editableRecord(link, headerJson, 1, ticket);
        if (record == null) {
            return ticket;
        }
        List<VideoAudioElement> pairs = new ArrayList<>();
        PAIRS.fromJson(elementsJson, pairs);
        PlaylistHeader before = record.header.clone();
        List<VideoAudioElement> updated = new ArrayList<>();
        for (VideoAudioElement pair : pairs) {
            int at = indexOf(record, pair.getId().getId());
            if (at >= 0) {
                VideoAudioElement stored = record.elements.get(at);
                copyIds(stored.getVideoElement(), pair.getVideoElement());
                copyIds(stored.getAudioElement(), pair.getAudioElement());
                record.elements.set(at, pair);
                updated.add(pair);
            }
        }
        renumber(record);
        elementNote(ticket, 1, record, pairs(updated, null), null);
        playlistNote(ticket, 2, 0, 0, before, record.header);
        return ticket;
    }

    private static void copyIds(Element from, Element to) {
        to.setObjectId(from.getObjectId());
        to.setId(from.getId().clone());
        to.setTrackId(from.getTrackId());
        if (to.getIn() == null) to.setIn(from.getIn());
        if (to.getOut() == null) to.setOut(from.getOut());
        if (to.getClipUmId() == null) to.setClipUmId(from.getClipUmId());
    }

    /** Deletes the elements; the notification gives their positions before the deletion, ascending. */
    long deleteElements(ReplayServer.Link link, byte[] headerJson, byte[] elementsJson) {
        long ticket = replay.tickets.next();
        Record record = editableRecord(link, headerJson, 2, ticket);
        if (record == null) {
            return ticket;
        }
        List<VideoAudioElement> pairs = new ArrayList<>();
        PAIRS.fromJson(elementsJson, pairs);
        PlaylistHeader before = record.header.clone();
        List<VideoAudioElement> deleted = new ArrayList<>();
        for (VideoAudioElement stored : record.elements) {
            for (VideoAudioElement pair : pairs) {
                if (pair.getId().getId() == stored.getId().getId()) {
                    deleted.add(stored);
                }
            }
        }
        List<Object> args = pairs(deleted, null);
        record.elements.removeAll(deleted);
        renumber(record);
        elementNote(ticket, 2, record, args, null);
        playlistNote(ticket, 2, 0, 0, before, record.header);
        return ticket;
    }

    /** Moves count elements from start so that the first of them ends at target. */
    long moveElements(ReplayServer.Link link, byte[] headerJson, int start, int target, int count) {
        long ticket = replay.tickets.next();
        Record record = editableRecord(link, headerJson, 3, ticket);
        if (record == null) {
            return ticket;
        }
        int size = record.elements.size();
        if (start < 0 || count <= 0 || start + count > size || target < 0 || target + count > size) {
            elementNote(ticket, 3, FAILED, INVALID_OPERATION, record, new ArrayList<>(), null);
            return ticket;
        }
        PlaylistHeader before = record.header.clone();
        List<VideoAudioElement> block = new ArrayList<>(record.elements.subList(start, start + count));
        record.elements.removeAll(block);
        record.elements.addAll(target, block);
        renumber(record);
        Map<VideoAudioElement, Integer> oldPositions = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            oldPositions.put(block.get(i), start + i);
        }
        elementNote(ticket, 3, record, pairs(block, oldPositions), null);
        playlistNote(ticket, 2, 0, 0, before, record.header);
        return ticket;
    }

    /** Cues the playlist at the element position on the first player the session's remote drives. */
    long preload(ReplayServer.Link link, byte[] headerJson, int position) {
        long ticket = replay.tickets.next();
        PlaylistHeader header = header(headerJson);
        Record record = find(header.getServerId(), header.getNumber());
        ChannelId channel = link.server.firstPlayer(link.controller);
        Map<String, Object> state = channel == null ? null : link.server.playerStates.get(channel.getNumber());
        if (record == null || state == null || record.elements.isEmpty()) {
            return ticket;
        }
        int at = Math.min(Math.max(position, 0), record.elements.size() - 1);
        state.put("TimelineNumberOnAir", (long) header.getNumber());
        state.put("ServerIdOfTimelineOnAir", (long) header.getServerId());
        state.put("ElemPosTimelineOnAir", (long) at);
        state.put("ClipUmIdOnAir", record.elements.get(at).getClipUmId());
        Clip clip = replay.clipByUmId(record.elements.get(at).getClipUmId());
        if (clip != null) {
            ReplayServer.playerTimecodes(state, clip);
        }
        state.put("Status", 4L);
        state.put("SpeedNumerator", 0L);
        replay.playerNote(link.server, channel, state);
        return ticket;
    }

    // ---------------------------------------------------------------- helpers

    private Record editableRecord(ReplayServer.Link link, byte[] headerJson, int event, long ticket) {
        PlaylistHeader header = header(headerJson);
        Record record = find(header.getServerId(), header.getNumber());
        if (record == null || !record.isPlaylist() || !editable(link, header)) {
            Record missing = new Record(header, 0, 0, 0);
            elementNote(ticket, event, FAILED, DATA_NOT_FOUND, missing, new ArrayList<>(), null);
            return null;
        }
        return record;
    }

    /** Playlists are edited on their own server, through a session with it. */
    private static boolean editable(ReplayServer.Link link, PlaylistHeader header) {
        return link != null && link.server.serial == header.getServerId();
    }

    private static boolean number(int number) {
        return number >= Timeline.MIN_NUMBER && number <= Timeline.MAX_NUMBER;
    }

    private static int indexOf(Record record, int id) {
        for (int i = 0; i < record.elements.size(); i++) {
            if (record.elements.get(i).getId().getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private static PlaylistHeader header(byte[] json) {
        PlaylistHeader header = new PlaylistHeader();
        HEADERS.fromJson(json, header);
        return header;
    }

    /** Notification arguments, with the clip of each (the Clips argument is read by the same index). */
    private static final class Args extends ArrayList<Object> {
        final List<Clip> clips = new ArrayList<>();
    }

    /** The elements as notification arguments (VideoElement, AudioElement, OldPos), in the given order. */
    private List<Object> pairs(List<VideoAudioElement> pairs, Map<VideoAudioElement, Integer> oldPositions) {
        Args args = new Args();
        for (VideoAudioElement pair : pairs) {
            Clip clip = replay.clipByUmId(pair.getClipUmId());
            if (clip == null) {
                clip = Database.complete(new Clip());
                clip.setUmId(pair.getClipUmId());
            }
            args.clips.add(clip);
            int old = oldPositions == null ? pair.getPosition() : oldPositions.get(pair);
            args.add(Json.object("VideoElement", new Json.Raw(VIDEOS.toJson(pair.getVideoElement())),
                    "AudioElement", new Json.Raw(AUDIOS.toJson(pair.getAudioElement())),
                    "OldPos", (long) old, "UpdateAll", 0L, "Error", 0L));
        }
        return args;
    }

    private void elementNote(long ticket, int event, Record record, List<Object> elements, PlaylistHeader source) {
        elementNote(ticket, event, 0, 0, record, elements, source);
    }

    private void elementNote(long ticket, int event, int status, int error, Record record, List<Object> elements,
            PlaylistHeader source) {
        List<Clip> clips = elements instanceof Args ? ((Args) elements).clips : new ArrayList<>();
        if (status == 0) {
            replay.operationDone();
        }
        replay.send(ELEMENT, event, status, error, ticket, headerArg(record.header),
                Json.object("ArgType", 1L, "AudioVideoElements", elements),
                Json.object("ArgType", 2L, "Clips", Notes.clips(clips)), headerArg(source));
    }

    private void playlistNote(long ticket, int event, int status, int error, PlaylistHeader header,
            PlaylistHeader newHeader) {
        if (status == 0) {
            replay.operationDone();
        }
        replay.send(PLAYLIST, event, status, error, ticket, headerArg(header), headerArg(newHeader));
    }

    private static Object headerArg(PlaylistHeader header) {
        return header == null ? null : Notes.typed("BoType", 5, HEADERS.toJson(header));
    }
}
