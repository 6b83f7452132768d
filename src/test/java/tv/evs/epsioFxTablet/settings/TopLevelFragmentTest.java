/*
 * Checks the favourites actions of the effects settings' top-level fragment against a stub server
 * whose catalogue starts with two favourites. open builds the scene and settings and keeps the
 * fragment. press clicks one of the fragment's buttons and lets the host idle, and favourites
 * counts both kinds through the settings' data access controller. The tests add and remove all
 * favourites, export them to a named file and import it back, and refuse an import whose URI gives
 * no file path.
 */
package tv.evs.epsioFxTablet.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import tv.evs.epsioFxTablet.EffectsScene;
import tv.evs.epsioFxTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.stubs.Content;

/** The effects settings' favourites: add all, remove all, export and import. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TopLevelFragmentTest {

    @Rule
    public Content content = new Content(EffectsScene.content(2, EffectsScene.effectsServer(EffectsScene.CATALOGUE)));

    private EffectsScene scene;
    private SettingsActivity settings;
    private TopLevelFragment top;

    private void open() {
        scene = new EffectsScene();
        scene.connect();
        settings = scene.settings(TopLevelFragment.class);
        top = EffectsScene.fragment(settings, TopLevelFragment.class);
    }

    private void press(int button) {
        ((Button) top.getView().findViewById(button)).performClick();
        scene.host.idle();
    }

    private int favourites() {
        DataAccessController presets = settings.getEpsioFxDataAccessController();
        // Sums the clip and transition favourite lists, so a count covers both kinds.
        return presets.GetPresetElementFavorites(true).size() + presets.GetPresetTransitionFavorites().size();
    }

    @Test
    public void addsAllPresetsToTheFavouritesThenRemovesThemAll() {
        open();
        // The catalogue starts with two favourites.
        assertEquals(2, favourites());

        press(R.id.add_all_fx_as_favorite);
        // Adding all gives six favourites and enables the remove button; both change after the
        // click, hence the wait.
        scene.waitFor(() -> favourites() == 6 && top.getView().findViewById(R.id.remove_all_fx).isEnabled());

        press(R.id.remove_all_fx);
        // Removing all empties the favourites and enables the add button again.
        scene.waitFor(() -> favourites() == 0 && top.getView().findViewById(R.id.add_all_fx_as_favorite).isEnabled());
    }

    @Test
    public void exportsTheFavouritesRefusesAnExistingNameAndImportsTheFile() {
        open();
        press(R.id.export_favorites);
        ((EditText) EffectsScene.dialog().findViewById(R.id.file_name)).setText("match");
        scene.press(DialogInterface.BUTTON_POSITIVE);
        // The typed name gets the .fav extension and the file lands in FAVORIT_SAVE_PATH.
        File file = new File(TopLevelFragment.FAVORIT_SAVE_PATH, "match.fav");
        assertTrue(file.exists());
        // The finished message is formatted with the count, 2, and the file's path.
        assertEquals(settings.getString(R.string.epsio_export_favorites_finished_message, 2, file.getPath()),
                EffectsScene.dialogTexts().get(1));
        scene.press(DialogInterface.BUTTON_NEGATIVE);

        press(R.id.export_favorites);
        ((EditText) EffectsScene.dialog().findViewById(R.id.file_name)).setText("match.fav");
        scene.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(settings.getString(R.string.favorites_export_failed),
                settings.getString(R.string.file_already_exists, "match.fav"), "OK"), EffectsScene.dialogTexts());
        scene.press(DialogInterface.BUTTON_POSITIVE);

        // Emptying the favourites first makes the import visible, as the count goes from 0 back to
        // 2.
        press(R.id.remove_all_fx);
        scene.waitFor(() -> favourites() == 0);
        press(R.id.import_favorites);
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        scene.host.idle();
        assertEquals(settings.getString(R.string.imported_favorites, 2, file.getPath()), EffectsScene.dialogTexts().get(1));
        assertEquals(2, favourites());
    }

    @Test
    public void aPickedFileWithoutAPathIsRefusedAsAFailedImport() {
        open();
        press(R.id.import_favorites);
        // The import button started the picker for a result, which is answered below.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        // a document of a provider that gives no file path
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://nowhere/match.fav")));
        scene.host.idle();
        assertEquals(Arrays.asList(settings.getString(R.string.favorites_import_failed),
                settings.getString(R.string.wrong_favorites_file_format), "OK"), EffectsScene.dialogTexts());
        // The failed import leaves the two starting favourites unchanged.
        assertEquals(2, favourites());
    }
}
