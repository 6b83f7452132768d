/*
 * Tests ConnectionService against one server described in CONTENT, with four controllers and five
 * players. The discovery test counts its remotes. The connection tests connect to remote index 1,
 * read its controlled players, select a page and bank, and disconnect; another test connects to an
 * address the content does not list. setUp gives each test a fresh Host with a running service.
 * Status checks go through waitForStatus, because state changes only appear while the host is
 * idled.
 */
package tv.evs.commons.connectionService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.evs.commons.configuration.GlobalConfigData;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.server.DiscoveredServer;
import tv.evs.stubs.Content;
import tv.evs.stubs.Host;

/** Discovery, connection and disconnection of the local server through the ConnectionService. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {

    /**
     * The second controller drives players 2 and 3, so connecting remote index 1 is expected to
     * give two players, the first numbered 2.
     */
    private static final String CONTENT = "{\"Servers\": [{\"SerialNumber\": 2001, \"ServerName\": \"XT-T\","
            + " \"MtpcIpAddress\": \"127.0.0.1\", \"NetMachineType\": 1, \"BaseConfig\": 2,"
            + " \"MulticamVersion\": \"16.0.10\", \"VideoStandard\": 0, \"Controllers\": ["
            + "{\"Number\": 1, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 1}]},"
            + "{\"Number\": 2, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 2}, {\"Number\": 3}]},"
            + "{\"Number\": 3, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 4}]},"
            + "{\"Number\": 4, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 5}]}],"
            + " \"Players\": [{\"Number\": 1}, {\"Number\": 2}, {\"Number\": 3}, {\"Number\": 4}, {\"Number\": 5}],"
            + " \"ServerConfig\": {\"VideoStandard\": 0},"
            // the effect durations come before the standard, as a server may send them
            + " \"OperationConfig\": {\"VideoEffectDuration\": 50, \"AudioEffectDuration\": 50, \"VideoStandard\": 0}}]}";

    @Rule
    public final Content content = new Content(CONTENT);

    private Host host;
    private ConnectionService service;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        service = host.runningService(ConnectionService.class);
    }

    /**
     * Checks, then idles the host and sleeps 20 ms, for up to 100 rounds. It returns the last
     * status even when it never matched, so the caller's assertEquals reports the actual value.
     */
    private int waitForStatus(int status) throws InterruptedException {
        for (int i = 0; i < 100 && service.getLocalServerConnectionState().getServerConnectionStatus() != status; i++) {
            host.idle();
            Thread.sleep(20);
        }
        return service.getLocalServerConnectionState().getServerConnectionStatus();
    }

    @Test
    public void discoversTheServerWithItsRemotes() {
        List<DiscoveredServer> servers = service.getDiscoveredServers();
        assertEquals(1, servers.size());
        assertEquals(2001, servers.get(0).getServerId());
        // One remote is counted for each of the four controllers in CONTENT.
        assertEquals(4, servers.get(0).getNbRemote());
    }

    @Test
    public void connectsToARemoteOfTheServer() throws Exception {
        service.connectLocalServer("127.0.0.1", 1);
        assertEquals(3, waitForStatus(3));
        assertEquals(2001, service.getLocalServer().getSerialNumber());
        // The configuration is read on the notification thread once the status is 3.
        List<Player> players = service.getCtrlPgms();
        // Idles without sleeping, for up to 100 rounds, since the players may still be null just
        // after status 3 is reached.
        for (int i = 0; i < 100 && players == null; i++) {
            host.idle();
            players = service.getCtrlPgms();
        }
        assertNotNull(players);
        assertEquals(2, players.size());
        assertEquals(2, players.get(0).getId().getNumber());

        // The arguments are page, bank and serial number. The remote state is read back right
        // after the call, with no wait.
        service.selectPageBankServer(3, 2, 2001);
        assertEquals(3, service.getLsmRemoteState().getPageNumber());
        assertEquals(2, service.getLsmRemoteState().getBankNumber());

        service.disconnectLocalServer();
        assertEquals(5, waitForStatus(5));
    }

    @Test
    public void keepsTheVideoEffectDurationSentBeforeTheStandard() throws Exception {
        service.connectLocalServer("127.0.0.1", 1);
        assertEquals(3, waitForStatus(3));
        GlobalConfigData config = service.getServerGlobalConfig(2001);
        // Status 3 can come before the global configuration or its operation part is filled, so
        // both are polled for null.
        for (int i = 0; i < 100 && (config == null || config.getOperationConfig() == null); i++) {
            host.idle();
            config = service.getServerGlobalConfig(2001);
        }
        // The 50 sent as VideoEffectDuration must be read back as the total field count.
        assertEquals(50, config.getOperationConfig().getVideoEffectDuration().getTotalFields());
    }

    @Test
    public void failsOnAnUnknownAddress() throws Exception {
        // This address is not in CONTENT; the test expects status 7 and error code 20 on the
        // connection state.
        service.connectLocalServer("127.0.0.9", 0);
        assertEquals(7, waitForStatus(7));
        assertEquals(20, service.getLocalServerConnectionState().getError());
    }
}
