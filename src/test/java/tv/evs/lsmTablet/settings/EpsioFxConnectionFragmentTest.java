/*
 * Tests the effects server connection row of the settings through EffectsScene. open() connects a
 * replay server remote, opens the connection screen and then taps the header of this fragment. It
 * sets the scene, settings and fragment fields that the other helpers read. typeAddress taps row 1
 * and fills the address field of its dialog. The tests cover a successful connect and its status
 * lights, the effects header appearing and going after a confirmed disconnect, a check left behind
 * by navigation, IPv4 validation, a disabled row, another remote's refusal and an unreachable
 * address.
 */
package tv.evs.lsmTablet.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.epsioFxTablet.EffectsScene;
import tv.evs.epsioFxTablet.settings.TopLevelFragment;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.stubs.Content;

/** The effects server connection row of the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class EpsioFxConnectionFragmentTest {

    /**
     * The Content rule supplies the stub data the scene serves to each test.
     */
    @Rule
    public Content content = new Content(EffectsScene.content(2, EffectsScene.effectsServer("")));

    private EffectsScene scene;
    private SettingsActivity settings;
    private EpsioFxConnectionFragment fragment;

    /**
     * Connects the replay server's remote (0 = remote 1), opens the settings on the connection
     * screen, then the effects server connection row by its header.
     */
    private void open(int remote) {
        scene = new EffectsScene();
        scene.connectReplayServer(remote);
        settings = scene.settings(ConnectionFragment.class);
        show(EpsioFxConnectionFragment.class);
        fragment = EffectsScene.fragment(settings, EpsioFxConnectionFragment.class);
    }

    /** Taps the settings' header that shows the fragment. */
    private void show(Class<?> fragment) {
        ListView headers = settings.getListView();
        int position = header(fragment);
        // Builds the header's view from the adapter and clicks it as a user tap would, then idles
        // so the fragment is shown.
        headers.performItemClick(headers.getAdapter().getView(position, null, headers), position, position);
        scene.host.idle();
    }

    /** The texts the connection screen shows. */
    private List<String> shown() {
        return EffectsScene.texts(fragment.getView());
    }

    /** The connection row as the list shows it. */
    private View rowView() {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // ListView children cover only visible rows, so adapter position 1 maps to child 1 minus
        // the first visible position; with position 0 first, that is child 1.
        return list.getChildAt(1 - list.getFirstVisiblePosition());
    }

    /** Taps the row and types the address into the dialog; the dialog. */
    private EvsDialog typeAddress(String address) {
        // Row 1 is the connection row; tapping it opens the address dialog.
        scene.tap(fragment, 1);
        EvsDialog dialog = (EvsDialog) EffectsScene.dialog();
        ((EditText) dialog.findViewById(R.id.epsio_connection_ip_address)).setText(address);
        return dialog;
    }

    /** The position of the settings' header that shows the fragment, or -1. */
    private int header(Class<?> fragment) {
        for (int i = 0; i < settings.getListAdapter().getCount(); i++) {
            // Headers are matched on the fragment class name they show.
            if (fragment.getName().equals(((PreferenceActivity.Header) settings.getListAdapter().getItem(i)).fragment)) {
                return i;
            }
        }
        return -1;
    }

    private boolean effectsHeader() {
        // The tests expect this header only while an effects server is connected.
        return header(TopLevelFragment.class) >= 0;
    }

    private static int background(View view, int id) {
        // Reads the drawable resource id the background was inflated from, through Robolectric's
        // shadow.
        return shadowOf(view.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void connectsWithProgressThenShowsTheServerItsLightsAndTheHeaderAndDisconnectsOnceConfirmed() {
        open(0);
        assertFalse(effectsHeader());
        typeAddress("127.0.0.1");
        scene.press(DialogInterface.BUTTON_POSITIVE);
        String connected = settings.getString(R.string.epsio_connected_to_server, "127.0.0.1");
        // the server's lights come with its status, which follows the connection
        scene.waitFor(() -> shown().contains(connected)
                && background(rowView(), R.id.connection_epsio_server_status) == R.drawable.app_ic_epsio_ok);
        assertTrue(shown().contains(settings.getString(R.string.epsio_version, "3.2.1")));
        View view = rowView();
        assertEquals(R.drawable.app_ic_epsio_ok, background(view, R.id.lsm_epsio_cxn_status));
        assertEquals(R.drawable.app_ic_epsio_ok, background(view, R.id.connection_epsio_server_status));
        // The genlock light stays not-ok with this stub server while the others are ok.
        assertEquals(R.drawable.app_ic_epsio_nok, background(view, R.id.genlock_epsio_status));
        assertEquals(R.drawable.app_ic_epsio_ok, background(view, R.id.video_board_status));
        assertTrue(effectsHeader());

        view.findViewById(R.id.disconnect).performClick();
        scene.host.idle();
        // The first dialog text is its title, asking for confirmation before disconnecting.
        assertEquals(settings.getString(R.string.epsioFx_connected_title), EffectsScene.dialogTexts().get(0));
        scene.press(DialogInterface.BUTTON_POSITIVE);
        scene.waitFor(() -> shown().contains(settings.getString(R.string.not_connected_to_epsio_fx)) && !effectsHeader());
        assertTrue(scene.service.getEpsioFxServerState().isDisconnected());
    }

    @Test
    public void leavingTheScreenDuringTheTimecodeCheckConnectsNothing() {
        open(0);
        typeAddress("127.0.0.1");
        // A paused executor holds the AsyncTask work, so the timecode check cannot end before
        // runAll.
        PausedExecutorService check = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(check);
        scene.press(DialogInterface.BUTTON_POSITIVE);
        // Restoring the default executor lets later tasks run as usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // back to the connection screen before the check ends
        show(ConnectionFragment.class);
        // The check finishes only after the screen was left, and it must not connect.
        check.runAll();
        scene.host.idle();
        assertTrue(scene.service.getEpsioFxServerState().isDisconnected());
    }

    @Test
    public void theAddressDialogAcceptsOnlyACompleteIpv4Address() {
        open(0);
        // Covers empty input, too few parts, a trailing dot, an octet above 255, five parts and
        // letters.
        List<String> refused = Arrays.asList("", "127", "127.0.0", "127.0.0.", "127.0.0.256", "127.0.0.1.2", "a.b.c.d");
        for (String address : refused) {
            assertFalse(address, typeAddress(address).getPositiveButton().isEnabled());
            // Cancels so that the next address starts from a fresh dialog.
            scene.press(DialogInterface.BUTTON_NEGATIVE);
        }
        // 255 as an octet is still accepted.
        assertTrue(typeAddress("10.0.255.1").getPositiveButton().isEnabled());
    }

    @Test
    public void theRowIsOffWithoutTheReplayServer() {
        scene = new EffectsScene();
        // No replay server is connected here, so the row's preference must be disabled.
        settings = scene.settings(EpsioFxConnectionFragment.class);
        fragment = EffectsScene.fragment(settings, EpsioFxConnectionFragment.class);
        assertFalse(fragment.findPreference(settings.getString(R.string.epsio_connection_status_preference_key)).isEnabled());
    }

    @Test
    public void anotherRemoteIsRefusedWithItsMessage() {
        // Remote index 1, which is remote 2.
        open(1);
        scene.tap(fragment, 1);
        assertEquals(Arrays.asList("Epsio FX connection failed",
                "Connection to Epsio FX is only possible if LSM Connect is connected to remote 1", "OK"),
                EffectsScene.dialogTexts());
    }

    @Test
    public void noEffectsServerAtTheAddressEndsInTheErrorDialog() {
        open(0);
        // An address where the stub offers no effects server.
        typeAddress("127.0.0.9");
        scene.press(DialogInterface.BUTTON_POSITIVE);
        scene.waitFor(() -> EffectsScene.dialogTexts().contains(settings.getString(R.string.EpsioFx_connection_failed_IP)));
        assertEquals(settings.getString(R.string.EpsioFx_connection_failed_title, "127.0.0.9"), EffectsScene.dialogTexts().get(0));
        scene.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(scene.service.getEpsioFxServerState().isDisconnected());
        assertTrue(shown().contains(settings.getString(R.string.not_connected_to_epsio_fx)));
    }
}
