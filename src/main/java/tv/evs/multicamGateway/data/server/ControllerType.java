/*
 * Integer codes for the kinds of controller attached to a server, plus a static toString that maps
 * a code to a short display name. Codes are grouped loosely by kind and are not contiguous: no
 * constant is defined for 11, 12, 15 or 16. Controller.toString and Controller.toUserString both
 * rely on this mapping.
 */
package tv.evs.multicamGateway.data.server;

import tv.evs.android.util.EnumSet;

public class ControllerType extends EnumSet // (with custom representation)
{
	public static final int ControllerTypeUnknown = 1;
	public static final int ControllerTypeNoController = 2;

	public static final int ControllerTypeEvsRemote = 3;
	/**
	 * XSense (19) and Nano (18) are listed with the EVS remote although their codes are higher
	 * than the rest of this group.
	 */
	public static final int ControllerTypeXSenseRemote = 19;
	public static final int ControllerTypeXtNanoRemote = 18;

	public static final int ControllerTypeAvsp = 4;
	public static final int ControllerTypeSonyBVW75 = 5;

	public static final int ControllerTypeDD35 = 6;
	public static final int ControllerTypeVdcp = 7;
	public static final int ControllerTypeOdetics = 8;
	public static final int ControllerTypeIpdp = 9;

	public static final int ControllerTypeEditRec = 10;

	/**
	 * TouchScreen (13) and Next (20) have no case in toString, so they reach the default branch,
	 * e.g. 13 gives "Unknown controller type: 13".
	 */
	public static final int ControllerTypeTouchScreen = 13;
	public static final int ControllerTypeHyperMotion = 14;

	public static final int ControllerTypeLinx = 17;

	public static final int ControllerTypeNext = 20;

	public static String toString(final int t) {
		// This starting value is always replaced, because every branch, default included, assigns
		// type.
		String type = Integer.toString(t);
		switch (t) {
		case ControllerTypeUnknown:
			type = "Unknown";
			break;
		case ControllerTypeNoController:
			type = "NoController";
			break;
		case ControllerTypeEvsRemote:
			type = "Remote";
			break;
		case ControllerTypeAvsp:
			type = "Avsp";
			break;
		case ControllerTypeSonyBVW75:
			type = "SonyBVW75";
			break;
		case ControllerTypeDD35:
			type = "DD35";
			break;
		case ControllerTypeVdcp:
			type = "Vdcp";
			break;
		case ControllerTypeOdetics:
			type = "Odetics";
			break;
		case ControllerTypeIpdp:
			type = "Ipdp";
			break;
		case ControllerTypeEditRec:
			type = "EditRec";
			break;
		case ControllerTypeHyperMotion:
			type = "HyperMotion";
			break;
		case ControllerTypeXtNanoRemote:
			type = "Nano";
			break;
		case ControllerTypeXSenseRemote:
			type = "XSense";
			break;
		case ControllerTypeLinx:
			type = "Linx";
			break;
		default:
			// Codes without a name keep their number in the text, e.g. 11 gives "Unknown
			// controller type: 11".
			type = "Unknown controller type: " + Integer.toString(t);
			break;
		}

		return type;
	}
}
