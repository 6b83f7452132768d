/*
 * Checks that calling a clip from the grid reaches player 1 of the local server. Each test opens a
 * ClipsScreen over a temporary folder with two clips, cameras A and B of the same clip number. It
 * acts on a grid cell with a double tap or an Enter key, lets the screen settle, and then reads
 * the clip ids from player 1's state. The load preference decides whether any call happens, and
 * the server version decides whether the clip goes on air or into the preview.
 */
package tv.evs.lsmTablet.clip.grid;

import static org.junit.Assert.assertEquals;
import static tv.evs.lsmTablet.clip.ClipsScreen.clip;
import static tv.evs.lsmTablet.clip.ClipsScreen.views;

import android.view.KeyEvent;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.lsmTablet.clip.ClipsScreen;
import tv.evs.multicamGateway.data.channels.PlayerState;

/** A double tap or Enter on a grid clip calls it on the player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ClipsGridFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final List<String> CLIPS = List.of(clip(1001, 1, 1, 1, 'A', "Kick-off", ""),
            clip(1001, 1, 1, 1, 'B', "Wide", ""));

    /**
     * Picks the player numbered 1 among the local server's player states; get() throws if the
     * states hold no such player.
     */
    private static PlayerState player1(ClipsScreen screen) {
        return screen.activity.getServerController().getLocalServerPlayerStates().entrySet().stream()
                .filter(entry -> entry.getKey().getNumber() == 1).findFirst().get().getValue();
    }

    @Test
    public void doubleTapOrEnterCallsTheClipWhenTheLoadPreferenceIsOn() throws Exception {
        ClipsScreen screen = ClipsScreen.open(folder.getRoot(), CLIPS, "settings_remote_load_clip_playlist", false);
        ClipsGridView grid = views(screen.activity.getWindow().getDecorView(), ClipsGridView.class).get(0);
        // With the load preference off, the double tap leaves the on-air id empty.
        screen.doubleTap(grid.obtainViewAt(0));
        screen.settle();
        assertEquals("", player1(screen).getUmIdClipOnAir());

        // Turned on while the screen is open, so the same tap now calls clip A, whose id
        // UM1001111A comes from server 1001, page 1, bank 1, clip 1 and camera A.
        screen.activity.getPreferencesController().setValue("settings_remote_load_clip_playlist", true);
        screen.doubleTap(grid.obtainViewAt(0));
        screen.settle();
        assertEquals("UM1001111A", player1(screen).getUmIdClipOnAir());
        assertEquals(4, player1(screen).getPlayerStatus());
        // Cell 1 holds camera B of the same clip, so Enter there replaces the on-air clip with
        // UM1001111B.
        screen.key(grid.obtainViewAt(1), KeyEvent.KEYCODE_ENTER, 0);
        screen.settle();
        assertEquals("UM1001111B", player1(screen).getUmIdClipOnAir());
    }

    @Test
    public void anOldServerPreloadsTheClip() throws Exception {
        // Server version 12.5.45 with the load preference on: the called clip lands in the preview
        // id while the on-air id stays empty.
        ClipsScreen screen = ClipsScreen.open(folder.getRoot(), "12.5.45", "", CLIPS,
                "settings_remote_load_clip_playlist", true);
        ClipsGridView grid = views(screen.activity.getWindow().getDecorView(), ClipsGridView.class).get(0);
        screen.key(grid.obtainViewAt(1), KeyEvent.KEYCODE_ENTER, 0);
        screen.settle();
        assertEquals("UM1001111B", player1(screen).getUmIdClipPrvOnAir());
        assertEquals("", player1(screen).getUmIdClipOnAir());
    }
}
