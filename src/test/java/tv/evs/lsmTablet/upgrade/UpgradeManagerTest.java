/*
 * Checks that UpgradeManager finds and downloads the newer app that a server advertises. The
 * content rule gives server 7001 an application entry for this package at versionCode 99, named
 * 9.9. A ConnectionService observer collects every DownloadApkNotification. After the metadata
 * checks, the download goes into a temporary folder and the test polls until the last notification
 * reports status 1. The file is then scanned to confirm that it is the advertised package.
 */
package tv.evs.lsmTablet.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.multicamGateway.AppMetadata;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.notifications.DownloadApkNotification;
import tv.evs.stubs.Content;
import tv.evs.stubs.Host;

/** A newer version of the app offered by the server is found and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    @Rule
    public final Content content = new Content("{\"Servers\": [{\"SerialNumber\": 7001, \"ServerName\": \"XT-U\","
            + " \"MtpcIpAddress\": \"127.0.0.1\", \"MulticamVersion\": \"16.0.10\", \"Applications\": ["
            + "{\"versionCode\": 99, \"versionName\": \"9.9\", \"applicationName\": \"LSM Connect\","
            + " \"apkFilename\": \"lsm.apk\", \"packagename\": \"tv.evs.lsmTablet\"}]}]}");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadsTheNewerApplication() throws Exception {
        Host host = new Host();
        List<DownloadApkNotification> downloads = new ArrayList<>();
        // Notifications arrive on the observer, and only download ones are kept, in arrival order.
        host.runningService(ConnectionService.class).addNotificationObserver((o, arg) -> {
            if (arg instanceof DownloadApkNotification) {
                downloads.add((DownloadApkNotification) arg);
            }
        });
        Application application = RuntimeEnvironment.getApplication();
        Server server = new Server(7001);
        // With the flag false the server's single application is returned; with it true the list
        // is empty.
        ArrayList<AppMetadata> applications = UpgradeManager.getApplicationsMetadata(server, false);
        assertEquals(1, applications.size());
        assertEquals("9.9", applications.get(0).getVersionName());
        assertEquals(0, UpgradeManager.getApplicationsMetadata(server, true).size());

        UpgradeManager manager = new UpgradeManager(application, new PreferencesController(application));
        // The advertised versionCode 99 counts as an update for this server.
        assertTrue(manager.checkForUpdates(server));
        manager.beginDownloadApplication(server, folder.getRoot().getPath(), "tv.evs.lsmTablet", "lsm.apk", false);
        // The loop stops once the last notification has status 1, or after 100 rounds of idling
        // and 20 ms sleeps.
        for (int i = 0; i < 100 && (downloads.isEmpty() || downloads.get(downloads.size() - 1).getDownloadStatus() != 1); i++) {
            host.idle();
            Thread.sleep(20);
        }
        // If no notification ever arrived, get throws here instead of failing an assertion.
        DownloadApkNotification end = downloads.get(downloads.size() - 1);
        assertEquals(1, end.getDownloadStatus());
        assertEquals(0, end.getErrorCode());
        File apk = new File(folder.getRoot(), "lsm.apk");
        assertEquals(apk.getPath(), end.getPath());
        // Scanning the downloaded file yields version 9.9, so the bytes are the advertised
        // package, not just a file with the right name.
        assertEquals("9.9", PackageUtils.scanApk(application, apk.getPath()).versionName);
    }
}
