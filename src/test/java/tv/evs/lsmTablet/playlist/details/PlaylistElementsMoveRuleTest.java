package tv.evs.lsmTablet.playlist.details;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.PlaylistScreen;
import tv.evs.stubs.Content;

/**
 * The rule of a drag inside a playlist (13: 111A, 112A, 113A): the dragged elements move only when
 * they are contiguous and dropped outside their own block.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlaylistScreen.TABLET)
public class PlaylistElementsMoveRuleTest {

    @Rule
    public Content content = new Content(PlaylistScreen.CONTENT);

    private PlaylistScreen screen;

    /** Selects the first element and drags the second along with it, in multiple selection. */
    private void drag(int first, int second) {
        screen.tap(screen.element(first).findViewById(R.id.playlistdetails_element_rootlayout));
        screen.longPress(screen.element(second).findViewById(R.id.playlistdetails_element_rootlayout));
    }

    @Test
    public void movesOnlyAContiguousBlockDroppedOutsideItself() {
        PlaylistScreen.preferences().setValue("Local_Server_Id", 1001);
        PlaylistScreen.preferences().setValue("select_all_mode", 1);
        screen = new PlaylistScreen();
        screen.open();
        screen.click(screen.row(13).findViewById(R.id.playlistslist_element_openplaylist_button));
        screen.waitFor(() -> screen.pane("R4") != null && screen.elements().getChildCount() > 3);

        // Not contiguous: nothing moves.
        drag(0, 2);
        screen.drop(screen.element(1), 1);
        screen.waitFor(() -> false);
        assertEquals(List.of("A111", "A112", "A113"), PlaylistScreen.stored(1001, 13));

        // Dropped inside the block: nothing moves.
        drag(1, 2);
        screen.drop(screen.element(2), 1);
        screen.waitFor(() -> false);
        assertEquals(List.of("A111", "A112", "A113"), PlaylistScreen.stored(1001, 13));

        // Before the block, then past its end (the footer): it moves.
        drag(1, 2);
        screen.drop(screen.element(0), 1);
        screen.waitFor(() -> screen.elementClips().get(0).equals("112A Corner"));
        assertEquals(List.of("A112", "A113", "A111"), PlaylistScreen.stored(1001, 13));

        drag(0, 1);
        View footer = screen.elements().getChildAt(3);
        screen.drop(screen.elements(), footer.getTop() + footer.getHeight() / 2f);
        screen.waitFor(() -> screen.elementClips().get(0).equals("111A Kick-off"));
        assertEquals(List.of("A111", "A112", "A113"), PlaylistScreen.stored(1001, 13));
        assertEquals(List.of("111A Kick-off", "112A Corner", "113A Free kick"), screen.elementClips());
    }
}
