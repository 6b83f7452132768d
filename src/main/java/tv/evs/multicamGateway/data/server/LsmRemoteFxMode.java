package tv.evs.multicamGateway.data.server;

import tv.evs.android.util.EnumSet;

/**
 * This {@link EnumSet} groups all values for the FX mode of the LSM Remote.
 */
public class LsmRemoteFxMode extends EnumSet {

	/** LSM Remote Fx mode : Pgm Cut */
	public static final int PgmCut = 0;
	/** LSM Remote Fx mode : Pgm Prv */
	public static final int PgmPrv = 1;
	/** LSM Remote Fx mode : Paint */
	public static final int Paint = 2;
	/** LSM Remote Fx mode : Target */
	public static final int Target = 3;
	/** LSM Remote Fx mode : Split */
	public static final int Split = 4;
	/** LSM Remote Fx mode : Logo */
	public static final int Logo = 5;
	/** LSM Remote Fx mode : OffsideLine */
	public static final int Offsideline = 6;

	/**
	 * Stringify the Fx mode: "PgmCut", "PgmPrv", "Paint", "Target", "Split", "Logo"
	 * or "Offsideline".
	 * 
	 * @param fxm
	 *            a mode {@code int}
	 * @return a string {@code String}
	 */
	public static String toString(final int fxm) // (with custom
													// representation)
	{
		// Codes 0 to 6 are contiguous; anything else falls to the default, e.g. 7 gives "Unknown
		// LSM Remote Fx mode: 7".
		String fxmStr = Integer.toString(fxm);
		switch (fxm) {
		case PgmCut:
			fxmStr = "PgmCut";
			break;
		case PgmPrv:
			fxmStr = "PgmPrv";
			break;
		case Paint:
			fxmStr = "Paint";
			break;
		case Target:
			fxmStr = "Target";
			break;
		case Split:
			fxmStr = "Split";
			break;
		case Logo:
			fxmStr = "Logo";
			break;
		case Offsideline:
			fxmStr = "Offsideline";
			break;
		default:
			fxmStr = "Unknown LSM Remote Fx mode: " + Integer.toString(fxm);
			break;
		}

		return fxmStr;
	}
}
