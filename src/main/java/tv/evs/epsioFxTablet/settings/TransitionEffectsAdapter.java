/*
 * An EffectsAdapter whose constructor passes its arguments straight to the superclass and inserts
 * the fixed value 1 as the fourth argument; it adds nothing else.
 */
package tv.evs.epsioFxTablet.settings;

import android.content.Context;

import tv.evs.epsioFxTablet.controllers.DataAccessController;
import tv.evs.epsioFxTablet.effect.OnEditPresetListener;
import tv.evs.lsmTablet.controllers.PreferencesController;

public class TransitionEffectsAdapter extends EffectsAdapter {

    public TransitionEffectsAdapter(Context currentContext, int resource,
            int textViewResourceId, PreferencesController prefsController,
            DataAccessController dataAccessController, OnEditPresetListener listener) {
        super(currentContext, resource, textViewResourceId, 1, prefsController, dataAccessController, listener);
    }
}
