/*
 * Tests of `CommandsController` against a local Host running `ConnectionService`, with two servers
 * and three clips described as JSON by the `Content` rule. `setUp` connects, waits for server 5002
 * to reach connection status 3, then wires a `ServerController` and the controller, and registers
 * an observer on the static clip-notification observable. Each test issues commands and waits on
 * gateway observables before it checks the notification fields and the clips `MulticamGateway`
 * returns. The observables are static and shared, so every observer that is added is removed in
 * `tearDown` or in a `finally` block; otherwise later tests would also receive its notifications.
 */
package tv.evs.lsmTablet.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.multicamGateway.Session;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.ClipPendingNotification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.stubs.Content;
import tv.evs.stubs.Host;

/** Clip commands of the CommandsController on a connected server and what the server notifies. */
@RunWith(RobolectricTestRunner.class)
public class CommandsControllerTest {

    /**
     * Clip notifications in arrival order; `last(count)` indexes into this list.
     */
    private final List<ClipNotification> notifications = new ArrayList<>();
    /**
     * The cast expects only `ClipNotification` objects on `clipNotificationsObservable`.
     */
    private final Observer observer = (o, arg) -> notifications.add((ClipNotification) arg);
    private Host host;
    private ConnectionService service;
    private CommandsController commands;

    /**
     * Builds one server's JSON with the serial also used in the name, e.g. 5001 gives "XT5001".
     * Its two recorders have 3600 s and 1800 s remaining, each out of 7200 s, which the capacity
     * checks rely on.
     */
    private static String server(int serial, String address) {
        return "{\"SerialNumber\": " + serial + ", \"ServerName\": \"XT" + serial + "\", \"MtpcIpAddress\": \""
                + address + "\", \"NetMachineType\": 2, \"BaseConfig\": 2, \"MulticamVersion\": \"16.0.10\","
                + " \"Controllers\": [{\"Number\": 1, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 1}]}],"
                + " \"Players\": [{\"Number\": 1}], \"OperationConfig\": {\"VideoEffectDuration\": 50},"
                + " \"Recorders\": [{\"RemainingSeconds\": 3600, \"CapacitySeconds\": 7200},"
                + " {\"RemainingSeconds\": 1800, \"CapacitySeconds\": 7200}]}";
    }

    /**
     * Builds a clip on server 5001 with ShortIn 100 and FieldIn 0; `lock` goes into LockInterface,
     * and the clip with 16 there is refused deletion unless forced.
     */
    private static String clip(int clip, String umId, String name, int lock, boolean pending) {
        return "{\"ServerId\": 5001, \"Page\": 1, \"Bank\": 1, \"Clip\": " + clip + ", \"Camera\": \"A\", \"UmId\": \""
                + umId + "\", \"ClipName\": \"" + name + "\", \"LockInterface\": " + lock + ", \"Pending\": " + pending
                + ", \"FieldIn\": 0, \"ShortIn\": 100, \"ShortOut\": 300, \"FieldOut\": 1000}";
    }

    @Rule
    public final Content content = new Content("{\"Servers\": [" + server(5001, "127.0.0.1") + ", "
            + server(5002, "127.0.0.2") + "], \"Clips\": [" + clip(1, "UM1", "Kick-off", 0, false) + ", "
            + clip(2, "UM2", "Protected", 16, false) + ", " + clip(3, "UM3", "Recording", 0, true) + "]}");

    @Before
    public void setUp() throws Exception {
        host = new Host();
        service = host.runningService(ConnectionService.class);
        // Only the local address is connected, but the wait is on server 5002 because `pushClip`
        // later needs that server's connection state.
        service.connectLocalServer("127.0.0.1", 0);
        waitFor(() -> service.getServerConnectionState(5002) != null
                && service.getServerConnectionState(5002).getServerConnectionStatus() == 3);
        ServerController servers = new ServerController();
        servers.onConnectionServiceBound(service);
        commands = new CommandsController(servers, new PreferencesController(RuntimeEnvironment.getApplication()));
        MulticamGateway.clipNotificationsObservable.addObserver(observer);
    }

    @After
    public void tearDown() {
        MulticamGateway.clipNotificationsObservable.deleteObserver(observer);
    }

    /**
     * Polls at most 100 times, running the host's queued work and sleeping 20 ms each time, so
     * about 2 s. On timeout it returns without failing, and the assertion that follows reports the
     * error.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.idle();
            Thread.sleep(20);
        }
    }

    /**
     * Waits for at least `count` notifications, then asserts exactly `count`, so an unexpected
     * extra one fails the test. It returns the count-th notification, e.g. `last(2)` gives
     * `notifications.get(1)`.
     */
    private ClipNotification last(int count) throws InterruptedException {
        waitFor(() -> notifications.size() >= count);
        assertEquals(count, notifications.size());
        return notifications.get(count - 1);
    }

