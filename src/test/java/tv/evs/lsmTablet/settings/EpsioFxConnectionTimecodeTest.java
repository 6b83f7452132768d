/*
 * A replay server whose player lacks the needed timecode makes connecting ask first through
 * AlertConfigDialog. The loop cancels once, then confirms. Each round opens the address dialog,
 * waits for the alert, checks its message, answers, and waits for the alert to close. Only the
 * second round may leave the row connected.
 */
package tv.evs.lsmTablet.settings;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.evs.epsioFxTablet.EffectsScene;
import tv.evs.epsioFxTablet.settings.AlertConfigDialog;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.stubs.Content;

/** A replay server whose player does not carry the timecode the effects server needs. */
@RunWith(RobolectricTestRunner.class)
public class EpsioFxConnectionTimecodeTest {

    @Rule
    public Content content = new Content(EffectsScene.content(1, EffectsScene.effectsServer("")));

    @Test
    public void aWrongTimecodeSettingAsksFirstThenCancelOrConnectAnyway() {
        EffectsScene scene = new EffectsScene();
        scene.connectReplayServer(0);
        SettingsActivity settings = scene.settings(EpsioFxConnectionFragment.class);
        EpsioFxConnectionFragment fragment = EffectsScene.fragment(settings, EpsioFxConnectionFragment.class);

        // Cancel comes first, so the second round starts from an unconnected row.
        for (int which : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            scene.tap(fragment, 1);
            ((EditText) EffectsScene.dialog().findViewById(R.id.epsio_connection_ip_address)).setText("127.0.0.1");
            scene.press(DialogInterface.BUTTON_POSITIVE);
            // The alert is a fragment, so the test polls until it is attached.
            scene.waitFor(() -> EffectsScene.fragment(settings, AlertConfigDialog.class) != null);
            assertEquals(settings.getString(R.string.settings_connection_fx_config_alert_atc_vitc, 1),
                    EffectsScene.dialogTexts().get(0));
            scene.press(which);
            // Waiting until it is gone keeps the next round from seeing the old alert.
            scene.waitFor(() -> EffectsScene.fragment(settings, AlertConfigDialog.class) == null);
        }
        String connected = settings.getString(R.string.epsio_connected_to_server, "127.0.0.1");
        scene.waitFor(() -> EffectsScene.texts(fragment.getView()).contains(connected));
    }
}
