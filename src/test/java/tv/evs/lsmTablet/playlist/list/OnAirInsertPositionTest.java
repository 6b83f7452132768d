package tv.evs.lsmTablet.playlist.list;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.PlaylistScreen;
import tv.evs.stubs.Content;

/**
 * The rule of "+" on a playlist that a controlled player has on air (playlist 13, element 2 of
 * 111A, 112A, 113A on air): the clip goes at the on-air position, or after it in insert mode 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlaylistScreen.TABLET)
public class OnAirInsertPositionTest {

    /** The content: insert mode 1 for the tests that name it. */
    @Rule
    public TestRule content = (base, description) -> new Content(PlaylistScreen.content(
            description.getMethodName().contains("Mode1") ? 1 : 0, PlaylistScreen.onAir(1))).apply(base, description);

    @Test
    public void insertMode0PutsTheClipAtTheOnAirPosition() {
        PlaylistScreen screen = new PlaylistScreen();
        screen.open();

        screen.tapClip("113A");
        screen.click(screen.row(13).findViewById(R.id.playlistslist_element_addtoplaylist_button));
        screen.waitFor(() -> PlaylistScreen.stored(1001, 13).size() == 4);

        assertEquals(List.of("A111", "A113", "A112", "A113"), PlaylistScreen.stored(1001, 13));
    }

    @Test
    public void insertMode1PutsTheClipAfterTheOnAirElementFromTheOpenedPlaylistToo() {
        PlaylistScreen screen = new PlaylistScreen();
        screen.open();
        screen.click(screen.row(13).findViewById(R.id.playlistslist_element_openplaylist_button));
        screen.waitFor(() -> screen.pane("R4") != null && screen.elements().getChildCount() > 3);

        screen.tapClip("113A");
        screen.click(screen.pane("R4").findViewById(R.id.playlistdetails_header_view)
                .findViewById(R.id.playlistslist_element_addtoplaylist_button));
        screen.waitFor(() -> screen.elementClips().size() == 4);

        assertEquals(List.of("A111", "A112", "A113", "A113"), PlaylistScreen.stored(1001, 13));
        assertEquals(List.of("111A Kick-off", "112A Corner", "113A Free kick", "113A Free kick"), screen.elementClips());
    }
}
