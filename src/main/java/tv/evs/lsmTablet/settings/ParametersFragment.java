/*
 * Preference screen built from an XML resource, with its values stored in the shared preferences
 * file named Settings.
 */
package tv.evs.lsmTablet.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import tv.evs.lsmTablet.R;

public class ParametersFragment extends PreferenceFragment 
{
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        // This must run before addPreferencesFromResource so the preferences bind to that file and
        // not to the default one.
        getPreferenceManager().setSharedPreferencesName("Settings".toString());
        addPreferencesFromResource(R.xml.app_settings_parameters);
    }
}
