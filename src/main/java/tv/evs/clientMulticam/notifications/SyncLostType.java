/*
 * Bit-flag constants naming which kind of sync was lost, with static checks for each flag and a
 * formatter that turns a combined mask into readable text. Each flag takes its own bit, so several
 * can be OR-ed into one int.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.android.util.EnumSet;

public class SyncLostType extends EnumSet
{
	public static final int SyncLostTypeNone      = 0 ;
	public static final int SyncLostTypeClip      = 1 << 0;
	public static final int SyncLostTypePlaylist  = 1 << 1;
	public static final int SyncLostTypeServers   = 1 << 2;
	public static final int SyncLostTypeLsmt      = 1 << 3;

	private int value;

	private SyncLostType(int value)
	{
		this.value = value;
	}
	
	public int toInt()
	{
		return value;
	}

	public static boolean isSyncLostClip(int syncLostType)
	{
		return (containValue(syncLostType, SyncLostTypeClip));
	}

	public static boolean isSyncLostPlaylist(int syncLostType)
	{
		return (containValue(syncLostType, SyncLostTypePlaylist));
	}

	public static boolean isSyncLostServers(int syncLostType)
	{
		return (containValue(syncLostType, SyncLostTypeServers));
	}

	public static boolean isSyncLostLsmt(int syncLostType)
	{
		return (containValue(syncLostType, SyncLostTypeLsmt));
	}
	
	/**
	 * Appends the matched names in fixed order clip, Playlist, Servers, Lsmt, putting ", " before
	 * every name except the first; returns an empty string when no check matches.
	 */
	public static String toString(int syncLostType)
	{
		String result = "";
		if (isSyncLostClip(syncLostType))
		{
			if (!result.equals("")) {
				result += ", ";
			}
			result += "clip";
		}
		if (isSyncLostPlaylist(syncLostType))
		{
			if (!result.equals("")) {
				result += ", ";
			}
			result += "Playlist";
		}
		if (isSyncLostServers(syncLostType))
		{
			if (!result.equals("")) {
				result += ", ";
			}
			result += "Servers";
		}
		if (isSyncLostLsmt(syncLostType))
		{
			if (!result.equals("")) {
				result += ", ";
			}

			result += "Lsmt";
		}
		return result;
	}
}
