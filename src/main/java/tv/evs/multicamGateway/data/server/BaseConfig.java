/*
 * Named int codes for a server's base configuration, kept as plain static ints in the EnumSet
 * style; the known configurations run from 2 to 10.
 */
package tv.evs.multicamGateway.data.server;

import tv.evs.android.util.EnumSet;

/**
 * This {@link EnumSet} groups all values of the base configurations of a
 * server.
 */
public class BaseConfig extends EnumSet {
	public static final int BaseConfigTypeMulticamLsm = 2;
	public static final int BaseConfigTypeLsmReplayOnly = 3;
	public static final int BaseConfigTypeSportLight = 4;
	public static final int BaseConfigTypeServer = 5;
	public static final int BaseConfigTypeSpotbox = 6;
	public static final int BaseConfigTypeVideoDelay = 7;
	public static final int BaseConfigType2ChVtr = 8;
	public static final int BaseConfigTypeXSense = 9;
	public static final int BaseConfigTypeNeXT = 10;
	/**
	 * Unknown takes 1, below every named configuration, although it is declared last.
	 */
	public static final int BaseConfigTypeUnknown = 1;

}
