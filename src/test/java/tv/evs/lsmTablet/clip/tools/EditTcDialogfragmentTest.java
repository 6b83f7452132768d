/*
 * Robolectric tests that open the clips screen with fixture clips, pick a clip, click the tools
 * panel's timecode view to open the edit dialog, type into its timecode pickers and press the
 * positive button, then read the clip back from storage. The `screen` field is set at the start of
 * each test, and both helpers read it, so they only work after `ClipsScreen.open`. Each click is
 * followed by `settle()` so the fragment tagged "ClipToolsEditTc" exists before `dialog()` looks
 * it up. The stored clip and the panel text are then compared with the typed values.
 */
package tv.evs.lsmTablet.clip.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.evs.lsmTablet.clip.ClipsScreen.clip;
import static tv.evs.lsmTablet.clip.ClipsScreen.text;
import static tv.evs.lsmTablet.clip.ClipsScreen.views;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.ClipsScreen;
import tv.evs.lsmTablet.clip.grid.ClipsGridView;
import tv.evs.lsmTablet.timecode.TimecodeTextPicker;
import tv.evs.multicamGateway.data.clip.Clip;

/** Editing the timecodes of the selected clips or of the clip on air. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class EditTcDialogfragmentTest {

    /**
     * Gives each test a fresh directory, whose root is handed to `ClipsScreen.open`.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** In at 5 January 2015 10:00:00:00 (PAL fields since 1970), the short in 2 s later. */
    private static final String TIMECODES = "\"FieldIn\": 0, \"FieldOut\": 1000,"
            + " \"CurrentTODTimecode_Fields\": 71022600000, \"CurrentUsrTimecode_Fields\": 71022600000";

    /**
     * Assigned by each test before any helper runs; the helpers below dereference it without
     * checks.
     */
    private ClipsScreen screen;

    /**
     * Looks the fragment up by tag on every call, so it always returns the dialog currently shown;
     * when no fragment has that tag, `getDialog()` is called on null and throws.
     */
    private EvsDialog dialog() {
        return (EvsDialog) ((DialogFragment) screen.activity.getFragmentManager().findFragmentByTag("ClipToolsEditTc"))
                .getDialog();
    }

    /**
     * Reads the clip back by UmId through the data access controller; `get(0)` takes the single
     * match the tests expect.
     */
    private Clip stored(String umId) {
        return screen.activity.getDataAccessController().getClips(List.of(umId)).get(0);
    }

    @Test
    public void newTimecodesOfTheSelectedClipsAreSentAndShown() throws Exception {
        screen = ClipsScreen.open(folder.getRoot(), List.of(clip(1001, 1, 1, 1, 'A', "Kick-off", TIMECODES)));
        ClipsGridView grid = views(screen.activity.getWindow().getDecorView(), ClipsGridView.class).get(0);
        // Tapping cell 0 selects the "Kick-off" clip, which makes the tools panel show its short
        // in, 10:00:02:00.
        screen.tap(grid.obtainViewAt(0));
        View tc = screen.activity.findViewById(R.id.cliptools_tc_textview);
        assertEquals("10:00:02:00", text(tc, R.id.cliptools_tc_textview));
        // The click only schedules the dialog fragment; `settle()` runs it so `dialog()` can find
        // it.
        tc.performClick();
        screen.settle();
        TimecodeTextPicker ltc = (TimecodeTextPicker) dialog().findViewById(R.id.edit_ltc);
        assertEquals("05/01/2015", ltc.getDateEditText().getText().toString());
        assertEquals("10:00:02:00", ltc.getTimeEditText().getText().toString());

        // a date the picker does not take is refused: nothing is sent
        ltc.getDateEditText().setText("05/01/2005");
        // With the refused date the dialog stays open and the stored TOD field count is still the
        // fixture's 71022600000.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.settle();
        assertTrue(dialog().isShowing());
        assertEquals(71022600000L, stored("UM1001111A").getCurrentTODTimecode().getTotalFields());

        ltc.getDateEditText().setText("06/01/2015");
        ltc.getTimeEditText().setText("11:00:12:00");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.settle();
        // Only the LTC picker was changed, so the TOD short in moves to 11:00:12:00, the panel
        // follows, and the user timecode keeps its old value.
        assertEquals("11:00:12:00", stored("UM1001111A").getCurrentTODTcShortIn().toString());
        assertEquals("11:00:12:00", text(tc, R.id.cliptools_tc_textview));
        // the user timecode was left as it was
        assertEquals("10:00:02:00", stored("UM1001111A").getCurrentUsrTcShortIn().toString());
    }

    @Test
    public void theClipOnAirIsEdited() throws Exception {
        screen = ClipsScreen.open(folder.getRoot(), List.of(clip(1001, 1, 1, 1, 'A', "Kick-off", TIMECODES),
                clip(1001, 1, 1, 1, 'B', "On air", TIMECODES)), "settings_remote_load_clip_playlist", true);
        ClipsGridView grid = views(screen.activity.getWindow().getDecorView(), ClipsGridView.class).get(0);
        // With the preference passed to `open` set to true, Enter on cell 1 loads the "On air"
        // clip B; cell 0 (clip A) is then tapped, yet the last asserts show that the edits land on
        // B and leave A alone.
        screen.key(grid.obtainViewAt(1), KeyEvent.KEYCODE_ENTER, 0);
        screen.settle();
        screen.tap(grid.obtainViewAt(0));
        screen.activity.findViewById(R.id.cliptools_tc_textview).performClick();
        screen.settle();
        // the dialog starts from the timecodes the player gives for the clip it plays; both are typed in
        for (int id : new int[] {R.id.edit_ltc, R.id.edit_user_tc}) {
            TimecodeTextPicker picker = (TimecodeTextPicker) dialog().findViewById(id);
            assertEquals("05/01/2015", picker.getDateEditText().getText().toString());
            assertEquals("10:00:02:00", picker.getTimeEditText().getText().toString());
            picker.getDateEditText().setText("06/01/2015");
            // Distinct times for the two pickers show which stored timecode each picker writes:
            // LTC to the TOD short in, the user picker to the user short in.
            picker.getTimeEditText().setText(id == R.id.edit_ltc ? "12:00:00:00" : "13:00:00:00");
        }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.settle();
        assertEquals("12:00:00:00", stored("UM1001111B").getCurrentTODTcShortIn().toString());
        assertEquals("13:00:00:00", stored("UM1001111B").getCurrentUsrTcShortIn().toString());
        assertEquals("10:00:02:00", stored("UM1001111A").getCurrentTODTcShortIn().toString());
    }
}
