/*
 * Drives the tablet playlist screen through two user flows and checks both the rows shown and the
 * stored clip order. The first test works on playlist 13, whose elements start as 111A, 112A,
 * 113A. It drags an element, copies one into playlist 12, deletes one and then changes a video
 * effect, and each step builds on the order the previous one left. The second test opens empty
 * playlist 17 in a split layout and checks that cutting playlist 13 onto it fills the details pane
 * that is already open.
 */
package tv.evs.lsmTablet.playlist.details;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.PlaylistScreen;
import tv.evs.stubs.Content;

/** Job 4: elements moved by drag, copied to another playlist, deleted, and their effect changed in the tools. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlaylistScreen.TABLET)
public class PlaylistElementsTest {

    @Rule
    public Content content = new Content(PlaylistScreen.CONTENT);

    @Test
    public void movesCopiesDeletesAndChangesTheEffectOfElements() {
        PlaylistScreen screen = new PlaylistScreen();
        screen.open();
        screen.click(screen.row(13).findViewById(R.id.playlistslist_element_openplaylist_button));
        // More than three children means the three element rows plus one further child (the
        // footer, in the insert test) are laid out, so element(2) exists before it is
        // long-pressed.
        screen.waitFor(() -> screen.pane("R4") != null && screen.elements().getChildCount() > 3);

        // The third element dragged onto the insert zone of the first.
        screen.longPress(screen.element(2).findViewById(R.id.playlistdetails_element_rootlayout));
        // Dropping at offset 1 on element 0 puts the dragged 113A before it, so 111A, 112A, 113A
        // becomes 113A, 111A, 112A.
        screen.drop(screen.element(0), 1);
        screen.waitFor(() -> screen.elementClips().get(0).equals("113A Free kick"));
        assertEquals(List.of("113A Free kick", "111A Kick-off", "112A Corner"), screen.elementClips());
        // The stored order on server 1001 is checked too, so the move must reach the saved
        // playlist and not only the view.
        assertEquals(List.of("A113", "A111", "A112"), PlaylistScreen.stored(1001, 13));

        // The first element copied, then pasted into playlist 12 by its "+".
        screen.tap(screen.element(0).findViewById(R.id.playlistdetails_element_rootlayout));
        screen.actionItem(R.id.playlistdetailscab_copy_menuitem);
        // The details pane is closed before row 12's "+" pastes the copied element; playlist 12
        // already holds A113, so it ends with two A113 entries.
        screen.click(screen.pane("R4").findViewById(R.id.playlistdetails_back_button));
        screen.click(screen.row(12).findViewById(R.id.playlistslist_element_addtoplaylist_button));
        screen.waitFor(() -> PlaylistScreen.texts(screen.row(12)).contains("2 clips"));
        assertEquals(List.of("A113", "A113"), PlaylistScreen.stored(1001, 12));

        // The second element deleted.
        screen.click(screen.row(13).findViewById(R.id.playlistslist_element_openplaylist_button));
        screen.waitFor(() -> screen.pane("R4") != null && screen.elements().getChildCount() > 3);
        // Element 1 is now 111A, so removing it leaves 113A and 112A.
        screen.tap(screen.element(1).findViewById(R.id.playlistdetails_element_rootlayout));
        screen.actionItem(R.id.playlistdetailscab_remove_menuitem);
        screen.waitFor(() -> screen.elementClips().size() == 2);
        assertEquals(List.of("113A Free kick", "112A Corner"), screen.elementClips());

        // The video effect of the second element set to a cut in the tools.
        screen.tap(screen.element(1).findViewById(R.id.playlistdetails_element_rootlayout));
        View tools = screen.activity.findViewById(R.id.main_tools_layout);
        // After the deletion, element 1 is 112A; the tools show its video effect duration before
        // the type is changed.
        assertEquals("01:00", PlaylistScreen.text(tools, R.id.playlisttools_videofx_duration_textview));
        Spinner videoEffect = tools.findViewById(R.id.playlisttools_videofx_type_spinner);
        // Spinner position 1 is the choice that the element row then labels "V Cut".
        screen.choose(videoEffect, 1);
        screen.waitFor(() -> PlaylistScreen.text(screen.element(1), R.id.playlistdetails_element_videoeffect_type_textview)
                .equals("V Cut"));
        assertEquals("V Cut", PlaylistScreen.text(screen.element(1), R.id.playlistdetails_element_videoeffect_type_textview));
    }

    @Test
    public void aPlaylistMovedIntoTheOpenedNumberShowsItsElements() {
        // The split view: the list on the left, empty playlist 17 opened on the right.
        PlaylistScreen.preferences().setValue("Local_Server_Id", 1001);
        PlaylistScreen.preferences().setValue("layout_left_panel_type", 5);
        PlaylistScreen.preferences().setValue("layout_right_panel_type", 0);
        PlaylistScreen screen = new PlaylistScreen();
        screen.open();
        screen.click(screen.row(17).findViewById(R.id.playlistslist_element_openplaylist_button));
        // Only the pane is awaited here, not a child count, because playlist 17 has no elements
        // yet.
        screen.waitFor(() -> screen.pane("R4") != null);

        // Playlist 13 cut and pasted on 17: the stand-in moves it there.
        screen.tapRow(13);
        screen.actionItem(R.id.playlistlistcab_cut_menuitem);
        screen.tapRow(17);
        screen.actionItem(R.id.playlistlistcab_paste_menuitem);
        // The pane of 17 fills with the three clips of 13 in their original order without being
        // reopened.
        screen.waitFor(() -> screen.elementClips().size() == 3);
        assertEquals(List.of("111A Kick-off", "112A Corner", "113A Free kick"), screen.elementClips());
    }
}
