/*
 * Drives one Robolectric scenario against a stub effects server, using a playlist whose first
 * element carries a clip and a transition effect and whose second element shows a clip error icon.
 * The test first removes the first element's clip effect from the pane's action bar. It then
 * selects the whole playlist and removes every effect once a confirmation is given. Each step
 * waits on the rows' icons, so the assertions follow what the list redraws rather than the
 * server's state.
 */
package tv.evs.epsioFxTablet.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.evs.epsioFxTablet.EffectsScene.thumbnail;
import static tv.evs.epsioFxTablet.EffectsScene.visible;

import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.epsioFxTablet.EffectsScene;
import tv.evs.lsmTablet.R;
import tv.evs.stubs.Content;

/** Effects removed from the action bars of the opened playlist while the favourites pane is open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CommandControllerTest {

    /** Element 1 of playlist 11 has a clip and a transition effect, element 2 a clip effect longer than itself. */
    @Rule
    public Content content = new Content(EffectsScene.playlistContent(EffectsScene.effectsServer(EffectsScene.CATALOGUE
            + ", \"ElementEffects\": [{\"ServerId\": 1001, \"Number\": 11, \"PlElementId\": 1,"
            + " \"PlElementPresetId\": \"P-WL\", \"TransitionPresetId\": \"P-MIX\"},"
            + " {\"ServerId\": 1001, \"Number\": 11, \"PlElementId\": 2, \"PlElementPresetId\": \"P-WR\"}]")));

    @Test
    public void removesTheClipEffectOfTheSelectedElementThenAllEffectsOfThePlaylist() {
        EffectsScene scene = new EffectsScene();
        scene.connect();
        ListView elements = scene.openPlaylist();
        assertTrue(thumbnail(elements.getChildAt(0), R.id.playlistdetails_element_epsio_effect));
        assertTrue(thumbnail(elements.getChildAt(0), R.id.transition_effect_icon));
        assertTrue(visible(elements.getChildAt(1), R.id.clip_error_icon));

        scene.touch(elements.getChildAt(0).findViewById(R.id.playlistdetails_element_epsio_effect));
        // The removal command is taken only after pane L6 exists, since touching the effect icon
        // is what opens it and selects element 0.
        scene.waitFor(() -> scene.pane("L6") != null);
        scene.action(scene.main.getString(R.string.tools_remove_epsio_clip_effect));
        scene.waitFor(() -> !thumbnail(elements.getChildAt(0), R.id.playlistdetails_element_epsio_effect));
        // Removing the clip effect leaves the same element's transition effect and the second
        // element's error icon untouched.
        assertTrue(thumbnail(elements.getChildAt(0), R.id.transition_effect_icon));
        assertTrue(visible(elements.getChildAt(1), R.id.clip_error_icon));

        // Touching the row and then the header's info layout in pane R4 moves the selection from
        // one element to the whole playlist, which is what makes the next action remove all
        // effects.
        scene.touch(elements.getChildAt(0));
        scene.touch(scene.pane("R4").findViewById(R.id.playlistdetails_header_view)
                .findViewById(R.id.playlistslist_element_info_layout));
        scene.action(scene.main.getString(R.string.tools_remove_all_epsio_effects));
        // Index 1 of the dialog texts is the message body; the other tests read index 0 as the
        // title.
        assertEquals(scene.main.getString(R.string.remove_all_epsio_effects_confirmation), EffectsScene.dialogTexts().get(1));
        scene.press(DialogInterface.BUTTON_POSITIVE);
        // Both icons must go, the transition on element 0 and the error on element 1, which shows
        // the removal reached every element.
        scene.waitFor(() -> !thumbnail(elements.getChildAt(0), R.id.transition_effect_icon)
                && !visible(elements.getChildAt(1), R.id.clip_error_icon));
    }
}
