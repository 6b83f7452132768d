/*
 * Favorite-presets adapter fixed to transition effects. It passes false as the base flag, so
 * GetPresetElementFavorites is asked for non-clip favorites.
 */
package tv.evs.epsioFxTablet.main;

import android.content.Context;

import tv.evs.epsioFxTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.controllers.PreferencesController;

public class FavoriteTransitionEffectsAdapter extends FavoriteEffectsAdapter
{
    public FavoriteTransitionEffectsAdapter(Context context, 
                                            DataAccessController dataAccessController,
                                            PreferencesController preferencesController)
    {
        // The base constructor calls refresh, so construction already starts the first
        // asynchronous load.
        super(context, dataAccessController, preferencesController, false);
    }
}
