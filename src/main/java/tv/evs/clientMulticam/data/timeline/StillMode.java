package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EnumSet;

//------------------------------------------------------------
// CLASS
//------------------------------------------------------------

public class StillMode extends EnumSet {

    /**
     * EnD_esStillMode_StillModeNoStillMode
     */
    public static final int StillModeNoStillMode = 0;

    /**
     * EnD_esStillMode_StillModeStopOnLastFrame
     */
    public static final int StillModeStopOnLastFrame = 1;

    /**
     * EnD_esStillMode_StillModeStopOnFirstFrame
     */
    public static final int StillModeStopOnFirstFrame = 2;

    /**
     * EnD_esStillMode_StillModeStopOnTransitionTimer
     */
    public static final int StillModeStopOnTransitionTimer = 3;
}
