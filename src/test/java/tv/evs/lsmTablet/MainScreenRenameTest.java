/*
 * Checks renaming by typing: a letter key on a selected clip or playlist opens the matching rename
 * dialog with that letter already in the field, and OK sends the new name. Each test writes any
 * preferences it needs before opening its own MainScreen, selects by tapping, then waits for the
 * renamed text in the grid cell or playlist row. One test covers a server that refuses edits from
 * the network, where a message names that server and the clip keeps its stored name.
 */
package tv.evs.lsmTablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.stubs.Content;

/** Job 4: typing on a selection opens the rename dialog; OK renames through the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.TABLET)
public class MainScreenRenameTest {

    @Rule
    public Content content = new Content(MainScreen.CONTENT);

    @Test
    public void typingOnSelectedClipsRenamesThemWithTheLatin1Setting() {
        // With use_latin_1 on, a character outside Latin-1 is replaced: U+0152 (Œ) comes back as
        // '?' after the server round trip.
        MainScreen.preferences().setValue("use_latin_1", true);
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        screen.tap(MainScreen.cell(activity, "111A"));

        // KEYCODE_G with no meta state becomes the lowercase "g" that seeds the dialog's field.
        screen.key(KeyEvent.KEYCODE_G, 0);
        Dialog dialog = MainScreen.shownDialogs().get(0);
        // The first text under the dialog's decor view is its title.
        assertEquals(MainScreen.string(R.string.rename_clip_dialog_title), MainScreen.texts(dialog.getWindow().getDecorView()).get(0));
        EditText name = dialog.findViewById(R.id.edit);
        assertEquals("g", name.getText().toString());

        name.setText("Goal \u0152");
        screen.click(dialog.findViewById(R.id.positive_button));
        screen.waitFor(() -> MainScreen.texts(MainScreen.cell(activity, "111A")).contains("Goal ?"));
        assertEquals(List.of("111A", "Goal ?"), MainScreen.texts(MainScreen.cell(activity, "111A")));
    }

    @Test
    public void clipsOfAServerThatRefusesNetworkEditsKeepTheirName() {
        MainScreen.preferences().setValue("Local_Server_Id", 1001);
        // The left grid shows server 1002 while the local server is 1001, so the renamed clip
        // belongs to a server reached over the network.
        MainScreen.preferences().setValue("Left_Clip_Grid_Server", 1002);
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        screen.tap(MainScreen.cell(activity, "111A"));
        screen.key(KeyEvent.KEYCODE_G, 0);
        Dialog rename = MainScreen.shownDialogs().get(0);
        ((EditText) rename.findViewById(R.id.edit)).setText("Goal");
        screen.click(rename.findViewById(R.id.positive_button));

        // The refusal dialog is shown right after OK, without waiting, and its message is filled
        // with the refusing server's name.
        Dialog refused = MainScreen.shownDialogs().get(0);
        assertEquals(String.format(MainScreen.string(R.string.rename_protected_by_network_clips), "XT-B"),
                ((TextView) refused.findViewById(R.id.message_dialog)).getText().toString());
        // Idling lets any pending update run, so the next assertion proves that the cell keeps the
        // name from the content.
        screen.host.idle();
        assertEquals(List.of("111A", "Far goal"), MainScreen.texts(MainScreen.cell(activity, "111A")));
    }

    @Test
    public void typingOnASelectedPlaylistRenamesIt() {
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        // The playlists list in fragment R3 fills after the screen opens, so the test waits for
        // "Goals" before tapping row 11.
        screen.waitFor(() -> MainScreen.texts(activity.getFragmentManager().findFragmentByTag("R3").getView()).contains("Goals"));
        // The tap targets the row's info layout rather than the row view itself.
        screen.tap(MainScreen.playlistRow(activity, "11").findViewById(R.id.playlistslist_element_info_layout));

        screen.key(KeyEvent.KEYCODE_H, 0);
        Dialog dialog = MainScreen.shownDialogs().get(0);
        assertEquals(MainScreen.string(R.string.rename_playlist_dialog_title), MainScreen.texts(dialog.getWindow().getDecorView()).get(0));
        ((EditText) dialog.findViewById(R.id.edit)).setText("Highlights");
        screen.click(dialog.findViewById(R.id.positive_button));
        screen.waitFor(() -> MainScreen.texts(MainScreen.playlistRow(activity, "11")).contains("Highlights"));

        assertTrue(MainScreen.texts(MainScreen.playlistRow(activity, "11")).contains("Highlights"));
    }
}
