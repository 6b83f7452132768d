package tv.evs.multicamGateway.data.timeline;

import tv.evs.android.util.EnumSet;

/**
 * Enumeration for the possible TC regen parameter Source.
 */
public class TcRegenSource extends EnumSet{
	
	/**
	 * TC REF is used as source file to recover TC.
	 */
	public static final int TcRegenSourceTcRef 	 						= 0;
	
	/**
	 * TC TOD is used as source file to recover TC.
	 */
	public static final int TcRegenSourceTcTod 						= 1;
	
	/**
	 * TC USER is used as source file to recover TC.
	 */
	public static final int TcRegenSourceTcUser 	= 2;
	
	/**
	 * TL AUDIO TRACK 1 is used as source file to recover TC.
	 */
	public static final int TcRegenSourceTlAudioTrk1TcAndUb				= 3;
	
}
