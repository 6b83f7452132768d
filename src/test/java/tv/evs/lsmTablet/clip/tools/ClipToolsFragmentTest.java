/*
 * Exercises the clip tools panel of a ClipsScreen. A grid cell is tapped to load its clip into the
 * panel, and each tool is then used in turn. After every settle the test checks both the clip read
 * back from the gateway's data access controller and the grid cell's views. The helpers find panel
 * views in the activity and click items of picker dialogs found by fragment tag. The second test
 * selects a clip of server 1002 and checks that a refused rename leaves the field and the stored
 * clip unchanged.
 */
package tv.evs.lsmTablet.clip.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.evs.lsmTablet.clip.ClipsScreen.clip;
import static tv.evs.lsmTablet.clip.ClipsScreen.text;
import static tv.evs.lsmTablet.clip.ClipsScreen.views;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.ClipsScreen;
import tv.evs.lsmTablet.clip.grid.ClipsGridFragment;
import tv.evs.lsmTablet.clip.grid.ClipsGridView;
import tv.evs.lsmTablet.keyword.KeywordGridElementView;
import tv.evs.multicamGateway.data.clip.Clip;

/** The clip tools panel: each edit goes to the server and shows once it is notified. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ClipToolsFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by each test when it opens the screen; the helpers read it, so they work only after
     * that.
     */
    private ClipsScreen screen;

    /**
     * Takes the first clip the controller returns for the id, so an edit counts only once the
     * stored clip holds it.
     */
    private Clip stored(String umId) {
        // the server's own copy, read again from the gateway's database
        return screen.activity.getDataAccessController().getClips(List.of(umId)).get(0);
    }

    private View tools(int id) {
        return screen.activity.findViewById(id);
    }

    /** Picks an item of the picker dialog shown under the tag. */
    private void pick(String tag, int position) {
        // Casts the fragment under the tag to a DialogFragment, takes the first GridView in its
        // dialog window, and clicks an item there as a tap on that child would, then settles.
        DialogFragment dialog = (DialogFragment) screen.activity.getFragmentManager().findFragmentByTag(tag);
        GridView grid = views(dialog.getDialog().getWindow().getDecorView(), GridView.class).get(0);
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        screen.settle();
    }

    @Test
    public void eachEditGoesToTheServerAndShowsAfterItsNotification() throws Exception {
        // an older server: its keyword file is not editable, the keywords dialog offers a refresh
        screen = ClipsScreen.open(folder.getRoot(), "12.5.45", "", List.of(
                clip(1001, 1, 1, 1, 'A', "Kick-off", "\"Keywords\": [\"goal\", \"\", \"\", \"\", \"\"]")));
        ClipsGridView grid = views(screen.activity.getWindow().getDecorView(), ClipsGridView.class).get(0);
        View cell = grid.obtainViewAt(0);
        screen.tap(cell);

        // the id header cycles through the ids it names
        View decor = screen.activity.getWindow().getDecorView();
        // The first click shows the UMID label and UM1001111A, the second the VarID label, and the
        // third the short id 111A.
        tools(R.id.cliptools_header_id_textview).performClick();
        assertEquals(screen.activity.getString(R.string.tools_header_umid), text(decor, R.id.cliptools_header_id_textview));
        assertEquals("UM1001111A", text(decor, R.id.cliptools_id_textview));
        tools(R.id.cliptools_header_id_textview).performClick();
        assertEquals(screen.activity.getString(R.string.tools_header_varid), text(decor, R.id.cliptools_header_id_textview));
        tools(R.id.cliptools_header_id_textview).performClick();
        assertEquals("111A", text(decor, R.id.cliptools_id_textview));

        EditText name = (EditText) tools(R.id.cliptools_name_edittext);
        name.requestFocus();
        name.setText("Renamed");
        // onEditorAction sends the name, and the settle lets the update come back before the
        // stored clip and the cell are read.
        name.onEditorAction(0);
        screen.settle();
        assertEquals("Renamed", stored("UM1001111A").getClipName());
        assertEquals("Renamed", text(cell, R.id.clipgrid_element_name_textview));

        RatingBar rating = (RatingBar) tools(R.id.cliptools_ratingbar);
        long now = SystemClock.uptimeMillis();
        // A touch at 70% of the bar's width sets a nonzero rating, which is stored as its integer
        // part.
        float x = rating.getWidth() * 0.7f;
        rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, rating.getHeight() / 2f, 0));
        rating.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, rating.getHeight() / 2f, 0));
        screen.settle();
        assertTrue(rating.getRating() > 0);
        assertEquals((int) rating.getRating(), stored("UM1001111A").getRating());

        // Spinner entry 1 marks the clip ready to store and shows the archive icon in the cell.
        screen.choose((Spinner) tools(R.id.cliptools_archived_spinner), 1);
        screen.settle();
        assertTrue(stored("UM1001111A").isReadyToStore());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.clipgrid_element_archivestatus_imageview).getVisibility());

        // Entry 2 stores camera preference 2 and shows the cell's preference text.
        screen.choose((Spinner) tools(R.id.cliptools_campref_spinner), 2);
        screen.settle();
        assertEquals(2, stored("UM1001111A").getCamPref());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.clipgrid_element_prefcam_textview).getVisibility());

        tools(R.id.cliptools_color_button).performClick();
        screen.settle();
        // The third colour of the picker stores a colour other than -1 and shows the cell's colour
        // view.
        pick("colorpickerdialog", 2);
        assertTrue(stored("UM1001111A").getColor() != -1);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.clipgrid_element_color_view).getVisibility());

        tools(R.id.cliptools_icon_button).performClick();
        screen.settle();
        // Item 1 of the icon picker is stored as icon 1 and shows the custom icon in the cell.
        pick("iconpickerdialog", 1);
        assertEquals(1, stored("UM1001111A").getIcon());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.clipgrid_element_customicon_imageview).getVisibility());

        // keyword 2 from the keyword grid, after a refresh of the keywords
        tools(R.id.cliptools_keyword2_header_textview).performClick();
        screen.settle();
        EvsDialog keywords = (EvsDialog) ((DialogFragment) screen.activity.getFragmentManager()
                .findFragmentByTag("keywordsdialog")).getDialog();
        // The neutral button runs the refresh, which the toast confirms.
        keywords.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        screen.settle();
        assertEquals("Keywords have been successfully refreshed", ShadowToast.getTextOfLatestToast());
        // Clicks the first keyword element that reads "corner", then confirms with the positive
        // button.
        for (KeywordGridElementView keyword : views(keywords.getWindow().getDecorView(), KeywordGridElementView.class)) {
            if ("corner".equals(keyword.getKeyword())) {
                keyword.performClick();
                break;
            }
        }
        keywords.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.settle();
        // getKeyword counts from zero, so keyword 2 is index 1.
        assertEquals("corner", stored("UM1001111A").getKeyword(1));
        assertEquals("corner", text(decor, R.id.cliptools_keyword2_textview));

        // keyword 1 removed
        tools(R.id.cliptools_keyword1_delete_button).performClick();
        screen.settle();
        // Deleting keyword 1 stores and shows an empty string at index 0.
        assertEquals("", stored("UM1001111A").getKeyword(0));
        assertEquals("", text(decor, R.id.cliptools_keyword1_textview));
    }

    @Test
    public void aClipProtectedByTheNetworkRefusesTheEdit() throws Exception {
        // Only server 1002 holds a clip; selecting that server in the grid fragment tagged L1
        // brings it into the grid.
        screen = ClipsScreen.open(folder.getRoot(), List.of(clip(1002, 1, 1, 1, 'A', "Away", "")));
        ((ClipsGridFragment) screen.activity.getFragmentManager().findFragmentByTag("L1"))
                .selectServer(screen.activity.getServerController().getConnectedServer(1002));
        screen.settle();
        ClipsGridView grid = views(screen.activity.getWindow().getDecorView(), ClipsGridView.class).get(0);
        screen.tap(grid.obtainViewAt(0));

        EditText name = (EditText) tools(R.id.cliptools_name_edittext);
        name.requestFocus();
        name.setText("Renamed");
        name.onEditorAction(0);
        screen.settle();
        // The rename opens a dialog titled with the edit clips string; its positive button is then
        // pressed.
        assertTrue(views(ClipsScreen.dialog().getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(view -> view.getText().toString().equals(screen.activity.getString(R.string.Edit_clips_title))));
        screen.press(DialogInterface.BUTTON_POSITIVE);
        // After the press the field shows "Away" again, and the stored clip still has it.
        assertEquals("Away", name.getText().toString());
        assertEquals("Away", stored("UM1002111A").getClipName());
    }
}
