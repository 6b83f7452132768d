package tv.evs.multicamGateway.data.timeline;

import tv.evs.android.util.EnumSet;

/**
 * Enumeration for the possible NTSC Drop Mode settings.
 */
public class NtscDropMode extends EnumSet{
	
	/**
	 * Drop mode .
	 */
	public static final int Drop 	 		= 0;
	
	/**
	 * No Drop (all frame played).
	 */
	public static final int Nodrop                 = 1;
	
}
