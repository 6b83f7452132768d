/*
 * Favorite-presets adapter fixed to clip effects. It passes true as the base flag, which is
 * forwarded to GetPresetElementFavorites.
 */
package tv.evs.epsioFxTablet.main;

import android.content.Context;

import tv.evs.epsioFxTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.controllers.PreferencesController;

public class FavoriteClipsEffectsAdapter extends FavoriteEffectsAdapter
{
    public FavoriteClipsEffectsAdapter(Context context, 
                                       DataAccessController dataAccessController,
                                       PreferencesController preferencesController)
    {
        // The base constructor calls refresh, so construction already starts the first
        // asynchronous load.
        super(context, dataAccessController, preferencesController, true);
    }
}
