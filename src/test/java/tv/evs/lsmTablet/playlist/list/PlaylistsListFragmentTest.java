/*
 * Checks the playlists list pane while playlist 13 is on air: the row texts, the on-air state and
 * whether the narrow rows keep their texts whole. It then hides 11 through the visible-playlists
 * dialog and switches the list to a second server, whose numbers come in a different order. It
 * ends by checking the saved server preference.
 */
package tv.evs.lsmTablet.playlist.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.PlaylistScreen;
import tv.evs.stubs.Content;

/** Job 1: the playlists of a server, the server choice and the visible playlists of the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlaylistScreen.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaylistsListFragmentTest {

    @Rule
    public Content content = new Content(PlaylistScreen.content(0, PlaylistScreen.onAir(1)));

    @Test
    public void listsThePlaylistsOfTheChosenServerAndTheVisibleNumbers() {
        PlaylistScreen screen = new PlaylistScreen();
        screen.open();

        // texts() returns the visible, non-empty texts in tree order: number, name, duration, clip
        // count and "+".
        assertEquals(List.of("11", "Goals", "00:00:20:00", "2 clips", "+"), PlaylistScreen.texts(screen.row(11)));
        assertEquals(List.of("13", "Misc", "00:00:30:00", "3 clips", "+"), PlaylistScreen.texts(screen.row(13)));
        // Empty number 14 has no name or duration text to collect.
        assertEquals(List.of("14", "0 clips", "+"), PlaylistScreen.texts(screen.row(14)));
        // The content puts 13 on air through onAir(1), so row 13 reports it and row 11 does not.
        assertTrue(screen.row(13).isOnAir());
        assertFalse(screen.row(11).isOnAir());
        // Beside the clip grid the pane is narrow: number, duration and ten characters of a name
        // still show whole, on one line each.
        for (int id : new int[] {R.id.playlistslist_element_number_textview,
                R.id.playlistslist_element_name_textview, R.id.playlistslist_element_duration_textview}) {
            TextView text = screen.row(11).findViewById(id);
            assertEquals(1, text.getLineCount());
            assertEquals(0, text.getLayout().getEllipsisCount(0));
            // "Goals of t" is ten characters long; its measured width must fit within the layout
            // width, on one line and with no ellipsis.
            assertTrue(text.getPaint().measureText("Goals of t") <= text.getLayout().getWidth());
        }

        // The visible-playlists dialog of the local server: 11 unchecked.
        screen.click(screen.pane("R3").findViewById(R.id.playlistslist_visibleplaylists_button));
        Dialog dialog = PlaylistScreen.shownDialogs().get(0);
        // The dialog's list is the first child of its content view, and its first row reads "11".
        ListView numbers = (ListView) ((android.view.ViewGroup) dialog.findViewById(R.id.content_dialog)).getChildAt(0);
        assertEquals(List.of("11"), PlaylistScreen.texts(numbers.getChildAt(0)));
        // Clicking row 0 toggles 11, and the positive button applies the change, so the list then
        // starts at 12.
        numbers.performItemClick(numbers.getChildAt(0), 0, 0);
        screen.click(dialog.findViewById(R.id.positive_button));
        screen.waitFor(() -> screen.row(11) == null);
        assertNull(screen.row(11));
        assertEquals("12", PlaylistScreen.texts(screen.list().getChildAt(0)).get(0));

        // The server of the playlists: XT-B, all of whose numbers show.
        screen.click(screen.activity.getNavigationBar().getRightNavigationTabView()
                .findViewById(R.id.navigation_tab_clip_network_imagebutton));
        Dialog servers = PlaylistScreen.shownDialogs().get(0);
        ListView list = servers.findViewById(R.id.listview);
        // Child 1 of the server list is the second server, and clicking its info layout selects
        // it.
        screen.click(list.getChildAt(1).findViewById(R.id.serverlist_element_server_info_layout));
        screen.click(servers.findViewById(R.id.positive_button));
        // Rows of this server carry the "/02" suffix, and 11/02 is empty.
        screen.waitFor(() -> PlaylistScreen.texts(screen.list().getChildAt(0)).get(0).equals("11/02"));
        assertEquals(List.of("11/02", "0 clips", "+"), PlaylistScreen.texts(screen.list().getChildAt(0)));

        // 20 comes after 11 to 19, 10 and 21 to 29.
        screen.list().setSelection(19);
        // The order is 11 to 19 (positions 0 to 8), then 10 (position 9), then 21 to 29 (positions
        // 10 to 18), so position 19 is 20. The test waits until that row exists.
        screen.waitFor(() -> screen.row(20) != null);
        assertEquals(List.of("20/02", "Far", "00:00:10:00", "1 clips", "+"), PlaylistScreen.texts(screen.row(20)));
        // Choosing the server saves 1002 in the Right_Playlist_Server preference.
        assertEquals(1002, PlaylistScreen.preferences().getInteger("Right_Playlist_Server"));
    }
}