    @Test
    public void callsPlaysAndRecuesAClip() throws Exception {
        List<PlayerState> states = new ArrayList<>();
        Observer playerObserver = (o, arg) -> states.add(((PlayerStateNotification) arg).getPlayerState());
        MulticamGateway.playerStateNotificationObservable.addObserver(playerObserver);
        try {
            // Clip 1 on page 1, bank 1, camera A of server 5001 is "UM1", as the first player
            // state confirms.
            commands.callClip(new LsmId(1, 1, 1, 'A', 5001));
            waitFor(() -> states.size() == 1);
            assertEquals("UM1", states.get(0).getUmIdClipOnAir());
            // After the call the status is 4; `PlayPause` moves it to 5 and `Recue` back to 4.
            // Each step waits for one more state before reading it.
            assertEquals(4, states.get(0).getPlayerStatus());
            commands.PlayPause((byte) 100);
            waitFor(() -> states.size() == 2);
            assertEquals(5, states.get(1).getPlayerStatus());
            commands.Recue();
            waitFor(() -> states.size() == 3);
            assertEquals(4, states.get(2).getPlayerStatus());
        } finally {
            MulticamGateway.playerStateNotificationObservable.deleteObserver(playerObserver);
        }
        Session session = service.getSession(5001);
        assertEquals("00:45:00", MulticamGateway.getTotalRemainingCapacity(session, 5001, 0));
        // the share of the recorders' capacity in use, as the capacity bar shows it
        assertEquals(62, MulticamGateway.getTotalRemainingPercentage(session, 5001, 0));
    }

    @Test
    public void appliesKeywordsAndUpdatesThePendingClip() throws Exception {
        // Writes the keyword file "match"; the wait ends when the service lists that file name.
        commands.ApplyKeywords("match", List.of(new Keyword(1, "goal"), new Keyword(2, "save")));
        waitFor(() -> service.GetKeywordFileNames().contains("match"));
        // `getKeywords` is looked up by keyword number (2 gives "save"), while
        // `GetKeywords("match")` is a list in the given order (index 0 gives "goal").
        assertEquals("save", new DataAccessController().getKeywords().get(2));
        assertEquals("goal", service.GetKeywords("match").get(0).getKeyword());
        assertTrue(service.RefreshKeywords());

        // UM3 is the pending clip because it is the only fixture clip with Pending true.
        assertEquals("UM3", service.getPendingClip().getUmId());
        List<ClipPendingNotification> pending = new ArrayList<>();
        Observer pendingObserver = (o, arg) -> pending.add((ClipPendingNotification) arg);
        MulticamGateway.clipPendingNotificationsObservable.addObserver(pendingObserver);
        try {
            // The rename is made on the clone, which is what `updatePendingClip` receives; the
            // result is read from the pending notification, not from the service.
            Clip clip = service.getPendingClip().clone();
            clip.setClipName("Second goal");
            commands.updatePendingClip(clip, 0);
            waitFor(() -> pending.size() == 1);
            assertEquals("Second goal", pending.get(0).getClip().getClipName());
        } finally {
            MulticamGateway.clipPendingNotificationsObservable.deleteObserver(pendingObserver);
        }
    }

    @Test
    public void refusesToDeleteAProtectedClipUnlessForced() throws Exception {
        Clip clip = MulticamGateway.getClipByUmId("UM2");
        commands.deleteClip(clip, false);
        // Without force, deleting UM2 (LockInterface 16) gives error code 34 and the clip still
        // exists.
        assertEquals(34, last(1).getErrorCode());
        assertNotNull(MulticamGateway.getClipByUmId("UM2"));

        // With force the same clip is deleted: event type 4, error 0, and it is no longer found by
        // UmId.
        commands.deleteClip(clip, true);
        ClipNotification deleted = last(2);
        assertEquals(4, deleted.getClipEventType());
        assertEquals(0, deleted.getErrorCode());
        assertNull(MulticamGateway.getClipByUmId("UM2"));
    }

    @Test
    public void copiesMovesRenamesAndPushes() throws Exception {
        Clip clip = MulticamGateway.getClipByUmId("UM1");
        // Copies UM1 to clip 5, camera B. The copy's field in is 100, the source's ShortIn rather
        // than its FieldIn 0.
        commands.copyClip(clip, new LsmId(5, 1, 1, 'B', 5001), 1);
        Clip copy = last(1).getNewClip();
        assertEquals(3, notifications.get(0).getClipEventType());
        assertEquals(100, copy.getFieldIn().getTotalFields());
        assertEquals("Kick-off", MulticamGateway.getClipByLsmId(new LsmId(5, 1, 1, 'B', 5001)).getClipName());

        // Moving UM1 to clip 7 keeps its UmId, so the clip is read again by UmId to check the new
        // number.
        commands.moveClip(clip, new LsmId(7, 1, 1, 'A', 5001));
        assertEquals(5, last(2).getClipEventType());
        assertEquals(7, MulticamGateway.getClipByUmId("UM1").getClip());

        Clip renamed = MulticamGateway.getClipByUmId("UM1").clone();
        renamed.setClipName("Opening");
        // The current clip is read from the gateway again because the move changed it; the rename
        // gives event type 7.
        commands.updateClip(MulticamGateway.getClipByUmId("UM1"), renamed);
        assertEquals(7, last(3).getClipEventType());
        assertEquals("Opening", MulticamGateway.getClipByUmId("UM1").getClipName());

        ArrayList<Clip> pushed = new ArrayList<>();
        pushed.add(MulticamGateway.getClipByUmId("UM1"));
        // Pushes the renamed clip to server 5002. At least five notifications are awaited in all,
        // with no exact count, and the clip appears on 5002 at the same page, bank, clip and
        // camera.
        commands.pushClip(pushed, service.getServerConnectionState(5002).getServer());
        waitFor(() -> notifications.size() >= 5);
        assertEquals("Opening", MulticamGateway.getClipByLsmId(new LsmId(7, 1, 1, 'A', 5002)).getClipName());
    }
}
