/*
 * Writes GAME.kwd into a temporary folder, delivers a media-mounted intent for that folder to the
 * app's broadcast receiver, and drives the dialogs that follow on the main screen. The
 * keyword-file list dialog lists the file, a row click opens the editor dialog, and a toggle makes
 * keywords editable. Apply then shows a progress panel until the keywords are stored. Both dialogs
 * are found by fragment tag with `dialog`, and each wait uses `idleUntil` because the dialogs and
 * their rows appear only after queued work runs.
 */
package tv.evs.lsmTablet.keyword.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.lsmTablet.LsmTabletBroadcastReceiver;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.search.MainScreen;
import tv.evs.stubs.Content;

/** Keyword files found on a mounted volume: listed, viewed, edited and applied to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class KeywordFilesListFragmentTest {

    /**
     * The main screen needs some server content to open; one clip is enough here.
     */
    @Rule
    public final Content content = MainScreen.content(MainScreen.clip(1, 1, 1, "A", "Kick-off", ""));

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileOnAMountedVolumeIsListedViewedEditedAndApplied() throws Exception {
        File volume = folder.newFolder("usb");
        // Keyword numbers 1 and 2 in this file are the keys later read back from `getKeywords`.
        Files.writeString(new File(volume, "GAME.kwd").toPath(), "1 = goal\n2 = foul\n");
        MainScreen screen = MainScreen.open();

        // as the system delivers the mount to the receiver the manifest declares for the file scheme
        new LsmTabletBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(volume)));
        // The wait needs both the dialog and at least one list row, because rows are laid out
        // after the dialog appears.
        screen.idleUntil(() -> dialog(screen, "keywords-file-list") != null
                && ((ListView) dialog(screen, "keywords-file-list").findViewById(R.id.list)).getChildCount() > 0);
        ListView list = (ListView) dialog(screen, "keywords-file-list").findViewById(R.id.list);
        // The first row shows its number "1." and the file name.
        assertEquals(List.of("1.", "GAME.kwd"), MainScreen.texts(list.getChildAt(0)));
        list.performItemClick(list.getChildAt(0), 0, 0);

        screen.idleUntil(() -> dialog(screen, "keywords-file-editor") != null
                && MainScreen.texts(dialog(screen, "keywords-file-editor").getWindow().getDecorView()).contains("foul"));
        EvsDialog editor = dialog(screen, "keywords-file-editor");
        View content = editor.getWindow().getDecorView();
        // Before the toggle no shown edit field holds "goal", so the keywords are not yet
        // editable.
        assertNull(editField(content, "goal"));
        MainScreen.find(content, ToggleButton.class).performClick();
        screen.idleUntil(() -> editField(content, "goal") != null);
        editField(content, "goal").setText("penalty");
        Button apply = editor.getButton(DialogInterface.BUTTON_POSITIVE);
        // The Apply button must be on screen, not only present in the layout.
        assertTrue(apply.getGlobalVisibleRect(new Rect()));
        apply.performClick();
        // The progress panel is visible right after the click and becomes GONE once applying
        // finishes, which is what the wait keys on.
        View progress = content.findViewById(R.id.progress_panel);
        assertEquals(View.VISIBLE, progress.getVisibility());
        screen.idleUntil(() -> progress.getVisibility() == View.GONE);

        assertEquals(View.GONE, progress.getVisibility());
        // Keyword 1 now holds the edited text, and keyword 2 keeps its value from the file.
        assertEquals("penalty", new DataAccessController().getKeywords().get(1));
        assertEquals("foul", new DataAccessController().getKeywords().get(2));
    }

    /**
     * Returns null when no fragment has the tag, so it can be polled inside `idleUntil` before the
     * dialog exists.
     */
    private static EvsDialog dialog(MainScreen screen, String tag) {
        DialogFragment dialog = (DialogFragment) screen.activity.getFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : (EvsDialog) dialog.getDialog();
    }

    /** The visible edit field of the grid cell that holds the keyword. */
    private static EditText editField(View view, String keyword) {
        // Searches the view tree depth-first in child order and returns the first match. Only
        // shown fields count, so a hidden field holding the same text is passed over.
        if (view instanceof EditText && view.isShown() && keyword.equals(((EditText) view).getText().toString())) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editField(((ViewGroup) view).getChildAt(i), keyword);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
