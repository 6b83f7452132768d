package tv.evs.multicamGateway.data.timeline;

import tv.evs.android.util.EnumSet;

/**
 * Enumeration for the possible freeze field options on a short clip.
 */
public class FreezeOnShortIn extends EnumSet {

    /**
     * Do not freeze by default.
     */
    public static final int	FreezeOnShortInNoFreeze		= 0;

    /**
     * Freeze on field.
     */
    public static final int	FreezeOnShortInFreezeField	= 1;

    /**
     * Freeze on frame.
     */
    public static final int	FreezeOnShortInFreezeFrame	= 2;
}
