package tv.evs.multicamGateway;

import tv.evs.android.util.EnumSet;

public class SessionOption extends EnumSet
{
	/**
	 * These are bit flags meant to be ORed together. SyncPlaylistElements is 12, which is bits 2
	 * and 3, so it includes SyncPlaylistsTimelinesHeader. SyncAll (0xFFF) covers bits 0 to 11 but
	 * excludes SyncMarkAsMainServer (0x1000).
	 */
	public final static int
		SyncSdtiServers            = 1 << 0, /**< Synchronize servers information */
		SyncClips                  = 1 << 1, /**< Synchronize clips information */
		SyncPlaylistsTimelinesHeader = 1 << 2, /**< Synchronize playlists header information */
		SyncPlaylistElements       = 12, /**< Synchronize playlist headers and elements */
		SyncChannelState           = 1 << 4, /**< Synchronize channels state */
		SyncOperationConfigChange  = 1 << 5, /**< Synchronize Operations configuration */
		SyncKeywords               = 1 << 6, /**< Synchronize keywords */
		SyncRecorders              = 1 << 7, /**< Synchronize recorders information */
		SyncChannelConfigChange    = 1 << 8, /**< Synchronize channels configuration */
		SyncAll                    = 0xFFF, /**< All twelve low synchronization bits */
		
		/** The Session will be considered as the data source for the coming feed backs received from the numbers bases. **/         
        SyncMarkAsMainServer       = 1 << 12;
}
