package tv.evs.multicamGateway.notifications;

import tv.evs.android.util.EnumSet;

/**
 * Type of notification that can be received.
 */
public class NotificationType extends EnumSet
{
    /**
     * Each subclass passes one of these to its superclass constructor. For example,
     * ClipNotification uses NotificationTypeClip, value 2.
     */
    public static final int NotificationTypeUnkown              = 0;
    public static final int NotificationTypeConnection          = 1; /**< Connection change for a server */
    public static final int NotificationTypeClip                = 2;
    public static final int NotificationTypePlaylist            = 3;
    public static final int NotificationTypePlaylistElement     = 4;
    public static final int NotificationTypePlayer              = 5; /**< Player change */
    public static final int NotificationTypeRecorder            = 6; /**< Recorder change*/
    /**
     * Player and recorder state changes, values 7 and 8, are separate from player and recorder
     * changes, values 5 and 6.
     */
    public static final int NotificationTypePlayerState         = 7;
    public static final int NotificationTypeRecorderState       = 8;
    public static final int NotificationTypeControllerChange    = 9; /**< Controller change*/
    public static final int NotificationTypeTimeline            = 10;
    public static final int NotificationTypeNetwork             = 11; /**< Network notification */
    public static final int NotificationTypeLSMAssociationChange= 12; /**< Server remote controller change */
    public static final int NotificationTypeLSMRemoteStateChange= 13;
    public static final int NotificationTypeOperationConfigChange= 14;
    public static final int NotificationTypeClipPending         = 15; /**< Pending clip changed*/
    public static final int NotificationTypeTransport           = 16; /**< Transport change team notification*/
    public static final int NotificationTypeChannelConfigChange = 17; /**< Channel config change notification*/
    public static final int NotificationTypeKeywordChange       = 18;
    public static final int NotificationTypeNewApkDownloaded    = 20;
    public static final int NotificationTypeMax                 = 19;

}
