/*
 * Drives the settings activity through Robolectric one screen at a time, with SettingsScene
 * opening it, tapping headers and waiting on the host. Each test gets a fresh scene, and the
 * content rule serves the three servers that SettingsScene.content describes. Zulu's FTP files go
 * under a per-run temporary folder that is deleted after each test. Tests that need a server
 * connect to it before opening the screen. The checks read summary texts, stored preferences,
 * dialogs, and the intents the app hands to the system.
 */
package tv.evs.lsmTablet.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.evs.android.util.NetworkUtils;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.startup.SplashActivity;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.stubs.Content;

/** The other settings screens: tablet, parameters, maintenance, help, legal notice and about. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingsScreensTest {

    /**
     * The nanoTime suffix gives each run its own folder, so leftovers from another run cannot
     * satisfy the export check. The content rule passes this folder to Zulu as its FTP root, and
     * the export test reads the uploaded log back from it.
     */
    private final File ftpRoot = new File(System.getProperty("java.io.tmpdir"), "settings-ftp-" + System.nanoTime());

    /**
     * Field initializers run in declaration order, so ftpRoot must stay declared above this rule
     * or content() would receive null and Zulu would keep its files elsewhere.
     */
    @Rule
    public final Content content = new Content(SettingsScene.content(ftpRoot));

    private SettingsScene scene;

    @Before
    public void setUp() {
        // A new scene per test recreates the app folder and starts ConnectionService again on a
        // new Host.
        scene = new SettingsScene();
    }

    @After
    public void tearDown() throws Exception {
        // Nothing is deleted when no test wrote to the FTP root.
        if (ftpRoot.exists()) {
            // Paths are sorted in reverse so a folder's entries, whose paths sort after the
            // folder's own path, are deleted before the folder. File.delete fails on a non-empty
            // directory.
            Files.walk(ftpRoot.toPath()).map(java.nio.file.Path::toFile).sorted((a, b) -> b.compareTo(a))
                    .forEach(File::delete);
        }
    }

    /**
     * Walks the tree depth first and keeps views of the type that are shown. isShown also requires
     * every ancestor to be visible, so preferences on hidden parts of the screen are skipped. The
     * result follows layout order, which lets callers compare two walks index by index.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Every check box shown on the parameters screen, the workflow one aside. */
    private static List<View> checkBoxes(SettingsActivity settings) {
        List<View> boxes = new ArrayList<>();
        // The walk starts at the window's root, reached through one known preference view, so
        // every box on the screen is found.
        collect(settings.findViewById(R.id.markin_markout_synch).getRootView(), CheckBoxPreferenceView.class, boxes);
        // The workflow box is left out because tapping it opens a confirmation dialog instead of
        // just toggling; another test covers it. remove(Object) is a no-op when that box is not in
        // the list.
        boxes.remove(settings.findViewById(R.id.distant_workflow));
        return boxes;
    }

    /** Opens a list picker and taps one of its items; OK confirms a multiple choice. */
    private void pick(SettingsActivity settings, int pickerId, int item) {
        // The click opens a DialogFragment under the tag "picker", which is looked up after idling
        // so that it exists.
        settings.findViewById(pickerId).performClick();
        scene.host.idle();
        AlertDialog picker = (AlertDialog) ((DialogFragment) settings.getFragmentManager()
                .findFragmentByTag("picker")).getDialog();
        ListView items = picker.getListView();
        // The position doubles as the item id.
        items.performItemClick(items.getChildAt(item), item, item);
        // A single-choice picker closes on the tap itself. A multiple-choice picker stays open
        // until its OK button is pressed.
        if (picker.isShowing()) {
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        scene.host.idle();
    }

    private static String description(SettingsActivity settings, int pickerId) {
        return SettingsScene.text(settings.findViewById(pickerId), R.id.description);
    }

    @Test
    public void tabletShowsNetworkBatteryAndPowerAndOpensTheSystemSettings() {
        SettingsActivity settings = scene.open();
        scene.header(settings, TabletConnectionFragment.class);
        // The expected network text is derived from the machine's own address, so the test passes
        // whether or not the machine has a network.
        String address = NetworkUtils.getLocalIpAddress();
        String network = address == null ? "Not connected" : "Connected - " + address;
        assertEquals(network, SettingsScene.text(settings, R.id.network_summary));
        assertEquals("Charging - 100%", SettingsScene.text(settings, R.id.battery_summary));
        assertEquals("Connected", SettingsScene.text(settings, R.id.power_summary));

        // Sticky broadcasts reach the screen's receivers once the host idles. The battery intent
        // sets status and plugged separately: discharging while plugged into AC.
        scene.application.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        scene.application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        scene.host.idle();

        // The network text stays the same and power still reads "Connected" while the battery text
        // follows the new status, which shows that power is read from EXTRA_PLUGGED and not from
        // the status.
        assertEquals(network, SettingsScene.text(settings, R.id.network_summary));
        assertEquals("Discharging - 57%", SettingsScene.text(settings, R.id.battery_summary));
        assertEquals("Connected", SettingsScene.text(settings, R.id.power_summary));

        // The button hands the system an ACTION_SETTINGS intent, which shows up as the
        // application's next started activity.
        settings.findViewById(R.id.settings_button).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(scene.application).getNextStartedActivity().getAction());
    }

    @Test
    public void parametersAreSavedAtOnceAndReadBackOnReopening() {
        SettingsActivity settings = scene.open();
        scene.header(settings, ServerParametersFragment.class);
        // Each box's state is recorded before it is tapped, so the later check can expect the
        // inverse without knowing the defaults.
        List<Boolean> before = new ArrayList<>();
        for (View box : checkBoxes(settings)) {
            before.add(((CheckBoxPreferenceView) box).isChecked());
            box.performClick();
        }
        // Item 1 of the delete confirmation gives "Clips". Item 0 of the cameras and item 1 of the
        // pages are taps on one entry each, after which A and page 2 are no longer listed.
        pick(settings, R.id.confirm_delete_clips_playlists, 1);
        pick(settings, R.id.filter_out_some_cameras, 0);
        pick(settings, R.id.filter_out_some_pages, 1);

        // Moving to another header and back rebuilds the parameters fragment, so the values below
        // are read back from storage rather than from the views just tapped.
        scene.header(settings, TabletConnectionFragment.class);
        scene.header(settings, ServerParametersFragment.class);
        List<View> after = checkBoxes(settings);
        // Equal sizes ensure that both walks found the same boxes in the same order before they
        // are compared pairwise.
        assertEquals(before.size(), after.size());
        for (int i = 0; i < after.size(); i++) {
            assertEquals(!before.get(i), ((CheckBoxPreferenceView) after.get(i)).isChecked());
        }
        assertEquals("Clips", description(settings, R.id.confirm_delete_clips_playlists));
        assertEquals("B, C, D, E, F", description(settings, R.id.filter_out_some_cameras));
        assertEquals("1, 3, 4, 5, 6, 7, 8, 9, 10", description(settings, R.id.filter_out_some_pages));
    }

    @Test
    public void distantWorkflowAsksRevertsOnNoAndRestartsOnYes() {
        SettingsActivity settings = scene.open();
        scene.header(settings, ServerParametersFragment.class);
        CheckBoxPreferenceView workflow = settings.findViewById(R.id.distant_workflow);
        PreferencesController preferences = new PreferencesController(scene.application);

        // The tap opens a warning, and the box's state depends on the answer.
        workflow.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.active_distant_workflow_warning_message), SettingsScene.message(ask));
        // "No" must leave both the view and the stored preference off.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        scene.host.idle();
        assertFalse(workflow.isChecked());
        assertFalse(preferences.getBoolean(PreferencesController.PreferenceId.ActiveDistantWorkflow));

        workflow.performClick();
        // "Yes" stores the preference, finishes the activity, and schedules an alarm whose pending
        // intent starts SplashActivity, so the app restarts through the splash.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        scene.host.idle();
        assertTrue(preferences.getBoolean(PreferencesController.PreferenceId.ActiveDistantWorkflow));
        assertTrue(settings.isFinishing());
        AlarmManager alarms = (AlarmManager) scene.application.getSystemService(Context.ALARM_SERVICE);
        assertEquals(SplashActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void maintenanceExportsTheLogsToTheServersFtp() throws Exception {
        // Remote 0 of Zulu becomes the local server, and the export message below names it.
        scene.connect(SettingsScene.ZULU, 0);
        File logs = new File(PackageUtils.getLogsExternalStoragePath());
        // The log folder may not exist yet, so it is created before the log file is written.
        logs.mkdirs();
        Files.writeString(new File(logs, "lsm.log").toPath(), "log line");
        SettingsActivity settings = scene.open();
        scene.header(settings, MaintenanceFragment.class);

        settings.findViewById(R.id.settings_maintenance_export_logs_button).performClick();
        // The export runs off the main thread, so the test polls for up to 200 rounds of 20 ms
        // until the result dialog has been shown.
        scene.waitFor(() -> SettingsScene.shown(settings.getString(R.string.export_log_title)) != null);
        assertEquals(settings.getString(R.string.export_log_msg, "Zulu"),
                SettingsScene.message(SettingsScene.shown(settings.getString(R.string.export_log_title))));
        // The progress dialog was shown and then dismissed by the time the result appears.
        assertFalse(SettingsScene.shown(settings.getString(R.string.export_log_progress_title)).isShowing());
        // The log is uploaded under remote1 for remote index 0, keeping its file name and content.
        assertEquals("log line", Files.readString(new File(ftpRoot, "data/log/lconnect/remote1/lsm.log").toPath()));
    }

    @Test
    public void maintenanceClearsTheSelectedCachesAndOpensTheWebConfiguration() throws Exception {
        // Connecting to alpha and then Zulu leaves both servers cached, with Zulu as the local
        // server used by the web link below.
        scene.connect(SettingsScene.ALPHA, 0);
        scene.connect(SettingsScene.ZULU, 0);
        SettingsActivity settings = scene.open();
        scene.header(settings, MaintenanceFragment.class);
        ListView cached = settings.findViewById(R.id.settings_maintenance_servers_listview);
        View clear = settings.findViewById(R.id.settings_maintenance_clear_cache_button);
        assertEquals(2, cached.getCount());
        // Clearing is disabled until at least one server is checked.
        assertFalse(clear.isEnabled());

        // Row order is not fixed, so alpha's row is located by its serial number 2002. row() lays
        // the list out first because a ListView has no children until then.
        int alpha = "2002".equals(SettingsScene.text(SettingsScene.row(cached, 0),
                R.id.server_icon_color_element_name_textview)) ? 0 : 1;
        SettingsScene.row(cached, alpha).findViewById(R.id.server_icon_color_element_checkedbox).performClick();
        assertTrue(clear.isEnabled());
        clear.performClick();
        // Clearing runs asynchronously, and only Zulu, serial 2001, must remain.
        scene.waitFor(() -> cached.getCount() == 1);
        assertEquals("2001", SettingsScene.text(SettingsScene.row(cached, 0), R.id.server_icon_color_element_name_textview));

        settings.findViewById(R.id.settings_maintenance_web_config_link).performClick();
        Intent web = shadowOf(scene.application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The link opens the local server's CfgWeb page over HTTP, which here is Zulu's address.
        assertEquals("http://" + scene.service.getLocalServer().getMtpcIpAddress() + "/CfgWeb", web.getDataString());
    }

    @Test
    public void maintenanceViewsExportsAndImportsKeywordFiles() throws Exception {
        scene.connect(SettingsScene.ZULU, 0);
        SettingsActivity settings = scene.open();
        scene.header(settings, MaintenanceFragment.class);
        // The name comes from the server's OperationConfig KeywordFileName.
        assertEquals("sports", SettingsScene.text(settings, R.id.kwd_file_name));

        settings.findViewById(R.id.view).performClick();
        scene.host.idle();
        // The viewer is a DialogFragment tagged "keywords-file-editor". Dismissing it and idling
        // clears the way for the export's alert to be the latest dialog.
        DialogFragment editor = (DialogFragment) settings.getFragmentManager().findFragmentByTag("keywords-file-editor");
        assertTrue(editor.getDialog().isShowing());
        editor.dismiss();
        scene.host.idle();

        settings.findViewById(R.id.export).performClick();
        File exported = new File(PackageUtils.getLSMConnectExternalStoragePath(), "sports.kwd");
        assertEquals(settings.getString(R.string.exported_kwd_file, exported.getPath()),
                SettingsScene.message(ShadowAlertDialog.getLatestAlertDialog()));
        // The export writes one "number = keyword" line per keyword, so Zulu's single keyword
        // gives "1 = goal".
        assertEquals("1 = goal\n", Files.readString(exported.toPath()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        File picked = new File(PackageUtils.getLSMConnectExternalStoragePath(), "ceremony.kwd");
        Files.writeString(picked.toPath(), "1 = anthem\n2 = speech\n");
        settings.findViewById(R.id.import_kwd).performClick();
        // Importing starts an activity for a result. The test answers it with a file URI, as a
        // file picker would.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        scene.waitFor(() -> SettingsScene.shown(settings.getString(R.string.kwd_file_imported_successfully)) != null);
        assertEquals(settings.getString(R.string.imported_kwd_file, "ceremony.kwd"),
                SettingsScene.message(SettingsScene.shown(settings.getString(R.string.kwd_file_imported_successfully))));
        // After the import, keyword 1 is the first line of the picked file.
        assertEquals("anthem", settings.getDataAccessController().getKeywords().get(1));
    }

    @Test
    public void helpLegalNoticeAndAboutShowTheirPages() throws Exception {
        SettingsActivity settings = scene.open();
        // Each pair holds a header's fragment class and the asset page that its WebView should
        // load.
        String[][] pages = {{Help.class.getName(), "help/lsm_connect/appendix_1_keyboard_shortcuts_dark.htm"},
                {LegalNotice.class.getName(), "license/license.htm"}};
        for (String[] page : pages) {
            scene.header(settings, Class.forName(page[0]));
            WebView web = settings.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + page[1], shadowOf(web).getLastLoadedUrl());
            try (InputStream asset = settings.getAssets().open(page[1])) {
                // read() returns -1 on an empty stream, so a positive byte shows that the asset
                // exists and has content.
                assertTrue(asset.read() > 0);
            }
        }

        scene.header(settings, AboutFragment.class);
        PreferenceFragment about = null;
        // The last AboutFragment found among the active fragments is kept.
        for (Fragment fragment : settings.getFragmentManager().getFragments()) {
            if (fragment instanceof AboutFragment) {
                about = (PreferenceFragment) fragment;
            }
        }
        assertNotNull(about);
        PackageManager packages = settings.getPackageManager();
        assertEquals(packages.getPackageInfo(settings.getPackageName(), 0).versionName,
                about.findPreference("version_name").getSummary());
        // The build number is compared with the manifest metadata value, converted by
        // String.valueOf so that any stored type matches the summary text.
        assertEquals(String.valueOf(packages.getApplicationInfo(settings.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.get("build_number")), about.findPreference("build_number").getSummary());
    }
}
