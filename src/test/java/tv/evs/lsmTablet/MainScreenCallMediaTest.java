/*
 * Checks the call-media dialog that F3 opens and the Alt transport shortcuts against the content
 * that the Content rule loads. Each test opens the main screen through MainScreen and drives it
 * with keys, taps and clicks. It then polls with waitFor until the server state changes, because
 * the answers arrive asynchronously. Results are read two ways: player states from the connection
 * service, and the on-air look of the grid cells.
 */
package tv.evs.lsmTablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.stubs.Content;

/** Job 5: the call media dialog and the transport keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.TABLET, shadows = MainScreenKeyCharacterMap.class)
public class MainScreenCallMediaTest {

    @Rule
    public Content content = new Content(MainScreen.CONTENT);

    /**
     * Reads on-air from the cell's drawable state, which is what the view would draw, rather than
     * from a model field.
     */
    private static boolean onAir(View cell) {
        for (int state : cell.getDrawableState()) {
            if (state == R.attr.state_on_air) {
                return true;
            }
        }
        return false;
    }

    /**
     * 1001 is XT-A's serial number in the content, so this fetches a player of the local server by
     * its number.
     */
    private static PlayerState player(MainScreen screen, int number) {
        return screen.service.getLocalServerPlayerStates().get(new ChannelId(1001, number));
    }

    @Test
    public void callsAClipOnTheChosenPlayer() {
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();

        screen.key(KeyEvent.KEYCODE_F3, 0);
        Dialog dialog = MainScreen.shownDialogs().get(0);
        assertEquals(MainScreen.string(R.string.call_media_dialog_title),
                MainScreen.texts(dialog.getWindow().getDecorView()).get(0));
        // In the content, XT-A's remote 1 controls players 1 and 2, so two buttons show and the
        // third is gone.
        assertEquals(List.of("PGM 1", "PGM 2"), List.of(
                ((Button) dialog.findViewById(R.id.pgm1)).getText().toString(),
                ((Button) dialog.findViewById(R.id.pgm2)).getText().toString()));
        assertEquals(View.GONE, dialog.findViewById(R.id.pgm3).getVisibility());

        ((EditText) dialog.findViewById(R.id.lsm_id_edit)).setText("112a");
        // The id is typed in lower case, yet cell 112A must go on air, so the lookup is expected
        // to ignore case. Clip A112 sits at page 1, bank 1, position 2 with camera A, which gives
        // 112A.
        screen.tap(dialog.findViewById(R.id.pgm2));
        screen.click(dialog.findViewById(R.id.positive_button));
        screen.waitFor(() -> onAir(MainScreen.cell(activity, "112A")));

        assertTrue(onAir(MainScreen.cell(activity, "112A")));
        assertFalse(onAir(MainScreen.cell(activity, "111A")));
        assertEquals("A112", player(screen, 2).getUmIdClipOnAir());
        // Player 1 stays empty, which shows that only the tapped PGM 2 received the clip.
        assertEquals("", player(screen, 1).getUmIdClipOnAir());

    }

    @Test
    public void callingAPlaylistNumberCuesThePlaylist() {
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();

        screen.key(KeyEvent.KEYCODE_F3, 0);
        Dialog dialog = MainScreen.shownDialogs().get(0);
        ((EditText) dialog.findViewById(R.id.lsm_id_edit)).setText("11");
        // Typing 11 matches playlist 11 rather than a clip, and the player buttons are then
        // expected to be disabled; the cue still lands on player 1.
        assertFalse(dialog.findViewById(R.id.pgm1).isEnabled());
        screen.click(dialog.findViewById(R.id.positive_button));
        screen.waitFor(() -> player(screen, 1).getTimelineIdOnAir().getNumber() == 11);

        assertEquals(11, player(screen, 1).getTimelineIdOnAir().getNumber());
        // The playlist's only element is clip A111, so its grid cell 111A shows on air once the
        // playlist is cued.
        assertTrue(onAir(MainScreen.cell(activity, "111A")));
    }

    @Test
    public void altKeysLoopPlayAndRecueTheControlledPlayer() {
        MainScreen screen = new MainScreen();
        screen.open();
        screen.key(KeyEvent.KEYCODE_F3, 0);
        Dialog dialog = MainScreen.shownDialogs().get(0);
        ((EditText) dialog.findViewById(R.id.lsm_id_edit)).setText("111A");
        screen.click(dialog.findViewById(R.id.positive_button));
        screen.waitFor(() -> player(screen, 1).getUmIdClipOnAir().equals("A111"));

        // Alt letters act as shortcuts only because the MainScreenKeyCharacterMap shadow gives
        // them no character. Alt+Y is expected to set status 5, and Alt+R status 4 with speed 0.
        screen.key(KeyEvent.KEYCODE_Y, KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON);
        screen.waitFor(() -> player(screen, 1).getPlayerStatus() == 5);
        assertEquals(5, player(screen, 1).getPlayerStatus());

        screen.key(KeyEvent.KEYCODE_R, KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON);
        screen.waitFor(() -> player(screen, 1).getPlayerStatus() == 4);
        assertEquals(4, player(screen, 1).getPlayerStatus());
        assertEquals(0, player(screen, 1).getOnAirSpeed());
    }

    @Test
    public void callClipDialogShowsItsTitleAndPlayers() {
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        CallClipDialog callClip = new CallClipDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(CallClipDialog.FX_MODE_KEY, 0);
        arguments.putIntArray(CallClipDialog.PGM_NUM_LIST_KEY, new int[] {1, 2});
        callClip.setArguments(arguments);
        callClip.show(activity.getFragmentManager(), "call-clip");
        screen.host.idle();

        // texts keeps only visible views with non-empty text, so hidden views and empty fields
        // drop out of this list, which is in layout order.
        assertEquals(List.of("Call a clip", "PGM 1", "PGM 2", "Cancel", "Call"),
                MainScreen.texts(MainScreen.shownDialogs().get(0).getWindow().getDecorView()));
    }
}
