package tv.evs.clientMulticam;

import tv.evs.android.util.EnumSet;

/**
 * List of options
 */
public class SessionOption extends EnumSet {

    /**
     * Option used to specify that we want to retrieve all the information available in xt2 server
     * in terms of clips, players, etc...<br>
     * Be Warned that with this option, the synchronisation process will require more time
     */
    public static final int SyncAll = 0xFFFFFFFF; // all bits set

    /**
     * Option used to specify that we only want to get information about Sdti servers. With this
     * option, no information about clips or players is retrieved.<br>
     * With this option, the synchronisation process will be very fast.<br>
     * Please use 'SyncAll' instead of this option if clips/players updates are needed<br>
     * <b>Note: Set/Get operations on keywords are still available</b>
     */
    public static final int SyncSdtiServers = 0x00000001; // binary 0001
    
    /**
     * Option used to specify that we want to get information about clips<br>
     * <ul>
     * <li><b>Notifications will still remain available for timelines and players</b></li>
     * <li><b>Keywords get/set operations will still remain available</b></li>
     * <li><b>Get Sdti servers operations will still remain available</b></li>
     * </ul>
     */
    public static final int SyncClips = 0x00000002; // binary 0010
    
    /**
     * Option used to specify that we want to get information about playlists and timelines <br>
     * <ul>
     * <li><b>Notifications will still remain available for clips and players</b></li>
     * <li><b>Keywords get/set operations will still remain available</b></li>
     * <li><b>Get Sdti servers operations will still remain available</b></li>
     * </ul>
     */
    public static final int SyncPlaylistsTimelines = 0x00000004; // binary 0100
    
    
	/**
     * Option used to specify that we want to be aware of channel states<br>
     */
	public static final int SyncChannelState = 0x00000008; //binary 1000
	
	
	/**
     * Option used to specify that we want to be aware of operation configuration changes
     */
	public static final int SyncOperationConfigChange = 0x00000010; //binary 00010000
	
	

    /**
     * Option used to specify that we want to get the keywords<br>
     */
    public static final int SyncKeywords = 32; // binary 00100000
}
