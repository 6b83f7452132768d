/*
 * Edits playlist 11 from the tools pane and checks each change in the stored header. It renames
 * the playlist through the editor's done action, then turns timecode regeneration on and chooses
 * its source. The closing assertions check that the later regeneration changes left the new name
 * in place.
 */
package tv.evs.lsmTablet.playlist.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.PlaylistScreen;
import tv.evs.stubs.Content;

/** Job 5, in the tools of the selected playlist: its name and its timecode regeneration. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlaylistScreen.TABLET)
public class PlaylistToolsFragmentTest {

    @Rule
    public Content content = new Content(PlaylistScreen.CONTENT);

    @Test
    public void renamesThePlaylistAndSetsItsTimecodeRegeneration() {
        PlaylistScreen screen = new PlaylistScreen();
        screen.open();

        screen.tapRow(11);
        View tools = screen.activity.findViewById(R.id.main_tools_layout);
        EditText name = tools.findViewById(R.id.playlistTools_name_edittext);
        assertEquals("Goals", name.getText().toString());
        assertEquals("2", PlaylistScreen.text(tools, R.id.playlistTools_nb_clips_textview));

        // The new name is committed by the done action; the test then waits for both the list row
        // and the stored header.
        name.setText("Best goals");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        screen.waitFor(() -> PlaylistScreen.texts(screen.row(11)).contains("Best goals"));
        assertEquals("Best goals", PlaylistScreen.header(1001, 11).getUserName());

        // After position 0 of the on spinner is chosen, the header reports regeneration as on.
        screen.choose(tools.findViewById(R.id.playlisttools_tcregen_on_spinner), 0);
        screen.waitFor(() -> PlaylistScreen.header(1001, 11).isTcRegenOn());
        Spinner source = tools.findViewById(R.id.playlisttools_tcregen_source_spinner);
        // The source spinner is used only once it is visible, which happens after regeneration has
        // been turned on.
        screen.waitFor(() -> source.getVisibility() == View.VISIBLE);
        screen.choose(source, 1);
        screen.waitFor(() -> PlaylistScreen.header(1001, 11).getTcRegenSource() == 1);

        // All three settings are checked together, so none of the later writes undid an earlier
        // one.
        assertTrue(PlaylistScreen.header(1001, 11).isTcRegenOn());
        assertEquals(1, PlaylistScreen.header(1001, 11).getTcRegenSource());
        assertEquals("Best goals", PlaylistScreen.header(1001, 11).getUserName());
    }
}
