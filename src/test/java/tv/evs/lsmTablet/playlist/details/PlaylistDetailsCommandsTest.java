package tv.evs.lsmTablet.playlist.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.PlaylistScreen;
import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.stubs.Content;

/** Job 5, from the opened playlist: sort by timecode after the warning, make local. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlaylistScreen.TABLET)
public class PlaylistDetailsCommandsTest {

    @Rule
    public Content content = new Content(PlaylistScreen.CONTENT);

    /**
     * Taps the row's open button, then waits (at most 50 steps of 100 ms) until the details list
     * has more children than the given element count, so every element row is laid out.
     */
    private static void open(PlaylistScreen screen, int number, int elements) {
        screen.click(screen.row(number).findViewById(R.id.playlistslist_element_openplaylist_button));
        screen.waitFor(() -> screen.pane("R4") != null && screen.elements().getChildCount() > elements);
    }

    @Test
    public void sortsByTimecodeAfterTheWarningAndMakesTheClipsLocal() throws Exception {
        PlaylistScreen screen = new PlaylistScreen();
        screen.open();

        // Playlist 11 holds 112A then 111A; by time of day 111A (1800000 fields) comes before 112A
        // (1875000), so the sort swaps them.
        open(screen, 11, 2);
        screen.click(screen.pane("R4").findViewById(R.id.playlistdetails_sorttc_button));
        // shownDialogs lists the last shown dialog first, so index 0 is the sort warning.
        Dialog warning = PlaylistScreen.shownDialogs().get(0);
        assertEquals(PlaylistScreen.string(R.string.sort_by_tc_user_message),
                PlaylistScreen.text(warning.getWindow().getDecorView(), R.id.message_dialog));
        screen.click(warning.findViewById(R.id.positive_button));
        screen.waitFor(() -> screen.elementClips().get(0).equals("111A Kick-off"));
        assertEquals(List.of("111A Kick-off", "112A Corner"), screen.elementClips());
        assertEquals(List.of("A111", "A112"), PlaylistScreen.stored(1001, 11));

        // Playlist 15 holds a clip of XT-B: made local, it plays a copy on XT-A.
        screen.click(screen.pane("R4").findViewById(R.id.playlistdetails_back_button));
        open(screen, 15, 1);
        assertTrue(screen.pane("R4").findViewById(R.id.playlistdetails_make_local_button).isEnabled());
        screen.click(screen.pane("R4").findViewById(R.id.playlistdetails_make_local_button));
        ((AlertDialog) PlaylistScreen.shownDialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The copy gets its own UmId, so this waits until the first stored element no longer names
        // B111.
        screen.waitFor(() -> !PlaylistScreen.stored(1001, 15).get(0).equals("B111"));

        String copy = PlaylistScreen.stored(1001, 15).get(0);
        assertNotEquals("B111", copy);
        assertEquals(1001, MulticamGateway.getClipByUmId(copy).getServerId());
        // The copy keeps the name of XT-B's clip.
        assertEquals("Far goal", PlaylistScreen.text(screen.element(0), R.id.playlistdetails_element_clipname_textview));
    }
}
