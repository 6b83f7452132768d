/*
 * Exercises the favourites pane that opens beside playlist 11 when an element's clip effect icon
 * is touched. openPane builds and connects the scene, opens the playlist and waits for pane L6.
 * tapFavourite clicks the first favourite of one of the pane's grids, and element reads the
 * playlist's row views. The stub server holds each change pending for 1500 ms, so the pending icon
 * can be seen before the result. What a favourite applies to depends on the selection: one
 * element, or every element of a selected playlist after a confirmation that can be turned off.
 */
package tv.evs.epsioFxTablet.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.evs.epsioFxTablet.EffectsScene.thumbnail;
import static tv.evs.epsioFxTablet.EffectsScene.visible;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.epsioFxTablet.EffectsScene;
import tv.evs.epsioFxTablet.controllers.PreferencesController;
import tv.evs.epsioFxTablet.preset.EpsioPresetFavoriteView;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.stubs.Content;
import tv.evs.stubs.EffectsServer;

/** The favourites pane of the main screen, opened from a playlist element's effect icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EpsioEffectsMainFragmentTest {

    @Rule
    public Content content = new Content(EffectsScene.playlistContent(EffectsScene.effectsServer(EffectsScene.CATALOGUE
            + ", \"PendingMillis\": 1500")));

    /**
     * Set by openPane, which every test calls first; the helpers below read them and fail if it
     * was not called.
     */
    private EffectsScene scene;
    private ListView elements;

    /** Opens playlist 11 and taps its first element's clip effect icon: the element is selected and the pane opens. */
    private void openPane() {
        scene = new EffectsScene();
        scene.connect();
        elements = scene.openPlaylist();
        scene.touch(elements.getChildAt(0).findViewById(R.id.playlistdetails_element_epsio_effect));
        scene.waitFor(() -> scene.pane("L6") != null);
    }

    /** Taps the favourite shown first in the pane's grid (R.id.favorite_clips_effects or favorite_transition_effects). */
    private void tapFavourite(int grid) {
        GridView favourites = scene.pane("L6").findViewById(grid);
        // The grid fills after the pane appears, so waiting for a child keeps getChildAt(0) from
        // returning null.
        scene.waitFor(() -> favourites.getChildCount() > 0);
        ((EpsioPresetFavoriteView) favourites.getChildAt(0)).getIcon().performClick();
        // Lets the host run the work the click queued before the caller asserts.
        scene.host.idle();
    }

    private View element(int position) {
        return elements.getChildAt(position);
    }

    @Test
    public void aFavouriteGoesOnTheSelectedElementWhichShowsPendingThenOk() {
        openPane();
        // Touching the effect icon also selected its element, so exactly one element is in the
        // selection.
        assertEquals(1, scene.main.getSelectionController().getPlaylistElementsSelectionDispatcher().getElements().size());
        tapFavourite(R.id.favorite_clips_effects);
        // The pending icon must show first, while the stub server holds the change for
        // PendingMillis, and only then clear.
        scene.waitFor(() -> visible(element(0), R.id.clip_pending_icon));

        scene.waitFor(() -> !visible(element(0), R.id.clip_pending_icon));
        assertTrue(thumbnail(element(0), R.id.playlistdetails_element_epsio_effect));
        assertFalse(visible(element(0), R.id.clip_error_icon));
        // Only the selected element changed; element 1 still has no clip effect.
        assertFalse(thumbnail(element(1), R.id.playlistdetails_element_epsio_effect));
    }

    @Test
    public void withThePlaylistSelectedAFavouriteGoesOnAllItsElementsOnceConfirmed() {
        openPane();
        scene.touch(element(0));
        scene.touch(scene.pane("R4").findViewById(R.id.playlistdetails_header_view)
                .findViewById(R.id.playlistslist_element_info_layout));
        // After the header touch, the playlist selection holds the one opened playlist.
        assertEquals(1, scene.main.getSelectionController().getPlaylistsSelectionDispatcher().getElements().size());

        tapFavourite(R.id.favorite_transition_effects);
        assertEquals(scene.main.getString(R.string.Add_epsio_effect_on_all_element_title), EffectsScene.dialogTexts().get(0));
        ((CheckBox) EffectsScene.dialog().findViewById(R.id.checkbox_dialog_check)).setChecked(true);
        scene.press(DialogInterface.BUTTON_POSITIVE);
        scene.waitFor(() -> thumbnail(element(0), R.id.transition_effect_icon) && thumbnail(element(1), R.id.transition_effect_icon));

        tapFavourite(R.id.favorite_clips_effects);
        // No dialog this time, because the checked box turned the preference off, as the last
        // assertion confirms.
        assertTrue(EffectsScene.dialogTexts().isEmpty());
        scene.waitFor(() -> thumbnail(element(0), R.id.playlistdetails_element_epsio_effect)
                && thumbnail(element(1), R.id.playlistdetails_element_epsio_effect));
        assertFalse(new PreferencesController(scene.main).getBoolean(
                PreferencesController.PreferenceId.EpsioFxShowSetEffectOnAllElementDialog));
    }

    @Test
    public void losingTheEffectsServerShowsItsErrorAndGoesBackToTheSettings() {
        openPane();
        // Drops the stub server's connection while the pane is open.
        EffectsServer.loseConnection();
        scene.waitFor(() -> EffectsScene.dialogTexts().contains(scene.main.getString(R.string.EpsioFx_connection_lost_explanation)));
        // The title is formatted with the server's address.
        assertEquals(scene.main.getString(R.string.EpsioFx_connection_lost_title, "127.0.0.1"), EffectsScene.dialogTexts().get(0));

        scene.press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the lost connection leaves the main screen for the settings activity.
        scene.waitFor(() -> scene.host.current() instanceof SettingsActivity);
    }
}
