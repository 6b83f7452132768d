/*
 * Declares two persisted settings in the "Settings" category, registers them, and loads them. The
 * first is the EpsioFx server address string, with an empty default. The second is a boolean,
 * defaulting to true, that decides whether the fragment asks for confirmation before applying a
 * preset to every element of a playlist. Both are put in the inherited preferences map under their
 * ids before load() runs.
 */
package tv.evs.epsioFxTablet.controllers;

import android.content.Context;

import tv.evs.commons.controllers.AbstractPreferencesController;
import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.commons.persistent.PersistentString;

public class PreferencesController extends AbstractPreferencesController
{
    /**
     * Static, so every construction replaces the instances that earlier controllers stored here.
     */
    private static PersistentString epsioFxServerIpAddress;
    private static PersistentBoolean epsioFxShowSetEffectOnAllElementDialog;

    public static class PreferenceId
    {
        public static final String EpsioFxServerIpAddress = "settings_epsiofx_server_ipaddress";
        public static final String EpsioFxShowSetEffectOnAllElementDialog = "settings_epsiofx_show_set_effect_on_ell_elem_dialog";
        /**
         * The array order defines positions: getPreferenceId(0) is the server address and
         * getPreferenceId(1) is the dialog flag, and getPreferencesCount returns its length, 2.
         */
        public static String[] idList =
            {
                EpsioFxServerIpAddress,
                EpsioFxShowSetEffectOnAllElementDialog
            };
    }
    
    public PreferencesController(Context context)
    {
        super(context);
        // The "Settings" name matches the category registered below.
        epsioFxServerIpAddress = (PersistentString) new PersistentString(context, "Settings", PreferenceId.EpsioFxServerIpAddress, "", true);
        epsioFxShowSetEffectOnAllElementDialog = (PersistentBoolean) new PersistentBoolean(context, "Settings", PreferenceId.EpsioFxShowSetEffectOnAllElementDialog, true, false);

        preferences.put(PreferenceId.EpsioFxServerIpAddress, epsioFxServerIpAddress);
        preferences.put(PreferenceId.EpsioFxShowSetEffectOnAllElementDialog, epsioFxShowSetEffectOnAllElementDialog);
        registerPreferenceCategory("Settings".toString());
        load();
    }

    @Override
    protected int getPreferencesCount()
    {
        return PreferenceId.idList.length;
    }

    @Override
    protected String getPreferenceId(int pos)
    {
        // A pos outside 0..idList.length-1 throws ArrayIndexOutOfBoundsException.
        return PreferenceId.idList[pos];
    }
}
