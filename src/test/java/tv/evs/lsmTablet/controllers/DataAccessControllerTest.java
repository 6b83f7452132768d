/*
 * Connects a Host's `ConnectionService` to a single local server, 3001, holding four clips,
 * polling until the local server reports connected. The tests then query a new
 * `DataAccessController` for the sorted clip list, clip counts, name suggestions, per-page counts
 * and active trains. The one clip in bank 10 is marked as a train and is left out of the clip list
 * but counted on its page.
 */
package tv.evs.lsmTablet.controllers;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.lsmTablet.search.FilterData;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.stubs.Content;
import tv.evs.stubs.Host;

/** Clip queries of the DataAccessController on the clips of a connected server. */
@RunWith(RobolectricTestRunner.class)
public class DataAccessControllerTest {

    /**
     * Server 3001's JSON; the clips below refer to it through ServerId.
     */
    private static final String SERVER = "{\"SerialNumber\": 3001, \"ServerName\": \"XT-D\","
            + " \"MtpcIpAddress\": \"127.0.0.1\", \"NetMachineType\": 1, \"BaseConfig\": 2,"
            + " \"MulticamVersion\": \"16.0.10\", \"Controllers\": [{\"Number\": 1, \"Type\": 3,"
            + " \"ControlledPlayers\": [{\"Number\": 1}]}], \"Players\": [{\"Number\": 1}],"
            + " \"OperationConfig\": {\"VideoEffectDuration\": 50, \"AudioEffectDuration\": 50}}";

    /**
     * UmIds join page, bank, clip and camera, e.g. `clip(2, 3, 1, "A", ...)` gives "UM231A".
     * TrainStatus is 2 only for bank 10, so of the fixture clips only "Train" gets it.
     */
    private static String clip(int page, int bank, int clip, String camera, String name) {
        return "{\"ServerId\": 3001, \"Page\": " + page + ", \"Bank\": " + bank + ", \"Clip\": " + clip
                + ", \"Camera\": \"" + camera + "\", \"UmId\": \"UM" + page + bank + clip + camera
                + "\", \"ClipName\": \"" + name + "\", \"TrainStatus\": " + (bank == 10 ? 2 : 0) + "}";
    }

    @Rule
    public final Content content = new Content("{\"Servers\": [" + SERVER + "], \"Clips\": ["
            + clip(1, 1, 1, "A", "Kick-off") + ", " + clip(1, 1, 2, "B", "corner") + ", "
            + clip(2, 3, 1, "A", "Anthem") + ", " + clip(1, 10, 1, "A", "Train") + "]}");

    @Before
    public void setUp() throws Exception {
        Host host = new Host();
        ConnectionService service = host.runningService(ConnectionService.class);
        service.connectLocalServer("127.0.0.1", 0);
        // Up to 100 polls of 20 ms each; if the server never connects the loop just ends, and the
        // tests' assertions fail instead.
        for (int i = 0; i < 100 && !service.isLocalServerConnected(); i++) {
            host.idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void listsTheClipsSortedByName() throws Exception {
        DataAccessController controller = new DataAccessController();
        // sort type 1 (clip name), ascending; bank 10 (the trains) is not listed
        List<Clip> clips = controller.getClips(null, 1, true, new FilterData(), 0, 600).getClips();
        List<String> names = new ArrayList<>();
        for (Clip clip : clips) {
            names.add(clip.getClipName());
        }
        // "corner" sorts between "Anthem" and "Kick-off", so the name sort ignores case; in plain
        // code-point order the lower-case name would come last.
        assertEquals(List.of("Anthem", "corner", "Kick-off"), names);
        assertEquals(3, controller.getClipsCount(null, new FilterData()));

        List<String> suggestions = new ArrayList<>();
        // Suggestions are restricted to server 3001; "k" matches only "Kick-off", so the match
        // also ignores case.
        controller.fillClipNameTextSearchSuggestion("k", suggestions, new int[] {3001});
        assertEquals(List.of("Kick-off"), suggestions);
    }

    @Test
    public void countsTheClipsOfEachPage() throws Exception {
        DataAccessController controller = new DataAccessController();
        // Page 1 counts three clips, which includes the bank-10 train left out of `getClips`; page
        // 2 holds only "Anthem".
        assertEquals(3, controller.getNbClipOnPage(3001).get(1));
        assertEquals(1, controller.getNbClipOnPage(3001).get(2));
        assertEquals(1, controller.getActiveTrains(3001).size());
    }
}
