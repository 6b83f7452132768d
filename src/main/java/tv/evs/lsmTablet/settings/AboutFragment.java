/*
 * Shows the app's about screen as a preference list loaded from XML. It fills the summaries of the
 * "version_name" and "build_number" entries with values that PackageUtils reads for the hosting
 * activity.
 */
package tv.evs.lsmTablet.settings;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.utils.PackageUtils;

public class AboutFragment extends PreferenceFragment 
{
        
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        //Load the settings preference layout
        addPreferencesFromResource(R.xml.app_settings_about);

        //Set the version name on screen
        EditTextPreference versionNamePreference = (EditTextPreference)findPreference("version_name");
        versionNamePreference.setSummary(PackageUtils.getVersionName(getActivity()));
        
        //Set the build number
        EditTextPreference buildNumberPreference = (EditTextPreference)findPreference("build_number");
        // The build number is looked up by this app's own package name and comes back as an int,
        // so it is turned into text for the summary.
        buildNumberPreference.setSummary(Integer.toString(PackageUtils.getBuildNumber(getActivity(), getActivity().getPackageName())));
    }
}
