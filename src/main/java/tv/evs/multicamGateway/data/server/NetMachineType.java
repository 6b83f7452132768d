/*
 * Integer codes for a machine's network role, with client as 1, server as 2 and master as 3, plus
 * an instance that wraps one code and hands it back through toInt.
 */
package tv.evs.multicamGateway.data.server;

import tv.evs.android.util.EnumSet;

public class NetMachineType extends EnumSet // (with custom representation)
{
	public static final int NetMachineTypeClient = 1;
	public static final int NetMachineTypeServer = 2;
	public static final int NetMachineTypeMaster = 3;

	// private variables
	private int value;

	// ---------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------
	/** Private constructor */
	private NetMachineType(final int v) {
		// The constructor is private, so only this class can create an instance; callers use the
		// static int codes.
		super();
		value = v;
	}

	// ---------------------------------------------------------
	// Conversions
	// ---------------------------------------------------------
	/** Conversion to int */
	public int toInt() {
		return value;
	}
}
