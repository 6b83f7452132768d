/*
 * Names which timecode is primary, as int constants: time of day (0), user (1) or not set (2).
 */
package tv.evs.clientMulticam.data.timecode;

import tv.evs.android.util.EnumSet;

public class TimecodePrimary extends EnumSet {

    /**
     * Timecode Of Day
     */
    public final static int TimecodePrimaryTod = 0;

    /**
     * User Timecode
     */
    public final static int TimecodePrimaryUser = 1;

    public final static int TimecodePrimaryNotSet = 2;
}
