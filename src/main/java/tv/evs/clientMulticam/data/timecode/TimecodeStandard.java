/*
 * Integer constants for the three timecode standards. isPal returns true only for the PAL value,
 * so both NTSC standards count as non-PAL.
 */
package tv.evs.clientMulticam.data.timecode;

import tv.evs.android.util.EnumSet;

public class TimecodeStandard extends EnumSet {
    public static final int TimecodeStandardPal      = 0;
    public static final int TimecodeStandardNtscNoDrop = 1;
    public static final int TimecodeStandardNtscDrop   = 2;
    public static boolean isPal(int timecodeStandard){
        return (timecodeStandard == TimecodeStandardPal);
    }
}
