package tv.evs.multicamGateway.data.timeline;

import tv.evs.android.util.EnumSet;

/**
 * Enumeration for the possible TC regen parameter based on.
 */
public class TcRegenBasedOn extends EnumSet{
	
	/**
	 * Based on IRQ.
	 */
	public static final int TcRegenBasedOnIrq 	 	= 0;
	
	/**
	 * Based on Field
	 */
	public static final int TcRegenBasedOnField 	= 1;
	
}
