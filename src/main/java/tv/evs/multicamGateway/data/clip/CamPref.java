/*
 * Integer constants for a camera preference: none, primary or secondary.
 */
package tv.evs.multicamGateway.data.clip;

import tv.evs.android.util.EnumSet;

public class CamPref extends EnumSet
{
    /** Constant Values */
    public static final int CamPrefNone = (0);
    public static final int CamPrefPrimary = (1);
    public static final int CamPrefSecondary = (2);
}
