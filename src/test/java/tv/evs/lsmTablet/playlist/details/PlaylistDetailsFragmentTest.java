/*
 * Checks the playlist details pane as it opens and closes. In the default layout, row 11's open
 * button shows the details in the right pane, with a header and one row per element, and stores
 * the opened number in a preference. The back button removes the pane and sets that preference to
 * -1. With the split view chosen in preferences, the list stays on the left and the opened
 * playlist fills a second container that only becomes visible once a playlist is opened.
 */
package tv.evs.lsmTablet.playlist.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

/** Job 2: a playlist opened and closed, in the right pane and in the split view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlaylistScreen.TABLET)
public class PlaylistDetailsFragmentTest {

    @Rule
    public Content content = new Content(PlaylistScreen.CONTENT);

    @Test
    public void opensThePlaylistWithItsElementsAndClosesIt() {
        PlaylistScreen screen = new PlaylistScreen();
        screen.open();

        screen.click(screen.row(11).findViewById(R.id.playlistslist_element_openplaylist_button));
        // Two elements are awaited as more than two children, so both element rows are laid out.
        screen.waitFor(() -> screen.pane("R4") != null && screen.elements().getChildCount() > 2);

        View details = screen.pane("R4");
        // The duration 00:00:20:00 is the sum of two 10 s elements, each running from field 100 to
        // field 600.
        assertEquals(List.of("11", "Goals", "00:00:20:00", "2 clips"),
                PlaylistScreen.texts(details.findViewById(R.id.playlistdetails_header_view)).subList(0, 4));
        assertEquals(List.of("112A Corner", "111A Kick-off"), screen.elementClips());
        // The second row is 111A. Its in point 10:00:02:00 is the clip's time of day, 1800000
        // fields (10:00:00:00 at 50 fields a second), plus the short in of 100 fields, which is
        // two seconds.
        assertEquals(List.of("2.", "111A", "Kick-off", "10:00:02:00", "00:00:10:00"),
                PlaylistScreen.texts(screen.element(1).findViewById(R.id.playlistdetails_element_rootlayout)));
        assertEquals(11, PlaylistScreen.preferences().getInteger("Right_playlist_list_opened_playlist"));

        screen.click(details.findViewById(R.id.playlistdetails_back_button));
        assertNull(screen.pane("R4"));
        assertNotNull(screen.row(11));
        assertEquals(-1, PlaylistScreen.preferences().getInteger("Right_playlist_list_opened_playlist"));
    }

    @Test
    public void theSplitViewShowsTheListLeftAndTheOpenedPlaylistRight() {
        // These preferences are written before the screen is built, so the main screen starts in
        // the split layout.
        PlaylistScreen.preferences().setValue("Local_Server_Id", 1001);
        PlaylistScreen.preferences().setValue("layout_left_panel_type", 5);
        PlaylistScreen.preferences().setValue("layout_right_panel_type", 0);
        PlaylistScreen screen = new PlaylistScreen();
        screen.open();

        assertEquals(View.INVISIBLE, screen.activity.findViewById(R.id.main_fragment_container_2_layout).getVisibility());
        screen.click(screen.row(13).findViewById(R.id.playlistslist_element_openplaylist_button));
        screen.waitFor(() -> screen.pane("R4") != null && screen.elements().getChildCount() > 3);

        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.main_fragment_container_2_layout).getVisibility());
        assertEquals(List.of("111A Kick-off", "112A Corner", "113A Free kick"), screen.elementClips());
        // In the split view the details hide their header, and the list pane L3 stays shown on the
        // left.
        assertEquals(View.GONE, screen.pane("R4").findViewById(R.id.playlistdetails_header_view).getVisibility());
        assertTrue(screen.pane("L3").isShown());
        assertEquals(13, PlaylistScreen.preferences().getInteger("Left_playlist_list_opened_playlist"));
    }
}
