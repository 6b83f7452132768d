/*
 * Runs ConfigurationService as the system does, with remote-side changes arriving through
 * ConfigurationGateway as UTF-8 byte arrays. setUp writes an FTP configuration that uses a free
 * port. Each test then checks the effect on extracted files, the FTP server, ConnectionService
 * state, preferences or the next started activity. Every test stops or destroys the services it
 * started in a finally block, so a failing assertion does not leave them running for later tests
 * in the same JVM.
 */
package tv.evs.configuration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.settings.ConnectionFragment;
import tv.evs.lsmTablet.startup.SplashActivity;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.stubs.Content;
import tv.evs.stubs.Host;

/** The configuration service as the system starts it, and the remote side's settings through the agent. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationServiceTest {

    /**
     * Only two controllers are listed, so the retry test can first pick a remote index with no
     * match and then a valid one.
     */
    @Rule
    public final Content content = new Content("{\"Servers\": [{\"SerialNumber\": 6001, \"ServerName\": \"XT-C\","
            + " \"MtpcIpAddress\": \"127.0.0.1\", \"NetMachineType\": 1, \"BaseConfig\": 2,"
            + " \"MulticamVersion\": \"16.0.10\", \"Controllers\": ["
            + "{\"Number\": 1, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 1}]},"
            + "{\"Number\": 2, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 2}]}],"
            + " \"Players\": [{\"Number\": 1}, {\"Number\": 2}], \"OperationConfig\": {\"VideoEffectDuration\": 50}}]}");

    private final Application application = RuntimeEnvironment.getApplication();
    private final Intent service = new Intent(application, ConfigurationService.class);
    /**
     * Set in setUp and written into ftp.conf; the FTP test connects to it.
     */
    private int ftpPort;

    /** The remote side writes a parameter: the agent reports it as the native side does. */
    private static void remote(String oid, String value) {
        ConfigurationGateway.ReceiveParameterValueChangeNotification(oid.getBytes(StandardCharsets.UTF_8),
                value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The FTP server gets a free port of its own: the default one may still be held by a service
     * that an earlier test in this JVM left running (EvsFtpServerTest covers the default).
     */
    @Before
    public void setUp() throws Exception {
        // Binding port 0 makes the system choose a free port. The socket is closed at once so the
        // FTP server can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            ftpPort = free.getLocalPort();
        }
        File configuration = new File(PackageUtils.getLSMConnectExternalStoragePath(), "ftp.conf");
        // The folder may not exist yet. mkdirs' result is ignored, since it also returns false
        // when the folder is already there.
        configuration.getParentFile().mkdirs();
        Files.writeString(configuration.toPath(), "{\"Protocol\": \"FTP\", \"Port\": \"" + ftpPort
                + "\", \"DirPath\": \"\", \"Login\": \"mtpc\", \"Password\": \"s3cret\"}");
    }

    @Test
    public void startExtractsThePluginAndStartsTheFtpServer() throws Exception {
        Host host = new Host();
        application.startService(service);
        // Idling runs the work the start posted before anything is checked.
        host.idle();
        try {
            byte[] plugin;
            try (InputStream asset = application.getAssets().open("plugin.zip")) {
                plugin = asset.readAllBytes();
            }
            // The extracted zip must equal the packaged plugin.zip asset byte for byte.
            assertArrayEquals(plugin, Files.readAllBytes(new File(PackageUtils.getLSMConnectExternalStoragePath(),
                    "plugin/LSM Connect.zip").toPath()));
            FTPClient ftp = new FTPClient();
            ftp.connect("127.0.0.1", ftpPort);
            // Only the server's greeting reply is checked; no login is attempted.
            assertTrue(FTPReply.isPositiveCompletion(ftp.getReplyCode()));
            ftp.disconnect();
        } finally {
            application.stopService(service);
            host.idle();
        }
    }

    @Test
    public void remoteSideChoosesServerAndRemoteAndAFailedConnectionIsRetried() throws Exception {
        Host host = new Host();
        Intent settings = new Intent(application, SettingsActivity.class);
        settings.putExtra("START_MODE", 1);
        settings.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ConnectionFragment.class.getName());
        // The settings screen is opened on ConnectionFragment, with the same extras
        // EffectsScene.settings uses, before the configuration service starts.
        host.start(SettingsActivity.class, settings);
        application.startService(service);
        host.idle();
        ConnectionService connection = host.runningService(ConnectionService.class);
        try {
            // Writes the address, remote index 2, then "1-2-3" with 1, the write the last test
            // also sends to request a connection.
            remote("1-2-1", "127.0.0.1");
            remote("1-2-2", "2");
            remote("1-2-3", "1");
            host.idle();
            // the server has two remotes: the association fails
            assertEquals(7, connection.getLocalServerConnectionState().getServerConnectionStatus());

            // Only the index is corrected. Advancing the clock by 5000 ms lets the retry connect
            // without another "1-2-3" write.
            remote("1-2-2", "1");
            host.advance(5000);
            ServerConnectionState state = connection.getLocalServerConnectionState();
            assertEquals(3, state.getServerConnectionStatus());
            assertEquals(6001, state.getServer().getSerialNumber());
            assertEquals(1, state.getLSMIndex());
            // A new PreferencesController shows that the accepted values were also stored as
            // preferences.
            PreferencesController preferences = new PreferencesController(application);
            assertEquals("127.0.0.1", preferences.getString(PreferencesController.PreferenceId.XtServerIpAddress));
            assertEquals(1, preferences.getInteger(PreferencesController.PreferenceId.RemoteLsmIndex));
        } finally {
            application.stopService(service);
            host.idle();
        }
    }

    @Test
    public void connectRequestWhileTheAppIsClosedStartsTheSplashAndConnectsOnceItIsUp() {
        // The service is only created, never sent a start command.
        ServiceController<ConfigurationService> configuration = Robolectric.buildService(ConfigurationService.class)
                .create();
        // the app ran and was closed: its connection service is gone
        Robolectric.buildService(ConnectionService.class).create().destroy();
        ServiceController<ConnectionService> connection = null;
        try {
            remote("1-2-1", "127.0.0.1");
            remote("1-2-3", "1");
            // After the looper idles, the request must have started SplashActivity and left a
            // pending connection in the gateway's process state.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SplashActivity.class.getName(),
                    shadowOf(application).getNextStartedActivity().getComponent().getClassName());
            assertTrue(ConfigurationGateway.getConnectionProcessState().isConnectionPending());

            // the splash starts the connection service
            connection = Robolectric.buildService(ConnectionService.class).create();
            // Idling lets the new service take up the pending request, so its local server carries
            // the address written above.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("127.0.0.1", connection.get().getLocalServerConnectionState().getServer().getMtpcIpAddress());
        } finally {
            // Still null when an assertion failed before the service was built; only a built
            // service is destroyed.
            if (connection != null) {
                connection.destroy();
            }
            configuration.destroy();
        }
    }
}
