package tv.evs.lsmTablet.utils;

import tv.evs.android.util.EnumSet;

/**
 * This enumSet gather the differents Preference tab category.
 */
public class PreferenceCategory extends EnumSet
{
    /**
     * Names of the preference tabs, one constant per tab.
     */
    public static final String Layout = "Layout";
    public static final String Settings = "Settings";
}
