package tv.evs.lsmTablet.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import android.app.Application;
import android.view.LayoutInflater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.stubs.Content;
import tv.evs.stubs.Host;

/** Log export to the connected server's FTP, and the servers kept in the metadata cache. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceViewTest {

    private static final File FTP_ROOT = new File(System.getProperty("java.io.tmpdir"), "ftp-" + System.nanoTime());

    @Rule
    public final Content content = new Content("{\"Servers\": [{\"SerialNumber\": 8001, \"ServerName\": \"XT-M\","
            + " \"MtpcIpAddress\": \"127.0.0.1\", \"NetMachineType\": 1, \"BaseConfig\": 2, \"MulticamVersion\": \"16.0.10\","
            + " \"Controllers\": [{\"Number\": 1, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 1}]}],"
            + " \"Players\": [{\"Number\": 1}], \"OperationConfig\": {\"VideoEffectDuration\": 50},"
            + " \"FtpRoot\": \"" + FTP_ROOT + "\","
            + " \"FtpUsers\": [{\"Name\": \"evsApps\", \"Password\": \"FTP_PASSWORD_PLACEHOLDER\"}]}]}");

    @Test
    public void exportsTheLogsAndClearsTheCache() throws Exception {
        Host host = new Host();
        ConnectionService service = host.runningService(ConnectionService.class);
        service.connectLocalServer("127.0.0.1", 0);
        for (int i = 0; i < 100 && !service.isLocalServerConnected(); i++) {
            host.idle();
            Thread.sleep(20);
        }
        Application application = RuntimeEnvironment.getApplication();
        ServerController servers = new ServerController();
        servers.onConnectionServiceBound(service);
        ServerIconColorListAdapter cached = new ServerIconColorListAdapter(selected -> { });
        assertEquals(1, cached.getCount());
        MaintenanceView view = new MaintenanceView(application, LayoutInflater.from(application), servers, cached);

        File logs = new File(PackageUtils.getLogsExternalStoragePath());
        logs.mkdirs();
        Files.writeString(new File(logs, "lsm.log").toPath(), "log line");
        assertTrue(view.ExportLog(service.getLocalServer(), 0));
        File exported = new File(FTP_ROOT, "data/log/lconnect/remote1/lsm.log");
        assertEquals("log line", Files.readString(exported.toPath()));

        service.disconnectLocalServer();
        host.idle();
        MulticamGateway.ClearMetadataCache(service.getLocalServer());
        cached.refresh();
        assertEquals(0, cached.getCount());
    }
}
