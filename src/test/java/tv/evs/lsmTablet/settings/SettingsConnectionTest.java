/*
 * Tests the connection screen against SettingsScene's stub servers. Three servers are listed by
 * name, refresh swaps the view switcher, and each row shows as many remote toggles as its server
 * offers. chooseRemote taps a toggle and waits for either a new alert dialog or the main activity.
 * The outcome depends on the server: Zulu connects, Mike refuses remote 2, and alpha offers an
 * upgrade that OK downloads and Cancel skips to connect.
 */
package tv.evs.lsmTablet.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.evs.lsmTablet.LsmTabletActivity;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.stubs.Content;

/** The connection screen: servers and their remotes, app upgrades, connecting and its errors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingsConnectionTest {

    @Rule
    public final Content content = new Content(SettingsScene.content(null));

    private SettingsScene scene;

    @Before
    public void setUp() {
        // A new scene for each test, so no connection state carries over.
        scene = new SettingsScene();
    }

    /**
     * Index i holds the toggle of remote i + 1.
     */
    private static final int[] TOGGLES = {R.id.remote_1_togglebutton, R.id.remote_2_togglebutton,
            R.id.remote_3_togglebutton, R.id.remote_4_togglebutton};

    private static ListView servers(SettingsActivity settings) {
        return settings.findViewById(R.id.settings_connection_listview);
    }

    private static String name(ListView servers, int position) {
        return SettingsScene.text(SettingsScene.row(servers, position), R.id.settings_remoteserver_id_textview);
    }

    private static int visibleToggles(ListView servers, int position) {
        int count = 0;
        for (int id : TOGGLES) {
            if (SettingsScene.row(servers, position).findViewById(id).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    private AlertDialog chooseRemote(SettingsActivity settings, int position, int toggle) throws InterruptedException {
        // Kept so that a new dialog can be told apart by identity.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        SettingsScene.row(servers(settings), position).findViewById(toggle).performClick();
        // Either outcome ends the wait; when the main screen opens, the returned dialog may be the
        // earlier one.
        scene.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                || scene.host.current() instanceof LsmTabletActivity);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void choosingARemoteConnectsAndOpensTheMainScreen() throws Exception {
        SettingsActivity settings = scene.open();
        ListView servers = servers(settings);
        assertEquals("alpha", name(servers, 0));
        assertEquals("Mike", name(servers, 1));
        assertEquals("Zulu", name(servers, 2));

        ViewSwitcher switcher = settings.findViewById(R.id.settings_connection_listview_viewswitcher);
        settings.findViewById(R.id.refresh).performClick();
        // Right after refresh the switcher shows its first child, and it turns to the list once
        // the servers are back.
        assertEquals(0, switcher.getDisplayedChild());
        scene.waitFor(() -> switcher.getDisplayedChild() == 1);
        assertEquals(3, servers.getCount());

        // Row 2 is Zulu, connected on remote 2.
        chooseRemote(settings, 2, R.id.remote_2_togglebutton);
        scene.waitFor(() -> scene.host.current() instanceof LsmTabletActivity);
        assertEquals(2001, scene.service.getLocalServer().getSerialNumber());
        // Remote 2 is stored as index 1.
        assertEquals(1, scene.service.getLocalServerConnectionState().getLSMIndex());
        assertEquals(settings.getString(R.string.settings_connection_connected, "Zulu", 2),
                SettingsScene.text(settings, R.id.connection_summary));
        // The progress dialog titled with the connection title must be dismissed.
        Dialog progress = SettingsScene.shown(settings.getString(R.string.settings_connection_title));
        assertFalse(progress.isShowing());
    }

    @Test
    public void eachServerShowsItsRemotesUpToWhatItsVersionOffers() {
        SettingsActivity settings = scene.open();
        ListView servers = servers(settings);
        // alpha shows 3 toggles, Mike 2 and Zulu 4.
        assertEquals(3, visibleToggles(servers, 0));
        assertEquals(2, visibleToggles(servers, 1));
        assertEquals(4, visibleToggles(servers, 2));
    }

    @Test
    public void aRemoteTheServerRefusesShowsTheConnectionError() throws Exception {
        SettingsActivity settings = scene.open();
        // Remote 2 is shown for Mike, but the server refuses it and an error titled with the
        // server name appears.
        AlertDialog error = chooseRemote(settings, 1, R.id.remote_2_togglebutton);
        assertEquals(settings.getString(R.string.settings_server_unreachable, "Mike"),
                String.valueOf(shadowOf(error).getTitle()));

        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        scene.host.idle();
        assertFalse(error.isShowing());
        assertFalse(SettingsScene.shown(settings.getString(R.string.settings_connection_title)).isShowing());
        // After the error, the settings stay on top and no connection is made.
        assertEquals(settings, scene.host.current());
        assertEquals(settings.getString(R.string.settings_connection_not_connected),
                SettingsScene.text(settings, R.id.connection_summary));
    }

    @Test
    public void okOnAnOfferedUpgradeDownloadsItAndAsksTheSystemToInstallIt() throws Exception {
        SettingsActivity settings = scene.open();
        // Remote 1 on alpha leads to the upgrade offer instead of connecting.
        AlertDialog offer = chooseRemote(settings, 0, R.id.remote_1_togglebutton);
        assertEquals("Update available", String.valueOf(shadowOf(offer).getTitle()));

        // Where the test expects the downloaded package to be saved.
        File apk = new File(PackageUtils.getLSMConnectExternalStoragePath(), "remote.apk");
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent install = scene.nextSystemIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("file://" + apk.getPath()), install.getData());
        assertTrue(apk.isFile());
        assertFalse(SettingsScene.shown("Download package").isShowing());
        // Accepting the upgrade leaves the server unconnected.
        assertFalse(scene.service.isLocalServerConnected());
    }

    @Test
    public void cancelOnAnOfferedUpgradeConnects() throws Exception {
        SettingsActivity settings = scene.open();
        AlertDialog offer = chooseRemote(settings, 0, R.id.remote_1_togglebutton);

        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        scene.waitFor(() -> scene.host.current() instanceof LsmTabletActivity);
        // Cancel connects to alpha, which has serial number 2002.
        assertEquals(2002, scene.service.getLocalServer().getSerialNumber());
    }
}
