package tv.evs.multicamGateway.data.timeline;

import tv.evs.android.util.EnumSet;

/**
 * Enumeration for the possible TC regen output.
 */
public class TcRegenOutput extends EnumSet{
	
	/**
	 * Generates VITC and hangs LTC.
	 */
	public static final int TcRegenOutputHangVitc 	 	= 0;
	
	/**
	 * Generates LTC and hangs VITC.
	 */
	public static final int TcRegenOutputHangLtc 		= 1;
	
	/**
	 * Generates both LTC and VITC.
	 */
	public static final int TcRegenOutputBoth 			= 2;
	
}
