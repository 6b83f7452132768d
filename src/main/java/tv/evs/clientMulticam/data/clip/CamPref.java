/*
 * Camera preference codes: 0 for none, 1 for primary, 2 for secondary.
 */
package tv.evs.clientMulticam.data.clip;

import tv.evs.android.util.EnumSet;

public class CamPref extends EnumSet {

    public static final int CamPrefNone = 0;
    public static final int CamPrefPrimary = 1;
    public static final int CamPrefSecondary = 2;
}
