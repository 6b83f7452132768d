/*
 * Tests of playlist commands against a local Host running `ConnectionService`, with one server,
 * 1101, two clips and three timelines described as JSON. `setUp` connects, builds a
 * `CommandsController` and observes the static element and playlist observables, and `tearDown`
 * removes both observers. Each command is followed by a wait for the next notification, and the
 * playlist contents are then read back through a `DataAccessController` snapshot. Timeline 5 has
 * TracksSynchronized false, and it is not among the two playlists counted for 1101, though
 * `getTimelineByNumber` still finds it.
 */
package tv.evs.lsmTablet.controllers;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.evs.commons.cache.PlaylistSnapshot;
import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.stubs.Content;
import tv.evs.stubs.Host;

/** Playlist commands of the CommandsController and the playlists the DataAccessController reads back. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistCommandsTest {

    /**
     * Clip `number` gets UmId and ClipName both set to `umId`, and a TOD timecode of 180000 fields
     * per number, e.g. 180000 for clip 1 and 360000 for clip 2.
     */
    private static String clip(int number, String umId) {
        return "{\"ServerId\": 1101, \"Page\": 1, \"Bank\": 1, \"Clip\": " + number + ", \"Camera\": \"A\","
                + " \"UmId\": \"" + umId + "\", \"ClipName\": \"" + umId + "\", \"FieldIn\": 0, \"ShortIn\": 100,"
                + " \"ShortOut\": 600, \"FieldOut\": 1000, \"CurrentTODTimecode_Fields\": " + (180000 * number) + "}";
    }

    /**
     * Timeline 11 "Goals" holds one element, UM2 from 100 to 600; 12 "Saves" is empty; 5 "Edit" is
     * the unsynchronized timeline.
     */
    @Rule
    public final Content content = new Content("{\"Servers\": [{\"SerialNumber\": 1101, \"ServerName\": \"XT-P\","
            + " \"MtpcIpAddress\": \"127.0.0.1\", \"NetMachineType\": 1, \"BaseConfig\": 2, \"MulticamVersion\": \"16.0.10\","
            + " \"Controllers\": [{\"Number\": 1, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 1}]}],"
            + " \"Players\": [{\"Number\": 1}], \"OperationConfig\": {\"VideoEffectDuration\": 50}}],"
            + " \"Clips\": [" + clip(1, "UM1") + ", " + clip(2, "UM2") + "], \"Timelines\": ["
            + "{\"Number\": 11, \"ServerId\": 1101, \"UserName\": \"Goals\", \"TracksSynchronized\": true, \"Elements\":"
            + " [{\"ClipId\": \"UM2\", \"In\": 100, \"Out\": 600, \"InBoundType\": 1, \"OutBoundType\": 2}]},"
            + "{\"Number\": 12, \"ServerId\": 1101, \"UserName\": \"Saves\", \"TracksSynchronized\": true},"
            + "{\"Number\": 5, \"ServerId\": 1101, \"UserName\": \"Edit\", \"TracksSynchronized\": false}]}");

    /**
     * Element notifications in arrival order; the tests index it by the command's position in the
     * test.
     */
    private final List<PlaylistElementNotification> notifications = new ArrayList<>();
    private final List<PlaylistNotification> playlists = new ArrayList<>();
    private final Observer observer = (o, arg) -> notifications.add((PlaylistElementNotification) arg);
    private final Observer playlistObserver = (o, arg) -> playlists.add((PlaylistNotification) arg);
    private Host host;
    private CommandsController commands;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        ConnectionService service = host.runningService(ConnectionService.class);
        service.connectLocalServer("127.0.0.1", 0);
        // The connection wait has no assertion; a server that never connects surfaces as later
        // failures.
        waitFor(service::isLocalServerConnected);
        ServerController servers = new ServerController();
        servers.onConnectionServiceBound(service);
        commands = new CommandsController(servers, new PreferencesController(RuntimeEnvironment.getApplication()));
        MulticamGateway.elementPlaylistNotificationObservable.addObserver(observer);
        MulticamGateway.playlistNotificationObservable.addObserver(playlistObserver);
    }

    @After
    public void tearDown() {
        MulticamGateway.elementPlaylistNotificationObservable.deleteObserver(observer);
        MulticamGateway.playlistNotificationObservable.deleteObserver(playlistObserver);
    }

    /**
     * Up to 100 polls of 20 ms each, running the host's queued work; returns silently on timeout.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.idle();
            Thread.sleep(20);
        }
    }

    /**
     * Opens a snapshot of the playlist, fetches its elements with the arguments 0 and 32, and
     * collects their clip UmIds in order. Each snapshot is closed before returning, so every call
     * pairs one create with one close.
     */
    private List<String> clipsOf(PlaylistHeader header) {
        DataAccessController data = new DataAccessController();
        PlaylistSnapshot snapshot = data.createPlayListSnapShot(header);
        List<String> clips = new ArrayList<>();
        for (VideoAudioElement element : data.fetchVideoAudioElement(snapshot, 0, 32)) {
            clips.add(element.getClipUmId());
        }
        data.closePlaylistSnapshot(snapshot);
        return clips;
    }

    @Test
    public void editsThePlaylistElements() throws Exception {
        DataAccessController data = new DataAccessController();
        // Three timelines exist for 1101, but only the two synchronized ones count.
        assertEquals(2, data.getNbPlaylistByServer().get(1101));
        PlaylistHeader header = data.getPlaylistHeader(new TimelineId(1101, 11));
        assertEquals("Goals", header.getUserName());

        ArrayList<tv.evs.multicamGateway.data.clip.Clip> clips = new ArrayList<>();
        clips.add(MulticamGateway.getClipByUmId("UM1"));
        // Inserting UM1 at position 1 puts it after the existing UM2, giving ["UM2", "UM1"] and
        // element event type 0.
        commands.insertPlaylistElement(header, clips, 1);
        waitFor(() -> notifications.size() == 1);
        assertEquals(0, notifications.get(0).getPlaylistElementEventType());
        assertEquals(List.of("UM2", "UM1"), clipsOf(header));

        ArrayList<VideoAudioElement> second = new ArrayList<>();
        // The inserted element is read again by the id carried in the notification, and that
        // element is then moved and deleted.
        second.add(new DataAccessController().getVideoAudioElement(
                notifications.get(0).getVideoAudioElements().get(0).getId()));
        // Moving it to position 0 reports old position 1 and gives ["UM1", "UM2"].
        commands.movePlaylistElements(header, second, 0);
        waitFor(() -> notifications.size() == 2);
        assertEquals(1, notifications.get(1).getVideoAudioElements().get(0).getOldPosition());
        assertEquals(List.of("UM1", "UM2"), clipsOf(header));

        // Deleting the same element gives event type 2 and leaves only the original UM2.
        commands.deletePlaylistElements(header, second);
        waitFor(() -> notifications.size() == 3);
        assertEquals(2, notifications.get(2).getPlaylistElementEventType());
        assertEquals(List.of("UM2"), clipsOf(header));
    }

    @Test
    public void renamesAndDeletesPlaylists() throws Exception {
        DataAccessController data = new DataAccessController();
        PlaylistHeader header = data.getPlaylistHeader(new TimelineId(1101, 12));
        // The new name is set on the clone, and `updatePlaylist` is given both the unchanged and
        // the renamed header.
        PlaylistHeader renamed = header.clone();
        renamed.setUserName("Best saves");
        commands.updatePlaylist(header, renamed);
        waitFor(() -> playlists.size() == 1);
        assertEquals("Best saves", playlists.get(0).getNewPlaylistHeader().getUserName());
        assertEquals("Best saves", MulticamGateway.getPlayListByNumber(1101, 12, false).getHeader().getUserName());

        // The original header is passed to delete. Playlist event type 1 follows, the count for
        // 1101 drops to 1, and timeline 5 is still found.
        commands.deletePlaylist(header);
        waitFor(() -> playlists.size() == 2);
        assertEquals(1, playlists.get(1).getPlaylistEventType());
        assertEquals(1, new DataAccessController().getNbPlaylistByServer().get(1101));
        assertEquals("Edit", MulticamGateway.getTimelineByNumber(1101, 5, false).getHeader().getUserName());
    }
}
