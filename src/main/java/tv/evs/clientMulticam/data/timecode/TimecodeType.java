/*
 * Integer constants for the three timecode types; TimecodeSpan uses TimecodeTypeHancVitc as its
 * default type.
 */
package tv.evs.clientMulticam.data.timecode;

import tv.evs.android.util.EnumSet;

public class TimecodeType extends EnumSet {
    public final static int TimecodeTypeHancVitc  = 0;
    public final static int TimecodeTypeHancLtc   = 1;
    public final static int TimecodeTypeAnalLtc   = 2;
}
