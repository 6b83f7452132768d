/*
 * Drives advanced search on the main screen. F8 opens SearchToolsView. Each criterion then narrows
 * the clips list: the name text, the two-star rating, the "goal" keyword and the keyword position.
 * The tools are then closed and reopened with the keep-criteria preference on, and the name and
 * filtered list must come back. The helpers wait for the sorted row names and search the keyword
 * dialog's views depth first.
 */
package tv.evs.lsmTablet.search;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.list.ClipsListView;
import tv.evs.lsmTablet.keyword.KeywordGridElementView;
import tv.evs.stubs.Content;

/** Advanced search: criteria of the search tools filter the list and are kept with the preference on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SearchToolsFragmentTest {

    /**
     * Five clips: three carry a rating of 2, and "Corner left" lacks "kick". "goal" is the first
     * keyword of Kick-off but the second of Kick-in, which the position toggle relies on.
     */
    @Rule
    public final Content content = MainScreen.content(MainScreen.clip(1, 1, 1, "A", "Kick-off", ", \"Rating\": 2", "goal") + ", "
            + MainScreen.clip(1, 1, 2, "A", "Free kick", "") + ", "
            + MainScreen.clip(1, 1, 3, "A", "Kick-in", ", \"Rating\": 2", "corner", "goal") + ", "
            + MainScreen.clip(1, 1, 4, "A", "Corner left", "", "corner") + ", "
            + MainScreen.clip(1, 1, 5, "A", "Kick-back", ", \"Rating\": 2"));

    @Test
    public void criteriaFilterTheListAndAreKeptWhenThePreferenceIsOn() throws Exception {
        MainScreen screen = MainScreen.open();
        // Set before the tools open so that the criteria survive closing them.
        screen.activity.getPreferencesController().setValue("settings_keep_search_creteria", true);
        screen.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F8));
        screen.host.idle();
        SearchToolsView tools = screen.find(SearchToolsView.class);

        EditText name = (EditText) tools.findViewById(R.id.searchtools_name_edittext);
        name.setText("kick");
        // Both "Free kick" and "Kick-off" are expected, so the name match ignores case.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertListed(screen, "Free kick", "Kick-back", "Kick-in", "Kick-off");

        // Free kick has no rating and drops out.
        tools.findViewById(R.id.two_stars_rating).performClick();
        assertListed(screen, "Kick-back", "Kick-in", "Kick-off");

        tools.findViewById(R.id.searchtools_keyword1_textview).performClick();
        // The keywords dialog fills its grid after a delay, so the test waits for a "goal" cell
        // before tapping it.
        screen.idleUntil(() -> keywordsDialog(screen) != null
                && keyword(keywordsDialog(screen).getWindow().getDecorView(), "goal") != null);
        EvsDialog keywords = keywordsDialog(screen);
        keyword(keywords.getWindow().getDecorView(), "goal").performClick();
        keywords.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Kick-back has no keyword and drops out.
        assertListed(screen, "Kick-in", "Kick-off");

        ((ToggleButton) tools.findViewById(R.id.match_kw_position)).performClick();
        // With the position match on, only Kick-off stays, because "goal" is its first keyword and
        // the first keyword slot was used.
        assertListed(screen, "Kick-off");

        // The action mode's close button is found through the framework's resource id.
        View close = screen.activity.getWindow().getDecorView().findViewById(
                tools.getResources().getIdentifier("android:id/action_mode_close_button", null, null));
        close.performClick();
        screen.host.idle();
        screen.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F8));
        screen.host.idle();
        tools = screen.find(SearchToolsView.class);
        // The reopened tools still hold the typed name, and the list keeps all four filters.
        assertEquals("kick", ((EditText) tools.findViewById(R.id.searchtools_name_edittext)).getText().toString());
        assertListed(screen, "Kick-off");
    }

    /** Waits for the list to show these clip names, then checks it does. */
    private static void assertListed(MainScreen screen, String... names) throws InterruptedException {
        // Waits first so that the assertion below reports the actual list when the wait gives up.
        screen.idleUntil(() -> listed(screen).equals(List.of(names)));
        assertEquals(List.of(names), listed(screen));
    }

    /** The names in the list, sorted. */
    private static List<String> listed(MainScreen screen) {
        List<String> names = new ArrayList<>();
        ClipsListView list = screen.find(ClipsListView.class);
        // Only rows the ListView has created are children, so this reads the shown rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The second text of a row is taken as the clip name.
            names.add(MainScreen.texts(list.getChildAt(i)).get(1));
        }
        // Sorted so the comparison ignores list order, which is why callers pass names
        // alphabetically.
        names.sort(null);
        return names;
    }

    private static EvsDialog keywordsDialog(MainScreen screen) {
        // Null until the keywords dialog fragment is added under this tag.
        DialogFragment dialog = (DialogFragment) screen.activity.getFragmentManager().findFragmentByTag("keywordsdialog");
        return dialog == null ? null : (EvsDialog) dialog.getDialog();
    }

    private static KeywordGridElementView keyword(View view, String keyword) {
        // Depth-first search that returns the first cell whose keyword matches, or null.
        if (view instanceof KeywordGridElementView && keyword.equals(((KeywordGridElementView) view).getKeyword())) {
            return (KeywordGridElementView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                KeywordGridElementView found = keyword(((android.view.ViewGroup) view).getChildAt(i), keyword);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
