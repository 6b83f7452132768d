/*
 * Covers the settings' effect browser and the editing of a preset's media against a stub effects
 * server. browse opens the settings, taps the clip or transition entry and waits until the list
 * shows its last name. preset searches the view tree for a visible preset view by id, and edit and
 * pick press the edit button and answer the file picker with a file from a temporary folder. The
 * content marks P-CLOCK as playing out and P-LOGO as used in playlist 10, which decides whether
 * edit and clear are refused, questioned or done. Transfers advance in 300 ms steps, so the
 * progress dialog stays up long enough to be cancelled.
 */
package tv.evs.epsioFxTablet.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import tv.evs.commons.ui.EvsSpinner;
import tv.evs.epsioFxTablet.EffectsScene;
import tv.evs.epsioFxTablet.preset.EpsioPresetView;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.stubs.Content;

/** The effect browser of the settings and the presets' media. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class EffectsFragmentTest {

    /** A 1 x 1 PNG. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** The clock plays out; the logo is used in playlist 10. */
    @Rule
    public Content content = new Content(EffectsScene.content(2, EffectsScene.effectsServer(EffectsScene.CATALOGUE
            + ", \"PlayingOut\": [\"P-CLOCK\"], \"TransferStepMillis\": 300, \"ElementEffects\": [{\"ServerId\": 1001,"
            + " \"Number\": 10, \"PlElementId\": 1, \"PlElementPresetId\": \"P-LOGO\"}]")));

    /**
     * A fresh folder for each test; files written there reach the picker's answer as file URIs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EffectsScene scene;
    private SettingsActivity settings;

    /** Opens the effects settings and taps an entry (0 clip effects, 1 transition effects); its view once loaded. */
    private View browse(int entry, String lastName) {
        scene = new EffectsScene();
        scene.connect();
        settings = scene.settings(TopLevelFragment.class);
        scene.tap(EffectsScene.fragment(settings, TopLevelFragment.class), entry);
        View view = EffectsScene.fragment(settings, EffectsFragment.class).getView();
        // lastName is the final entry, so the wait ends only once the whole list has loaded.
        scene.waitFor(() -> EffectsScene.texts(view).contains(lastName));
        return view;
    }

    /**
     * Depth-first search that returns the first match, or null when there is none.
     */
    private static EpsioPresetView preset(View view, String presetId) {
        // Hidden views are skipped, so a preset filtered out by the category spinner is not found
        // even if its view still exists.
        if (view instanceof EpsioPresetView && view.getVisibility() == View.VISIBLE
                && presetId.equals(((EpsioPresetView) view).getPresetId())) {
            return (EpsioPresetView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EpsioPresetView found = preset(((ViewGroup) view).getChildAt(i), presetId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the preset's edit button, then the file in the picker. */
    private void edit(View view, String presetId, File file) {
        preset(view, presetId).findViewById(R.id.edit_button).performClick();
        scene.host.idle();
        pick(file);
    }

    private void pick(File file) {
        // The edit click started the picker for a result; answering it with RESULT_OK and the
        // file's URI plays the user's choice.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        scene.host.idle();
    }

    private File file(String name, byte[] bytes) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static int thumbnailWidth(View view, String presetId) {
        // Thumbnails are compared by bitmap width, which differs once the picked picture replaces
        // the preset's own; the cast expects a BitmapDrawable.
        return ((android.graphics.drawable.BitmapDrawable) preset(view, presetId).getThumbnail()).getBitmap().getWidth();
    }

    @Test
    public void browsesTheCategoriesAndTapTogglesAFavourite() {
        View view = browse(0, "Channel logo");
        assertEquals(Arrays.asList("All", "Wipes", "Linear", "Wipe left", "Wipe right", "Graphics", "Lower thirds",
                "Score bar", "Clock", "Logos", "Channel logo"), EffectsScene.texts(view));

        EvsSpinner categories = view.findViewById(R.id.effects_spinner);
        // Selects spinner position 2; the expected texts below show the list then holds only the
        // Graphics category.
        categories.setSelection(2);
        // the system draws the spinner with its new selection
        categories.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // Wipe left disappearing shows the filter has been applied.
        scene.waitFor(() -> !EffectsScene.texts(view).contains("Wipe left"));
        assertEquals(Arrays.asList("Graphics", "Graphics", "Lower thirds", "Score bar", "Clock", "Logos", "Channel logo"),
                EffectsScene.texts(view));

        assertFalse(preset(view, "P-LOW").isFavorite());
        // Tapping the preset itself toggles its favourite state; the controller's copy is checked
        // as well, so the change is not only in the view.
        preset(view, "P-LOW").performClick();
        scene.waitFor(() -> preset(view, "P-LOW").isFavorite());
        assertTrue(settings.getEpsioFxDataAccessController().getPreset("P-LOW").isFavorite());
    }

    @Test
    public void transitionEffectsShowOnlyTheTransitionCategory() {
        View view = browse(1, "Mix 1s");
        // The transition entry shows just the Transition category and its presets, with no All
        // heading.
        assertEquals(Arrays.asList("Transition", "Mix", "Mix 1s"), EffectsScene.texts(view));
    }

    @Test
    public void editSendsThePictureWithItsProgressAndTheThumbnailFollows() throws Exception {
        View view = browse(0, "Channel logo");
        int before = thumbnailWidth(view, "P-LOW");

        edit(view, "P-LOW", file("bar.png", PICTURE));
        // The upload runs behind a progress dialog whose message, text 1, names the file.
        ProgressDialog progress = (ProgressDialog) EffectsScene.dialog();
        assertEquals("Uploading bar.png to epsio FX...", EffectsScene.dialogTexts().get(1));

        scene.waitFor(() -> !progress.isShowing());
        // The new thumbnail can arrive after the dialog closes, so each is waited for in turn.
        scene.waitFor(() -> thumbnailWidth(view, "P-LOW") != before);
        assertNull(EffectsScene.dialog());
    }

    @Test
    public void aCancelledTransferEndsQuietlyAndAWrongFileInTheFailureDialog() throws Exception {
        View view = browse(0, "Channel logo");
        edit(view, "P-LOW", file("bar.png", PICTURE));
        // Pressing the progress dialog's positive button while the transfer steps cancels it, and
        // no failure dialog follows.
        scene.press(DialogInterface.BUTTON_POSITIVE);
        scene.waitFor(() -> EffectsScene.dialog() == null);

        // An 18-byte file of zeros, unlike the header built by tga(), ends in the failure dialog
        // with the format message.
        edit(view, "P-LOW", file("bar.tga", new byte[18]));
        // Waits until the progress dialog has been replaced by the failure dialog.
        scene.waitFor(() -> !(EffectsScene.dialog() instanceof ProgressDialog));
        assertEquals(Arrays.asList("Updating preset Score bar failed", "Format not supported. Format should be RGBA.", "OK"),
                EffectsScene.dialogTexts());
    }

    @Test
    public void editAndClearAreRefusedWhilePlayingOutAndAskedWhenUsedInAPlaylist() throws Exception {
        View view = browse(0, "Channel logo");
        // Edit and clear of a preset that is playing out are both refused with the same dialog.
        for (int button : new int[] {R.id.edit_button, R.id.clear_button}) {
            preset(view, "P-CLOCK").findViewById(button).performClick();
            scene.host.idle();
            assertEquals(Arrays.asList(settings.getString(R.string.edit_preset_title),
                    settings.getString(R.string.edit_preset_while_playing_out), "OK"), EffectsScene.dialogTexts());
            scene.press(DialogInterface.BUTTON_POSITIVE);
        }
        // Neither refused button started the picker.
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        // P-LOGO is used in playlist 10, so clear asks first and names the preset; the negative
        // button backs out.
        preset(view, "P-LOGO").findViewById(R.id.clear_button).performClick();
        scene.host.idle();
        assertEquals(settings.getString(R.string.clear_tga_used_in_playlist_explanation, "Channel logo"),
                EffectsScene.dialogTexts().get(1));
        scene.press(DialogInterface.BUTTON_NEGATIVE);

        preset(view, "P-LOGO").findViewById(R.id.edit_button).performClick();
        scene.host.idle();
        assertEquals(settings.getString(R.string.edit_preset_used_in_playlist_explanation, "Channel logo"),
                EffectsScene.dialogTexts().get(1));
        // Accepting the edit question goes on to the picker, and a TGA header then starts the
        // upload.
        scene.press(DialogInterface.BUTTON_POSITIVE);
        pick(file("logo.tga", tga()));
        scene.waitFor(() -> EffectsScene.dialog() instanceof ProgressDialog);
    }

    @Test
    public void clearAsksThenGivesBackTheOwnThumbnail() throws Exception {
        View view = browse(0, "Channel logo");
        // Width of the preset's own thumbnail, taken before any media is set.
        int own = thumbnailWidth(view, "P-LOW");
        edit(view, "P-LOW", file("bar.png", PICTURE));
        scene.waitFor(() -> thumbnailWidth(view, "P-LOW") != own);

        preset(view, "P-LOW").findViewById(R.id.clear_button).performClick();
        scene.host.idle();
        assertEquals(settings.getString(R.string.clear_clip_effect_media_explanation), EffectsScene.dialogTexts().get(1));
        scene.press(DialogInterface.BUTTON_POSITIVE);
        // Clearing gives the preset back its own thumbnail, seen by the width returning to its
        // first value.
        scene.waitFor(() -> thumbnailWidth(view, "P-LOW") == own);
    }

    /** An empty 32 bits a pixel TGA header. */
    private static byte[] tga() {
        // In the TGA format, byte 2 is the image type (2 for uncompressed true colour) and byte 16
        // the pixel depth; width and height stay zero.
        byte[] header = new byte[18];
        header[2] = 2;
        header[16] = 32;
        return header;
    }
}
