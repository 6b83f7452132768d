/*
 * Integer modes for which deletions must be confirmed, with a name lookup and two tests.
 * ClipAndPlaylist equals Clip plus Playlist numerically, but both tests compare by equality rather
 * than by bit.
 */
package tv.evs.multicamGateway.data.config;

import tv.evs.android.util.EnumSet;

public class DeleteConfirmationMode extends EnumSet {
	
	/**
	 * No confirmation required
	 */
	public static final int Off = 0;

	/**
	 * Clip deletion confirmation required
	 */
	public static final int Clip = 1;

	/**
	 * Playlist deletion confirmation required
	 */
	public static final int Playlist = 2;
	
	/**
	 * playlist and clip deletion confirmation required
	 */
	public static final int ClipAndPlaylist = 3;
	

    /**
     * Unknown values come back as their decimal digits, for example 7 gives "7", so the result is
     * never null.
     */
    public static String toString(int type) {
        String str = null;
        switch(type) {
            case Off :
                str = "Off";
                break;
            case Clip :
                str = "Clip";
                break;
            case Playlist :
                str = "Playlist";
                break;
            case ClipAndPlaylist :
                str = "ClipAndPlaylist";
                break;
            default :
                str = Integer.toString(type);
                break;
        }
        return str;
    }
	
	/**
	 * True only for 1 and 3. A value such as 5 returns false even though its lowest bit is set.
	 */
	public static boolean ConfirmClipDeletion(int value) {
        return value == DeleteConfirmationMode.Clip ||
                value == DeleteConfirmationMode.ClipAndPlaylist;
    }
	
	/**
	 * True only for 2 and 3.
	 */
	public static boolean ConfirmPlaylistDeletion(int value) {
	    return value == DeleteConfirmationMode.Playlist ||
	            value == DeleteConfirmationMode.ClipAndPlaylist;
	}
}
