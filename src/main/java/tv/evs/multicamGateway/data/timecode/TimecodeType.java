package tv.evs.multicamGateway.data.timecode;

import tv.evs.android.util.EnumSet;

/**
 * Plain int codes, not a Java enum. TimecodeSpan uses 0 as its default type.
 */
public class TimecodeType extends EnumSet {

	/** Timecode coming from Anal LTC */
	public static final int TimecodeTypeAnalLtc = 2;
	/** Timecode coming from Hanc LTC */
	public static final int TimecodeTypeHancLtc = 1;
	/** Timecode coming from Hanc VITC */
	public static final int TimecodeTypeHancVitc = 0;

}
