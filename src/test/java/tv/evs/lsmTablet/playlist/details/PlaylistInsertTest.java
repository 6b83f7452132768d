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

/** Job 3: selected clips inserted by "+" or a drop on a playlist row, an element's insert zone or the footer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlaylistScreen.TABLET)
public class PlaylistInsertTest {

    @Rule
    public Content content = new Content(PlaylistScreen.CONTENT);

    @Test
    public void insertsTheSelectedClipsWhereTheyArePut() {
        PlaylistScreen screen = new PlaylistScreen();
        screen.open();

        // "+" on a playlist that is not on air: at the end.
        screen.tapClip("111A");
        screen.click(screen.row(12).findViewById(R.id.playlistslist_element_addtoplaylist_button));
        screen.waitFor(() -> PlaylistScreen.texts(screen.row(12)).contains("2 clips"));
        assertEquals(List.of("A113", "A111"), PlaylistScreen.stored(1001, 12));

        // A drop on an empty number creates the playlist.
        screen.tapClip("112A");
        screen.drop(screen.row(14), 1);
        screen.waitFor(() -> PlaylistScreen.texts(screen.row(14)).contains("1 clips"));
        assertEquals(List.of("A112"), PlaylistScreen.stored(1001, 14));

        // In the opened playlist: before the element whose insert zone is used, then at the end.
        screen.click(screen.row(11).findViewById(R.id.playlistslist_element_openplaylist_button));
        screen.waitFor(() -> screen.pane("R4") != null && screen.elements().getChildCount() > 2);
        screen.tapClip("113A");
        screen.click(screen.element(1).findViewById(R.id.transition_insert_zone));
        // While the new row slides in, it shows the clip and the element's duration.
        View sliding = screen.pane("R4").findViewById(R.id.playlsitdetails_animation_element_view);
        for (int i = 0; i < 20 && !PlaylistScreen.text(sliding, R.id.playlistdetails_element_clipid_textview).equals("113A"); i++) {
            screen.host.idle();
        }
        assertEquals("00:00:10:00", PlaylistScreen.text(sliding, R.id.duration_value));
        screen.waitFor(() -> screen.elementClips().size() == 3);
        assertEquals(List.of("112A Corner", "113A Free kick", "111A Kick-off"), screen.elementClips());

        screen.tapClip("112A");
        View footer = screen.elements().getChildAt(screen.elements().getChildCount() - 1);
        screen.drop(screen.elements(), footer.getTop() + footer.getHeight() / 2f);
        screen.waitFor(() -> screen.elementClips().size() == 4);
        assertEquals(List.of("112A Corner", "113A Free kick", "111A Kick-off", "112A Corner"), screen.elementClips());
        assertEquals(List.of("A112", "A113", "A111", "A112"), PlaylistScreen.stored(1001, 11));
    }
}
