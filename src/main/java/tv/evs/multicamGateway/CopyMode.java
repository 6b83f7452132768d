/*
 * Integer codes for the long (0) and short (1) copy modes, plus a lookup that turns a code into
 * display text.
 */
package tv.evs.multicamGateway;

import tv.evs.android.util.EnumSet;

public class CopyMode extends EnumSet
{
	public static final int CopyModeLong  = 0;
	public static final int CopyModeShort = 1;
	
	public static String toString(int eCopyMode)
	{
		// This start value is always replaced, since the default branch also assigns; 7 gives
		// "Copy mode unknown 7".
		String sCopyMode = Integer.toString(eCopyMode);

		switch (eCopyMode)
		{
		case CopyMode.CopyModeLong:
			sCopyMode = "Copy long";
			break;
	
		case CopyMode.CopyModeShort:
			sCopyMode = "Copy short";
			break;
	
		default:
			sCopyMode = "Copy mode unknown " + Integer.toString(eCopyMode);
			break;
	
		}
		return sCopyMode;
	}
}
