package tv.evs.lsmTablet.action;

import static org.junit.Assert.assertEquals;
import static tv.evs.lsmTablet.clip.ClipsScreen.clip;
import static tv.evs.lsmTablet.clip.ClipsScreen.text;
import static tv.evs.lsmTablet.clip.ClipsScreen.views;

import android.content.DialogInterface;
import android.view.View;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.ClipsScreen;
import tv.evs.lsmTablet.clip.grid.ClipsGridView;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.LsmId;

/** The clip actions of the contextual bar on the grid: clipboard, delete, archive, push. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ClipActionModeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ClipsScreen screen;
    private ClipsGridView grid;

    private void open(List<String> clips) throws Exception {
        screen = ClipsScreen.open(folder.getRoot(), clips);
        grid = views(screen.activity.getWindow().getDecorView(), ClipsGridView.class).get(0);
    }

    /** Name shown by the cell of a clip of page 1 bank 1 (12 cameras a row). */
    private String name(int clip, char camera) {
        return text(grid.obtainViewAt((clip - 1) * 12 + camera - 'A'), R.id.clipgrid_element_name_textview).trim();
    }

    private View cell(int clip, char camera) {
        return grid.obtainViewAt((clip - 1) * 12 + camera - 'A');
    }

    private Clip stored(int server, int clip, char camera) {
        return screen.activity.getDataAccessController().getClip(new LsmId(clip, 1, 1, camera, server, server - 1000), true);
    }

    @Test
    public void copyCutAndPasteOneSamePositionAndShortCopy() throws Exception {
        open(List.of(clip(1001, 1, 1, 1, 'A', "Kick-off", "\"FieldIn\": 0, \"FieldOut\": 1000"),
                clip(1001, 1, 1, 1, 'B', "Wide", ""),
                clip(1001, 1, 1, 2, 'B', "Corner", "")));
        // copy 111A, paste on 113A
        screen.tap(cell(1, 'A'));
        screen.action(R.id.clipcab_copy_menuitem);
        screen.tap(cell(3, 'A'));
        screen.action(R.id.clipcab_paste_menuitem);
        screen.settle();
        assertEquals("Kick-off", name(3, 'A'));
        assertEquals("Kick-off", name(1, 'A'));
        assertEquals(0, stored(1001, 3, 'A').getFieldIn().getTotalFields());

        // short copy of 111A on 114A: the copy holds the short in to short out only
        screen.tap(cell(1, 'A'));
        screen.action(R.id.clipcab_copy_menuitem);
        screen.tap(cell(4, 'A'));
        screen.action(R.id.clipcab_copyMode_menuitem);
        screen.action(R.id.clipcab_paste_menuitem);
        screen.settle();
        assertEquals("Kick-off", name(4, 'A'));
        assertEquals(100, stored(1001, 4, 'A').getFieldIn().getTotalFields());

        // cut 111B, paste on 115B: the clip moves
        screen.tap(cell(1, 'B'));
        screen.action(R.id.clipcab_cut_menuitem);
        screen.tap(cell(5, 'B'));
        screen.action(R.id.clipcab_paste_menuitem);
        screen.settle();
        assertEquals("Wide", name(5, 'B'));
        assertEquals("", name(1, 'B'));

        // two clips (multiple selection mode) copied, pasted at the same places from 116A on
        screen.tap(cell(1, 'A'));
        screen.action(R.id.clipcab_select_menuitem_all);
        screen.tap(cell(2, 'B'));
        screen.action(R.id.clipcab_copy_menuitem);
        screen.tap(cell(6, 'A'));
        screen.action(R.id.clipcab_paste_sameposition_menuitem);
        screen.settle();
        assertEquals("Kick-off", name(6, 'A'));
        assertEquals("Corner", name(7, 'B'));
    }

    @Test
    public void pasteContiguousTakesTheNextFreePlacesOnAvailableCameras() throws Exception {
        // cameras E, F, K and L are not available by default; 112A and 112B are taken
        open(List.of(clip(1001, 1, 1, 1, 'A', "One", ""), clip(1001, 1, 1, 2, 'A', "Two", ""),
                clip(1001, 1, 1, 3, 'A', "Three", ""), clip(1001, 1, 1, 4, 'A', "Four", ""),
                clip(1001, 1, 1, 2, 'B', "Taken", "")));
        screen.tap(cell(1, 'A'));
        screen.action(R.id.clipcab_select_menuitem_all);
        screen.tap(cell(2, 'A'));
        screen.tap(cell(3, 'A'));
        screen.tap(cell(4, 'A'));
        screen.action(R.id.clipcab_copy_menuitem);
        screen.tap(cell(1, 'I'));
        screen.action(R.id.clipcab_paste_contiguous_menuitem);
        screen.settle();
        assertEquals(List.of("One", "Two", "", "", "Two", "Taken", "Three", "Four"), List.of(name(1, 'I'),
                name(1, 'J'), name(1, 'K'), name(1, 'L'), name(2, 'A'), name(2, 'B'), name(2, 'C'), name(2, 'D')));
    }

    @Test
    public void deleteWithConfirmationForceAProtectedClipArchiveAndPush() throws Exception {
        open(List.of(clip(1001, 1, 1, 1, 'A', "Kick-off", ""), clip(1001, 1, 1, 1, 'B', "Locked", "\"LockInterface\": 16"),
                clip(1001, 1, 1, 1, 'C', "Spare", ""), clip(1001, 1, 1, 2, 'A', "Replay", "")));
        // the confirmation preference is on by default
        screen.tap(cell(1, 'A'));
        screen.action(R.id.clipcab_remove_menuitem);
        screen.press(DialogInterface.BUTTON_POSITIVE);
        screen.settle();
        assertEquals("", name(1, 'A'));

        // the server refuses a protected clip; the dialog that follows forces it
        screen.tap(cell(1, 'B'));
        screen.action(R.id.clipcab_remove_menuitem);
        screen.press(DialogInterface.BUTTON_POSITIVE);
        screen.settle();
        assertEquals("Locked", name(1, 'B'));
        screen.press(DialogInterface.BUTTON_POSITIVE);
        screen.settle();
        assertEquals("", name(1, 'B'));

        // without confirmation the clip goes at once
        screen.activity.getPreferencesController().setValue("settings_confirm_delete_configuration", 0);
        screen.tap(cell(1, 'C'));
        screen.action(R.id.clipcab_remove_menuitem);
        screen.settle();
        assertEquals("", name(1, 'C'));

        // archive, then unarchive
        View archive = cell(2, 'A').findViewById(R.id.clipgrid_element_archivestatus_imageview);
        screen.tap(cell(2, 'A'));
        screen.action(R.id.clipcab_archive_menuitem);
        screen.settle();
        assertEquals(View.VISIBLE, archive.getVisibility());
        screen.tap(cell(2, 'A'));
        screen.action(R.id.clipcab_archive_menuitem);
        screen.settle();
        assertEquals(View.INVISIBLE, archive.getVisibility());

        // pushed to the push target, the other server, at the same place
        screen.tap(cell(2, 'A'));
        screen.action(R.id.clipcab_push_menuitem);
        screen.settle();
        assertEquals("Replay", stored(1002, 2, 'A').getClipName());
    }

    @Test
    public void pasteSamePositionPutsAClipBeforeTheFirstInTheBankBefore() throws Exception {
        open(List.of(clip(1001, 1, 1, 3, 'A', "First", ""), clip(1001, 1, 1, 1, 'A', "Second", "")));
        // 113A then 111A copied, pasted at the same places from 121A on: 111A goes two places before it
        screen.tap(cell(3, 'A'));
        screen.action(R.id.clipcab_select_menuitem_all);
        screen.tap(cell(1, 'A'));
        screen.action(R.id.clipcab_copy_menuitem);
        grid.findViewById(R.id.clipsgrid_bank2_togglebutton).performClick();
        screen.settle();
        screen.tap(cell(1, 'A'));
        screen.action(R.id.clipcab_paste_sameposition_menuitem);
        screen.settle();
        assertEquals("First", name(1, 'A'));

        grid.findViewById(R.id.clipsgrid_bank1_togglebutton).performClick();
        screen.settle();
        assertEquals("Second", name(9, 'A'));
    }
}
