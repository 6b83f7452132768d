package tv.evs.lsmTablet.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.evs.lsmTablet.clip.ClipsScreen.clip;
import static tv.evs.lsmTablet.clip.ClipsScreen.views;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.ClipsScreen;
import tv.evs.lsmTablet.clip.grid.ClipGridElementView;
import tv.evs.lsmTablet.clip.grid.ClipsGridView;
import tv.evs.lsmTablet.clip.list.ClipsListView;
import tv.evs.multicamGateway.data.clip.LsmId;

/** Selecting clips in the grid: tap, range, all, and an empty cell as the paste target. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ClipsSelectionDispatcherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String title(ClipsScreen screen) {
        return ((TextView) screen.activity.getWindow().getDecorView().findViewById(
                screen.activity.getResources().getIdentifier("action_bar_title", "id", "android"))).getText().toString();
    }

    @Test
    public void tapRangeAllAndEmptyCellAsPasteTarget() throws Exception {
        ClipsScreen screen = ClipsScreen.open(folder.getRoot(), List.of(
                clip(1001, 1, 1, 1, 'A', "Kick-off", ""),
                clip(1001, 1, 1, 1, 'B', "Kick-off wide", ""),
                clip(1001, 1, 1, 2, 'A', "Corner", ""),
                clip(1001, 1, 1, 2, 'B', "Corner wide", "")));
        ClipsGridView grid = views(screen.activity.getWindow().getDecorView(), ClipsGridView.class).get(0);
        ClipsSelectionDispatcher selection = screen.activity.getSelectionController().getClipsSelectionDispatcher();

        screen.tap(grid.obtainViewAt(0));
        assertEquals(List.of("UM1001111A"), selection.getElements());
        assertEquals("1 clip(s) selected", title(screen));
        // another tap replaces the selection
        screen.tap(grid.obtainViewAt(1));
        assertEquals(List.of("UM1001111B"), selection.getElements());
        assertTrue(((ClipGridElementView) grid.obtainViewAt(1)).isChecked());
        assertEquals(false, ((ClipGridElementView) grid.obtainViewAt(0)).isChecked());

        // Shift + arrows: the rectangle from the first cell to the last
        screen.key(grid.obtainViewAt(0), KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON);
        screen.key(grid.obtainViewAt(12), KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON);
        assertEquals(4, selection.getElements().size());
        assertTrue(((ClipGridElementView) grid.obtainViewAt(13)).isChecked());
        screen.key(grid.obtainViewAt(13), KeyEvent.KEYCODE_SHIFT_LEFT, 0);

        // Ctrl+A selects every clip of the grid, a tap again one
        screen.tap(grid.obtainViewAt(0));
        screen.key(grid.obtainViewAt(0), KeyEvent.KEYCODE_A, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON);
        assertEquals(4, selection.getElements().size());
        assertEquals("4 clip(s) selected", title(screen));

        // with clips in the clipboard, a tap on an empty cell makes it the paste target
        screen.activity.findViewById(R.id.clipcab_copy_menuitem).performClick();
        screen.host.idle();
        View empty = grid.obtainViewAt(2);
        screen.tap(empty);
        assertEquals(new LsmId(1, 1, 1, 'C', 1001, 1), screen.activity.getSelectionController()
                .getEmptyPositionSelectionDispatcher().getEmptyPosition());
        assertTrue(((ClipGridElementView) empty).isChecked());
        System.out.println("TITLE " + title(screen));
    }

    @Test
    public void anEmptyCellClearsTheLineLeftByTheClip() throws Exception {
        // the grid on the left, the list on the right; a tap in the grid selects the clip's line
        ClipsScreen screen = ClipsScreen.open(folder.getRoot(), List.of(
                clip(1001, 1, 1, 1, 'A', "Kick-off", ""),
                clip(1001, 1, 1, 1, 'B', "Kick-off wide", "")),
                "layout_right_panel_type", 2, "select_clip_mode", 3);
        View decor = screen.activity.getWindow().getDecorView();
        ClipsGridView grid = views(decor, ClipsGridView.class).get(0);
        ListView list = views(decor, ClipsListView.class).get(0);
        ClipsSelectionDispatcher selection = screen.activity.getSelectionController().getClipsSelectionDispatcher();

        screen.tap(grid.obtainViewAt(0));
        assertEquals(List.of("UM1001111A", "UM1001111B"), selection.getElements());
        // a tap on the clip's row of the list deselects the clip alone
        screen.tap(list.getChildAt(0));
        assertEquals(List.of("UM1001111B"), selection.getElements());

        // a tap on an empty cell clears the clips selection, the rest of the line with it
        screen.tap(grid.obtainViewAt(2));
        assertTrue(selection.isEmpty());
        assertEquals(List.of(), selection.getElements());
    }
}
