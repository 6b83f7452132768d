/*
 * Starts SplashActivity on a Host and moves the host's clock forward so the splash reaches its
 * checks, then reads the alert dialogs it raises. The distant-workflow preference and a
 * distant-workflow.json file in the app folder are set before the start to choose a path. In these
 * tests the licence check refuses the device, so the invalid-licence dialog is where the default
 * path ends.
 */
package tv.evs.lsmTablet.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Every test starts the splash through this helper, so each gets the same 3000 ms of host time
     * before its dialogs are read.
     */
    private SplashActivity start(Host host) {
        SplashActivity splash = host.start(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        host.advance(3000);
        return splash;
    }

    private static String title(AlertDialog dialog) {
        // The title view is looked up by its platform name, "alertTitle", because android.R.id
        // does not expose it.
        return ((TextView) dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("alertTitle", "id", "android"))).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void licenceCheckRefusesThisDeviceAndOkFinishes() {
        Host host = new Host();
        SplashActivity splash = start(host);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.invalide_licence_title), title(dialog));
        assertEquals(text(R.string.invalide_licence_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreadableDistantWorkflowShowsTheErrorAndOkTurnsItOff() throws Exception {
        PreferencesController preferences = new PreferencesController(RuntimeEnvironment.getApplication());
        // The key string is the stored name of the ActiveDistantWorkflow preference that is read
        // back later.
        preferences.setValue("settings_active_distant_workflow", true);
        File folder = new File(PackageUtils.getLSMConnectExternalStoragePath());
        folder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(folder, "distant-workflow.json"))) {
            // The content is not a configuration, so reading the file fails and the error dialog
            // is expected.
            writer.write("not a configuration");
        }
        Host host = new Host();
        start(host);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.distant_workflow_error_title), title(dialog));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        // OK must turn the stored preference off.
        assertEquals(false, new PreferencesController(RuntimeEnvironment.getApplication())
                .getBoolean(PreferencesController.PreferenceId.ActiveDistantWorkflow));
    }

    @Test
    public void defaultDistantWorkflowWarnsThenStarts() {
        // No workflow file is written, so the default configuration leads to a warning.
        new PreferencesController(RuntimeEnvironment.getApplication())
                .setValue("settings_active_distant_workflow", true);
        Host host = new Host();
        start(host);

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.distant_workflow_warning_title), title(warning));

        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After OK, another 3000 ms lets the start continue to the licence check.
        host.advance(3000);
        assertEquals(text(R.string.invalide_licence_title), title(ShadowAlertDialog.getLatestAlertDialog()));
    }
}
