package tv.evs.multicamGateway.data.timeline;

import tv.evs.android.util.EnumSet;

/**
 * Enumeration for the possible ways to display a pause on the current element.
 */
public class StillMode extends EnumSet{

    /**
     * Indicate the element has no still mode.
     * The element is played before the next one, or after the element before.
     */
    public static final int StillModeNoStillMode = 0x00;

    /**
     * The still mode is done on the last frame of the element.
     */
    public static final int StillModeStopOnLastFrame = 0x01;

    /**
     * The still mode is done on the first frame of the element.
     */
    public static final int StillModeStopOnFirstFrame = 0x02;

    /**
     * The still mode can be done from now to "now" for a specific amount of time.
     * This time is defined by the variable transitionTimer into the element.
     * No effect cannot be done in this mode.
     * Only one transitionTimer can be defined among all elements of the current_run only one element
     * with stillMode should define it.
     */
    public static final int StillModeStopOnTransitionTimer = 0x03;
}
