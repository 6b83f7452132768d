package tv.evs.lsmTablet.playlist.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.PlaylistScreen;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.stubs.Content;

/** Job 6: Enter or a double tap on a playlist or an element preloads it on the player; the on-air element shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlaylistScreen.TABLET)
public class PlaylistPreloadTest {

    @Rule
    public Content content = new Content(PlaylistScreen.CONTENT);

    private static boolean onAir(View view) {
        return Arrays.stream(view.getDrawableState()).anyMatch(state -> state == R.attr.state_on_air);
    }

    private PlayerState player1(PlaylistScreen screen) {
        return screen.service.getLocalServerPlayerStates().values().stream()
                .filter(state -> state.getTimelineIdOnAir().getNumber() > 0).findFirst().orElse(null);
    }

    @Test
    public void preloadsThePlaylistOrTheElementFromItsPosition() {
        PlaylistScreen.preferences().setValue("settings_remote_load_clip_playlist", true);
        PlaylistScreen screen = new PlaylistScreen();
        // Keys are used: the screen starts out of touch mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        screen.open();

        // Enter on the playlist row the keys are on: from its first element.
        screen.list().requestFocus();
        screen.list().setSelection(0);
        screen.host.idle();
        screen.key(screen.list(), KeyEvent.KEYCODE_ENTER);
        screen.waitFor(() -> player1(screen) != null);
        assertEquals(11, player1(screen).getTimelineIdOnAir().getNumber());
        assertEquals(0, player1(screen).getElemPosOnAir());
        assertTrue(screen.row(11).isOnAir());

        // A double tap on the third element of playlist 13.
        screen.click(screen.row(13).findViewById(R.id.playlistslist_element_openplaylist_button));
        screen.waitFor(() -> screen.pane("R4") != null && screen.elements().getChildCount() > 3);
        screen.doubleTap(screen.element(2).findViewById(R.id.playlistdetails_element_rootlayout));
        screen.waitFor(() -> player1(screen).getTimelineIdOnAir().getNumber() == 13);

        assertEquals(2, player1(screen).getElemPosOnAir());
        assertTrue(onAir(screen.element(2)));
        assertFalse(onAir(screen.element(0)));
        assertTrue(onAir(screen.pane("R4").findViewById(R.id.playlistdetails_header_view)));
    }
}
