/*
 * Fixes the parent adapter to the clip-effects list. At category level, that list keeps every
 * effect category except the one named "Transition".
 */
package tv.evs.epsioFxTablet.settings;

import android.content.Context;

import tv.evs.epsioFxTablet.controllers.DataAccessController;
import tv.evs.epsioFxTablet.effect.OnEditPresetListener;
import tv.evs.lsmTablet.controllers.PreferencesController;

public class ClipsEffectsAdapter extends EffectsAdapter {

    public ClipsEffectsAdapter(Context context, int categoryId, int presetCategoryId, PreferencesController prefController,
                               DataAccessController dataAccessController, OnEditPresetListener listener) {

        // The base constructor starts loading rows at once.
        super(context, categoryId, presetCategoryId, CLIP_EFFECTS_LIST, prefController, dataAccessController, listener);
    }
}
