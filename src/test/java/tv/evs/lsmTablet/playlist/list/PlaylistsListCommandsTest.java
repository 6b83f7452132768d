/*
 * Runs the list's multi-selection commands in sequence on server 1001, and each step relies on the
 * contents the previous one left: merge 11 into 12, copy 11 to 16, cut 13 to 17, archive 11,
 * delete 12. The test confirms merge, copy-paste and delete through ok() but does not confirm
 * cut-paste. Each step waits for the row text to change before it checks the stored clip order.
 */
package tv.evs.lsmTablet.playlist.list;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.playlist.PlaylistScreen;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.stubs.Content;

/**
 * Job 5, from the playlists selected in the list: merge two (the first selected goes at the end
 * of the second), copy and cut-paste to another number, archive, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlaylistScreen.TABLET)
public class PlaylistsListCommandsTest {

    @Rule
    public Content content = new Content(PlaylistScreen.CONTENT);

    /**
     * Presses the positive button of the first dialog in the shown list, then idles so the
     * confirmed command runs before the test waits on its result.
     */
    private static void ok(PlaylistScreen screen) {
        ((AlertDialog) PlaylistScreen.shownDialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.host.idle();
    }

    @Test
    public void mergesCopiesMovesArchivesAndDeletesPlaylists() {
        // The screen of the last server used, in multiple selection.
        PlaylistScreen.preferences().setValue("Local_Server_Id", 1001);
        PlaylistScreen.preferences().setValue("select_all_mode", 1);
        PlaylistScreen.preferences().setValue("settings_confirm_delete_configuration", 2);
        PlaylistScreen screen = new PlaylistScreen();
        screen.open();

        screen.tapRow(11);
        screen.tapRow(12);
        screen.actionItem(R.id.playlistlistcab_merge_menuitem);
        ok(screen);
        screen.waitFor(() -> PlaylistScreen.texts(screen.row(12)).contains("3 clips"));
        // Playlist 11 (A112, A111) goes after the A113 of playlist 12, which gives three clips;
        // playlist 11 itself is left unchanged by the merge.
        assertEquals(List.of("A113", "A112", "A111"), PlaylistScreen.stored(1001, 12));
        assertEquals(List.of("A112", "A111"), PlaylistScreen.stored(1001, 11));

        screen.tapRow(11);
        screen.actionItem(R.id.playlistlistcab_copy_menuitem);
        screen.tapRow(16);
        screen.actionItem(R.id.playlistlistcab_paste_menuitem);
        ok(screen);
        screen.waitFor(() -> PlaylistScreen.texts(screen.row(16)).contains("2 clips"));
        // Copy-paste duplicates 11 into 16 and keeps its order.
        assertEquals(List.of("A112", "A111"), PlaylistScreen.stored(1001, 16));

        screen.tapRow(13);
        screen.actionItem(R.id.playlistlistcab_cut_menuitem);
        screen.tapRow(17);
        screen.actionItem(R.id.playlistlistcab_paste_menuitem);
        screen.waitFor(() -> PlaylistScreen.texts(screen.row(17)).contains("3 clips"));
        assertEquals(List.of("A111", "A112", "A113"), PlaylistScreen.stored(1001, 17));
        // After the cut, row 13 is an empty number: only its number, the count and "+" show, since
        // texts() skips empty or hidden views.
        assertEquals(List.of("13", "0 clips", "+"), PlaylistScreen.texts(screen.row(13)));

        screen.tapRow(11);
        screen.actionItem(R.id.playlistlistcab_archive_menuitem);
        screen.waitFor(() -> screen.row(11).findViewById(R.id.archive_status).getVisibility() == View.VISIBLE);
        // The archive status is read back through a new DataAccessController, so the value 1 comes
        // from the stored header and not from the row view.
        assertEquals(1, new DataAccessController().getPlaylistHeader(new TimelineId(1001, 11)).getArchiveStatus());

        screen.tapRow(12);
        screen.actionItem(R.id.playlistlistcab_remove_menuitem);
        ok(screen);
        screen.waitFor(() -> PlaylistScreen.texts(screen.row(12)).contains("0 clips"));
        // Deleting empties 12 in storage, and its row stays as a number with 0 clips.
        assertEquals(List.of(), PlaylistScreen.stored(1001, 12));
    }
}
