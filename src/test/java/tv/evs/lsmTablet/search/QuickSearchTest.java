/*
 * Runs the quick search end to end on three clips. F8 opens the search view, typing "Cor" brings
 * two suggestions, picking the clip-name suggestion filters the clips list, Clear All restores it,
 * and closing the action mode leaves search. The picked suggestion works through a started intent,
 * so deliverStartedIntents hands it to the activity before the list changes. The helpers find the
 * suggestions popup among all windows and the Clear All button beside the search view.
 */
package tv.evs.lsmTablet.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tv.evs.lsmTablet.clip.list.ClipsListView;
import tv.evs.stubs.Content;

/** Quick search: suggestions while typing, a picked suggestion filters the list, Clear All, leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class QuickSearchTest {

    /**
     * Only "Corner left" and its keyword "corner" match "Cor". Kick-off has the keyword "goal" and
     * Free kick has no keyword, so both drop out once the list is filtered.
     */
    @Rule
    public final Content content = MainScreen.content(MainScreen.clip(1, 1, 1, "A", "Kick-off", "", "goal") + ", "
            + MainScreen.clip(1, 1, 2, "A", "Corner left", "", "corner") + ", "
            + MainScreen.clip(1, 1, 3, "A", "Free kick", ""));

    @Test
    public void suggestionPickedFiltersTheListAndClearAllAndLeavingRestoreIt() throws Exception {
        MainScreen screen = MainScreen.open();

        screen.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F8));
        screen.host.idle();
        SearchView searchView = screen.find(SearchView.class);
        // The editable field inside SearchView is found by the platform id search_src_text.
        AutoCompleteTextView text = (AutoCompleteTextView) searchView.findViewById(
                searchView.getResources().getIdentifier("android:id/search_src_text", null, null));
        text.setText("Cor");
        // The null check comes first because the popup list is null until its window exists.
        screen.idleUntil(() -> suggestionsList(text) != null && suggestionsList(text).getChildCount() == 2);

        assertTrue(text.isPopupShowing());
        List<String> suggestions = new ArrayList<>();
        for (int i = 0; i < text.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) text.getAdapter().getItem(i);
            // Cursor columns 1 and 2 hold the suggestion text and its kind, as the expected values
            // show.
            suggestions.add(row.getString(1) + " / " + row.getString(2));
        }
        assertEquals(List.of("Corner left / Clip name", "corner / Keyword"), suggestions);

        ListView popup = suggestionsList(text);
        // Item 0 is the clip-name suggestion, and its adapter id is passed along with the click.
        popup.performItemClick(popup.getChildAt(0), 0, popup.getItemIdAtPosition(0));
        screen.deliverStartedIntents();
        // Kick-off leaving the list shows that the filter has been applied.
        screen.idleUntil(() -> !listed(screen).contains("Kick-off"));
        assertTrue(listed(screen).contains("Corner left"));
        assertFalse(listed(screen).contains("Kick-off"));

        clearAll(searchView).performClick();
        screen.idleUntil(() -> listed(screen).contains("Kick-off"));
        // Clear All empties the query as well as listing all three clips again.
        assertEquals("", searchView.getQuery().toString());
        assertTrue(listed(screen).containsAll(List.of("Kick-off", "Free kick", "Corner left")));

        // The action mode's close button is looked up from the window's decor view by its platform
        // id.
        View close = screen.activity.getWindow().getDecorView().findViewById(
                searchView.getResources().getIdentifier("android:id/action_mode_close_button", null, null));
        close.performClick();
        screen.host.idle();
        // Leaving search hides the view, removes the clips list, ends search mode and shows the
        // server capacity view again.
        assertFalse(searchView.isShown());
        assertNull(screen.find(ClipsListView.class));
        assertFalse(screen.activity.getSearchController().isSearchModeActive());
        assertEquals(View.VISIBLE, screen.activity.findViewById(tv.evs.lsmTablet.R.id.server_remaining_capacity)
                .getVisibility());
    }

    private static List<String> listed(MainScreen screen) {
        // Returns the texts under the clips list; when the list is absent the result is empty,
        // because collect() ignores a null view.
        return MainScreen.texts(screen.find(ClipsListView.class));
    }

    /** The list of the suggestions popup, shown in its own window. */
    private static ListView suggestionsList(AutoCompleteTextView text) {
        // The popup has its own window, so every root view known to the window manager is
        // searched. A ListView counts only if it shares the field's adapter instance, and null
        // means the popup is not shown yet.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView list = MainScreen.find(windows.getRootView(name), ListView.class);
            if (list != null && list.getAdapter() != null && list.getAdapter() == text.getAdapter()) {
                return list;
            }
        }
        return null;
    }

    private static Button clearAll(SearchView searchView) {
        // Clear All sits beside the search view in its parent and is matched by its text; null is
        // returned when no child matches.
        ViewGroup bar = (ViewGroup) searchView.getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Button && "Clear All".equals(((Button) bar.getChildAt(i)).getText().toString())) {
                return (Button) bar.getChildAt(i);
            }
        }
        return null;
    }
}
