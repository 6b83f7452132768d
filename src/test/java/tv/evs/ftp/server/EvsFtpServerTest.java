/*
 * Starts the configuration service's FTP server inside Robolectric and talks to it with an Apache
 * Commons Net client on this machine. download logs in, lists the root, checks the names and
 * fetches one file in binary passive mode, disconnecting even when an assertion fails. Each test
 * writes ftp.conf under the app's external storage path before the server reads it. With a full
 * configuration, the configured login receives the bundled plugin asset and the logs user the logs
 * folder. With an empty file the server writes a default, and a file without a port still leaves
 * the service running.
 */
package tv.evs.ftp.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.evs.configuration.ConfigurationService;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.stubs.Host;

/** The configuration service's FTP server, as a client on this machine sees it. */
@RunWith(RobolectricTestRunner.class)
public class EvsFtpServerTest {

    private final Application application = RuntimeEnvironment.getApplication();

    private static byte[] download(int port, String user, String password, String[] names, String name)
            throws Exception {
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", port);
        try {
            assertTrue(ftp.login(user, password));
            // Passive mode makes the client open the data connection to the server.
            ftp.enterLocalPassiveMode();
            // Binary type keeps the bytes unchanged, so the arrays can be compared exactly.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // The root listing must match the array exactly, so each account sees just the one
            // file.
            assertArrayEquals(names, ftp.listNames());
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            assertTrue(ftp.retrieveFile(name, file));
            ftp.logout();
            return file.toByteArray();
        } finally {
            ftp.disconnect();
        }
    }

    @Test
    public void servesThePluginToItsAccountAndTheLogsToTheLogsUser() throws Exception {
        // Binding port 0 asks the system for a free port; the socket is closed at once so the
        // server can bind that port.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File configuration = new File(PackageUtils.getLSMConnectExternalStoragePath(), "ftp.conf");
        configuration.getParentFile().mkdirs();
        // The port is written as a JSON string.
        Files.writeString(configuration.toPath(), "{\"Protocol\": \"FTP\", \"Port\": \"" + port
                + "\", \"DirPath\": \"\", \"Login\": \"mtpc\", \"Password\": \"s3cret\"}");
        File log = new File(PackageUtils.getLogsExternalStoragePath(), "app.log");
        log.getParentFile().mkdirs();
        Files.writeString(log.toPath(), "started");
        byte[] plugin;
        // The served file must equal the plugin.zip asset byte for byte.
        try (InputStream asset = application.getAssets().open("plugin.zip")) {
            plugin = asset.readAllBytes();
        }
        Host host = new Host();
        Intent service = new Intent(application, ConfigurationService.class);
        application.startService(service);
        // Lets the host run the service's start before the client connects.
        host.idle();
        try {
            assertArrayEquals(plugin, download(port, "mtpc", "s3cret",
                    new String[] {"LSM Connect.zip"}, "LSM Connect.zip"));
            assertArrayEquals("started".getBytes(StandardCharsets.UTF_8), download(port, "logs_user",
                    "<LOGS_FTP_PASSWORD>", new String[] {"app.log"}, "app.log"));
        } finally {
            // Stopping the service in finally runs even when a download assertion fails.
            application.stopService(service);
            host.idle();
        }
    }

    @Test
    public void missingConfigurationIsWrittenWithTheDefaultAccountAndPort() throws Exception {
        File configuration = new File(PackageUtils.getLSMConnectExternalStoragePath(), "ftp.conf");
        configuration.getParentFile().mkdirs();

        new EvsFtpServer(application).initFtpServer();

        // Polls up to 100 times, 20 ms apart (about 2 s), until the file written after
        // initFtpServer has content.
        for (int i = 0; i < 100 && configuration.length() == 0; i++) {
            Thread.sleep(20);
        }
        JSONObject written = new JSONObject(Files.readString(configuration.toPath()));
        assertEquals("admin_user", written.getString("Login"));
        // The port is compared as the string form of EvsFtpServer.PORT.
        assertEquals(String.valueOf(EvsFtpServer.PORT), written.getString("Port"));
        assertEquals("", written.getString("DirPath"));
    }

    @Test
    public void aConfigurationWithoutPortLeavesTheServiceRunning() throws Exception {
        File configuration = new File(PackageUtils.getLSMConnectExternalStoragePath(), "ftp.conf");
        configuration.getParentFile().mkdirs();
        Files.writeString(configuration.toPath(),
                "{\"Protocol\": \"FTP\", \"DirPath\": \"\", \"Login\": \"mtpc\", \"Password\": \"s3cret\"}");
        Host host = new Host();
        Intent service = new Intent(application, ConfigurationService.class);
        application.startService(service);
        host.idle();
        try {
            // Only checks that the service is still running; whether a server listens is not
            // asserted.
            assertNotNull(host.runningService(ConfigurationService.class));
        } finally {
            application.stopService(service);
            host.idle();
        }
    }
}
