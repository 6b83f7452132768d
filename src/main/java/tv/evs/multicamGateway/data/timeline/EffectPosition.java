package tv.evs.multicamGateway.data.timeline;

import tv.evs.android.util.EnumSet;

/**
 * Enumeration used by rendering engine to describe the effect position of the current element
 */
public class EffectPosition extends EnumSet{

    /**
     * No-effect (cut transition)
     */
    public static final int EffectPositionNone 		= 0x00;

    /**
     *  Effect just before the current element
     */
    public static final int EffectPositionBefore 	= 0x01;

    /**
     * Effect just after the current element
     */
    public static final int EffectPositionAfter 		= 0x02;

    /**
     * Effect centered on current element
     */
    public static final int EffectPositionCenter 	= 0x03;
}
