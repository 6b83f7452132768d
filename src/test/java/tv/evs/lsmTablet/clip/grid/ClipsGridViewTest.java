/*
 * Drives the clips grid of a ClipsScreen opened over a temporary folder with clips given as
 * server, page, bank, clip number, camera, name and extra fields. Cells are read back by position
 * through obtainViewAt, as id and name text or as the colour their background currently draws.
 * Page and bank buttons, Alt+digit and page keys, a fling and the camera and page filters move the
 * grid, with a settle after each step. Another test checks cell state colours, the update flash
 * and a network server's grid. The last test works on ClipGridData alone to check how an id maps
 * to a position.
 */
package tv.evs.lsmTablet.clip.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.evs.lsmTablet.clip.ClipsScreen.clip;
import static tv.evs.lsmTablet.clip.ClipsScreen.text;
import static tv.evs.lsmTablet.clip.ClipsScreen.views;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.commons.persistent.PersistentArrayBoolean;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.ClipsScreen;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.navigation.ClipPlaylistNavigationTabView;
import tv.evs.multicamGateway.data.clip.LsmId;

/** The clips grid of the main screen: navigation, trains, filters, the cell states, the cell positions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ClipsGridViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Five clips on page 1 (one of them on bank 2), two on page 3, one clip with a TrainStatus on
     * bank 10 and one on server 1002. Some page and bank buttons therefore hold clips and others
     * do not.
     */
    private static final List<String> CLIPS = List.of(
            clip(1001, 1, 1, 1, 'A', "Kick-off", "\"Keywords\": [\"goal\", \"\", \"\", \"\", \"\"]"),
            clip(1001, 1, 1, 1, 'B', "Kick-off wide", ""),
            clip(1001, 1, 1, 2, 'C', "Corner", ""),
            clip(1001, 1, 2, 1, 'A', "Bank two", ""),
            clip(1001, 3, 1, 1, 'A', "Page three", ""),
            clip(1001, 3, 2, 1, 'A', "Page three bank two", ""),
            clip(1001, 1, 10, 1, 'A', "Train A", "\"TrainStatus\": 2"),
            clip(1002, 1, 1, 1, 'A', "Away", ""));

    /**
     * Takes the first ClipsGridView found under the activity's decor view.
     */
    private static ClipsGridView grid(ClipsScreen screen) {
        return views(screen.activity.getWindow().getDecorView(), ClipsGridView.class).get(0);
    }

    /** LSM id and name of the cell at a position (cells run camera by camera, row by row). */
    private static String cell(ClipsGridView grid, int position) {
        // The two texts are joined and trimmed, so a cell without a clip reads as its id alone, as
        // in "211A".
        View cell = grid.obtainViewAt(position);
        return (text(cell, R.id.clipgrid_element_lsmid_textview) + " "
                + text(cell, R.id.clipgrid_element_name_textview)).trim();
    }

    /** The fill colour of the state the cell's background shows. */
    private static int fill(View cell) {
        // getCurrent() follows the drawable the background shows for the cell's present state, so
        // each state yields its own colour; the cast holds only while that state is drawn by a
        // GradientDrawable.
        return ((GradientDrawable) cell.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void showsThePageAndBankAndMovesWithButtonsKeysSwipesAndFilters() throws Exception {
        ClipsScreen screen = ClipsScreen.open(folder.getRoot(), CLIPS);
        ClipsGridView grid = grid(screen);
        // 12 cameras a row: camera C of clip 2 is at 12 + 2
        assertEquals("111A Kick-off", cell(grid, 0));
        assertEquals("111B Kick-off wide", cell(grid, 1));
        assertEquals("112C Corner", cell(grid, 14));
        // The clip with a TrainStatus shows its name in the first slot of the trains row.
        assertEquals("Train A", ((TextView) ((ViewGroup) grid.findViewById(R.id.recorders)).getChildAt(0)).getText());
        // the page and bank buttons holding clips are opaque, the others dimmed
        assertEquals(1f, grid.findViewById(R.id.clipsgrid_bank2_togglebutton).getAlpha(), 0f);
        // Page 1 has no clip on bank 3 and page 2 has none at all, so both buttons are dimmed to
        // 0.25.
        assertEquals(0.25f, grid.findViewById(R.id.clipsgrid_bank3_togglebutton).getAlpha(), 0f);
        assertEquals(1f, grid.findViewById(R.id.clipsgrid_page3_togglebutton).getAlpha(), 0f);
        assertEquals(0.25f, grid.findViewById(R.id.clipsgrid_page2_togglebutton).getAlpha(), 0f);

        // a page and a bank tapped before the page has loaded: both are shown
        grid.findViewById(R.id.clipsgrid_page3_togglebutton).performClick();
        grid.findViewById(R.id.clipsgrid_bank2_togglebutton).performClick();
        screen.settle();
        assertEquals("321A Page three bank two", cell(grid, 0));
        // Changing page keeps bank 2, so page 1 now shows its bank-2 clip.
        grid.findViewById(R.id.clipsgrid_page1_togglebutton).performClick();
        screen.settle();
        assertEquals("121A Bank two", cell(grid, 0));
        grid.findViewById(R.id.clipsgrid_page3_togglebutton).performClick();
        screen.settle();
        // Alt+1 picks bank 1 on the current page 3.
        screen.key(grid.obtainViewAt(0), KeyEvent.KEYCODE_1, KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON);
        screen.settle();
        assertEquals("311A Page three", cell(grid, 0));
        // Page Down goes from page 3 to page 2, which holds no clips, so only the id shows.
        screen.key(grid.obtainViewAt(0), KeyEvent.KEYCODE_PAGE_DOWN, 0);
        screen.settle();
        assertEquals("211A", cell(grid, 0));

        // a fling to the right, the grid being at its left edge, goes to the next page
        View scroll = grid.findViewById(R.id.clipsgrid_scrollview);
        // Four points 100 px apart, 10 ms apart, run down, move, move, up across the middle of the
        // scroll view, taking the grid from page 2 back to page 3.
        long now = SystemClock.uptimeMillis();
        float y = scroll.getHeight() / 2f;
        float[] xs = {100, 200, 300, 400};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, action, xs[i], y, 0));
        }
        screen.settle();
        assertEquals("311A Page three", cell(grid, 0));

        // the camera filter shows the preferred cameras only, the trains row too
        PreferencesController preferences = screen.activity.getPreferencesController();
        preferences.setValue("Selected_cameras", "AC");
        views(screen.activity.getWindow().getDecorView(), ClipPlaylistNavigationTabView.class).get(0)
                .findViewById(R.id.navigation_tab_clip_camera_filter_togglebutton).performClick();
        screen.settle();
        // With only A and C shown, a row has two cells: position 1 is camera C of clip 1, and
        // position 2 wraps to camera A of clip 2.
        assertEquals("311C", cell(grid, 1));
        assertEquals("312A", cell(grid, 2));
        assertEquals(View.GONE, ((ViewGroup) grid.findViewById(R.id.recorders)).getChildAt(1).getVisibility());

        // the pages filter hides the pages not worked on, and the page keys skip them
        ArrayList<Boolean> pages = new ArrayList<>(Arrays.asList(true, true, false, true, true, true, true, true, true, true));
        ((PersistentArrayBoolean) preferences.get("Selected_Pages_To_WorkOn")).setValue(pages);
        // Index 2 of the list is page 3; a settle is enough for the grid to take up the new
        // preference value.
        screen.settle();
        // INVISIBLE keeps the hidden button's space in the layout.
        assertEquals(View.INVISIBLE, grid.findViewById(R.id.clipsgrid_page3_togglebutton).getVisibility());
        grid.findViewById(R.id.clipsgrid_page2_togglebutton).performClick();
        screen.settle();
        // Page Up from page 2 steps over hidden page 3 to page 4, so Page Up raises the page
        // number where Page Down lowered it.
        screen.key(grid.obtainViewAt(0), KeyEvent.KEYCODE_PAGE_UP, 0);
        screen.settle();
        assertEquals("411A", cell(grid, 0));
    }

    @Test
    public void cellsShowTheirStates() throws Exception {
        // Server version 16.0.10 with UM1001111B on air, so cell 1, camera B of clip 1, starts in
        // the on-air state.
        ClipsScreen screen = ClipsScreen.open(folder.getRoot(), "16.0.10", "UM1001111B", CLIPS);
        ClipsGridView grid = grid(screen);
        // Position 14 is clip 2, camera C, in no special state; position 3 is camera D of clip 1,
        // where no clip exists.
        View standard = grid.obtainViewAt(14);
        View onAir = grid.obtainViewAt(1);
        View empty = grid.obtainViewAt(3);
        List<Integer> fills = new ArrayList<>(List.of(fill(standard), fill(onAir), fill(empty)));

        // Tapping cell 0 checks it and adds the selected colour; tapping the on-air cell then adds
        // a fifth, selected and on air together.
        screen.tap(grid.obtainViewAt(0));
        assertTrue(((ClipGridElementView) grid.obtainViewAt(0)).isChecked());
        fills.add(fill(grid.obtainViewAt(0)));
        screen.tap(onAir);
        fills.add(fill(onAir));
        // all five differ
        assertEquals(5, fills.stream().distinct().count());

        // an update flashes the cell
        EditText name = (EditText) screen.activity.findViewById(R.id.cliptools_name_edittext);
        name.setText("Kick-off 2");
        name.onEditorAction(0);
        // A single idle instead of a full settle catches the background while the flash transition
        // is still set; the rename hits cell 1, the cell tapped last.
        screen.host.idle();
        assertTrue(grid.obtainViewAt(1).getBackground() instanceof TransitionDrawable);
        screen.settle();

        // a network server's grid shows through its empty cells
        int localGround = ((android.graphics.drawable.ColorDrawable) grid.findViewById(R.id.clipsgrid_tablelayout)
                .getBackground()).getColor();
        ((ClipsGridFragment) screen.activity.getFragmentManager().findFragmentByTag("L1"))
                .selectServer(screen.activity.getServerController().getConnectedServer(1002));
        screen.settle();
        // Server 1002 holds only clip 111A "Away", which the grid fragment tagged L1 now shows at
        // position 0.
        assertEquals("111A Away", cell(grid, 0));
        // The local grid's table is drawn by a plain ColorDrawable, the network one by a
        // GradientDrawable of another colour.
        int networkGround = ((GradientDrawable) grid.findViewById(R.id.clipsgrid_tablelayout).getBackground())
                .getColor().getDefaultColor();
        assertTrue(localGround != networkGround);
        // Shifting right by 24 keeps the alpha byte: the empty cell 1 of the network grid is fully
        // transparent.
        assertEquals(0, fill(grid.obtainViewAt(1)) >>> 24);
    }

    @Test
    public void aRenamedTrainShowsItsNewName() throws Exception {
        ClipsScreen screen = ClipsScreen.open(folder.getRoot(),
                List.of(clip(1001, 1, 1, 1, 'A', "Train A", "\"TrainStatus\": 2")));
        ClipsGridView grid = grid(screen);
        // Tapping the train's cell loads it into the tools panel, whose name field carries the
        // rename.
        screen.tap(grid.obtainViewAt(0));
        EditText name = (EditText) screen.activity.findViewById(R.id.cliptools_name_edittext);
        name.setText("Train A2");
        name.onEditorAction(0);
        screen.settle();
        // The trains row takes the new name from the update too, not only the grid cell.
        assertEquals("Train A2", ((TextView) ((ViewGroup) grid.findViewById(R.id.recorders)).getChildAt(0)).getText());
    }

    @Test
    public void cellPositionComesFromCameraAndClipNumber() {
        ClipGridData data = new ClipGridData(null);
        // A grid for server 1001 showing page 2, bank 3 over the six cameras A to F.
        data.initialize(new ClipGridParams(1001, 1, 2, 3, "ABCDEF"));
        // column of the camera, then one row of six cameras a clip number
        assertEquals(2 + 2 * 6, data.lsmIdToPosition(new LsmId(3, 2, 3, 'C', 1001, 1)));
        // Clip 10, camera F: 5 + 9 × 6 = 59, the last column of the tenth row.
        assertEquals(5 + 9 * 6, data.lsmIdToPosition(new LsmId(10, 2, 3, 'F', 1001, 1)));
        // another bank, page or server is not in the grid
        assertEquals(-1, data.lsmIdToPosition(new LsmId(3, 2, 4, 'C', 1001, 1)));
        // Server 1002 is refused even with the same page, bank and clip.
        assertEquals(-1, data.lsmIdToPosition(new LsmId(3, 2, 3, 'C', 1002, 2)));
        // with the cameras filtered, a camera's column is its place among them
        data.setCameraNames("AC");
        // C is second among "AC", and a row now has two cells: 1 + 2 × 2 = 5.
        assertEquals(1 + 2 * 2, data.lsmIdToPosition(new LsmId(3, 2, 3, 'C', 1001, 1)));
    }
}
