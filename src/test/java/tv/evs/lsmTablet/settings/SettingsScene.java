package tv.evs.lsmTablet.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.stubs.Host;

/**
 * The settings screen on the stand-in, as the splash leaves it on a supported tablet: servers
 * "Zulu" (4 remotes, keywords, FTP), "alpha" (4 remotes on a version that offers 3, with a newer
 * app to download) and "Mike" (a second remote that is no remote of the tablet kind).
 */
final class SettingsScene {

    private static final String REMOTES4 = "[{\"Number\": 1, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 1}]},"
            + " {\"Number\": 2, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 1}]},"
            + " {\"Number\": 3, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 1}]},"
            + " {\"Number\": 4, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 1}]}]";

    private static final String SERVER = "{\"SerialNumber\": %d, \"ServerName\": \"%s\", \"MtpcIpAddress\": \"%s\","
            + " \"NetMachineType\": 1, \"BaseConfig\": 2, \"MulticamVersion\": \"%s\", \"VideoStandard\": 0,"
            + " \"Controllers\": %s, \"Players\": [{\"Number\": 1}], \"ServerConfig\": {\"VideoStandard\": 0},"
            + " \"OperationConfig\": {\"VideoStandard\": 0, \"KeywordFileName\": \"sports\"}%s}";

    /** The servers' addresses: this machine. */
    static final String ZULU = "127.0.5.1";
    static final String ALPHA = "127.0.5.2";
    static final String MIKE = "127.0.5.3";

    /** The content file; Zulu's FTP keeps its files in ftpRoot, or in a folder of its own when null. */
    static String content(File ftpRoot) {
        return "{\"Servers\": ["
                + String.format(SERVER, 2001, "Zulu", ZULU, "16.0.10", REMOTES4,
                        ", \"Keywords\": [{\"Number\": 1, \"Keyword\": \"goal\"}],"
                                + (ftpRoot == null ? "" : " \"FtpRoot\": \"" + ftpRoot.getPath() + "\",")
                                + " \"FtpUsers\": [{\"Name\": \"evsApps\", \"Password\": \"FTP_PASSWORD_PLACEHOLDER\"}]")
                + ", " + String.format(SERVER, 2002, "alpha", ALPHA, "15.0.0", REMOTES4,
                        ", \"Applications\": [{\"versionCode\": 2, \"versionName\": \"2.0\", \"applicationName\": \"Remote\","
                                + " \"apkFilename\": \"remote.apk\", \"packagename\": \"tv.evs.lsmTablet\"}]")
                + ", " + String.format(SERVER, 2003, "Mike", MIKE, "16.0.10",
                        "[{\"Number\": 1, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 1}]},"
                                + " {\"Number\": 2, \"Type\": 0, \"ControlledPlayers\": [{\"Number\": 1}]}]", "")
                + "]}";
    }

    final Application application = RuntimeEnvironment.getApplication();
    final Host host;
    final ConnectionService service;

    /** The app as the splash leaves it: its folder made, its services running. */
    SettingsScene() {
        new File(PackageUtils.getLSMConnectExternalStoragePath()).mkdirs();
        host = new Host();
        service = host.runningService(ConnectionService.class);
    }

    /** The settings screen as the splash opens it: the connection screen. */
    SettingsActivity open() {
        Intent intent = new Intent(application, SettingsActivity.class);
        intent.putExtra(SettingsActivity.START_MODE, 1);
        return host.start(SettingsActivity.class, intent);
    }

    /** Taps the header of the given settings screen. */
    void header(SettingsActivity settings, Class<?> fragment) {
        ListView headers = settings.getListView();
        for (int i = 0; i < headers.getCount(); i++) {
            if (fragment.getName().equals(((PreferenceActivity.Header) headers.getItemAtPosition(i)).fragment)) {
                headers.performItemClick(headers.getChildAt(i), i, headers.getItemIdAtPosition(i));
                host.idle();
                return;
            }
        }
        throw new AssertionError("no header for " + fragment.getName());
    }

    /** The rows of a list as the screen lays them out. */
    static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
        return list.getChildAt(position);
    }

    /** Runs the app until the condition holds (or fails after a few seconds). */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Connects the local server to one of its remotes, and waits for the connection. */
    void connect(String address, int remote) throws InterruptedException {
        service.connectLocalServer(address, remote);
        waitFor(() -> service.isLocalServerConnected() && address.equals(service.getLocalServer().getMtpcIpAddress()));
    }

    /**
     * Runs the main looper only (the host would hand an intent for another app to nobody) until
     * the app asks the system for an activity; returns that intent.
     */
    Intent nextSystemIntent() throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(application).getNextStartedActivity();
            Thread.sleep(20);
        }
        return intent;
    }

    /** The dialog with this title that the screen showed last, showing or not. */
    static Dialog shown(String title) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (title.equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                found = dialog;
            }
        }
        return found;
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
