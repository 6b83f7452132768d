package tv.evs.clientMulticam;

import tv.evs.clientMulticam.notifications.ClipNotification;
import tv.evs.clientMulticam.notifications.ClipPendingNotification;
import tv.evs.clientMulticam.notifications.ConnectionStatusNotification;
import tv.evs.clientMulticam.notifications.DownloadApkNotification;
import tv.evs.clientMulticam.notifications.LSMRemoteStateNotifcation;
import tv.evs.clientMulticam.notifications.NetworkNotification;
import tv.evs.clientMulticam.notifications.OperationConfigNotification;
import tv.evs.clientMulticam.notifications.PlayerStateNotification;
import tv.evs.clientMulticam.notifications.PlaylistElementNotification;
import tv.evs.clientMulticam.notifications.PlaylistNotification;
import tv.evs.clientMulticam.notifications.TimelineNotification;

/**
 * Callback contract for notifications, with one method per notification kind, each taking the
 * matching notification object. The interface declares no default bodies, so adding a method here
 * forces every implementation to add it too.
 */
public interface INotificationsReceiver {


    /**
     * Receive notification event Operation Config change.
     * 
     * @param notification OperationConfigNotification object
     */
    void receiveOperationConfigNotification(OperationConfigNotification notification);

    /**
     * Receive notification event track change.
     * 
     * @param notification PlayerStateNotification object
     */
    void receivePlayerStateNotification(PlayerStateNotification notification);

    /**
     * Update clip notification in databasemanager
     * 
     * @param notification Clip notification
     */
    void receiveClipNotification(ClipNotification notification);

    /**
     * Update Playlist notification in databasemanager
     * 
     * @param notification Playlist notification
     */
    void receivePlaylistNotification(PlaylistNotification notification);

    /**
     * Update Element Playlist notification in databasemanager
     * 
     * @param notification ElementPlaylist notification
     */
    void receiveElementPlaylistNotification(PlaylistElementNotification notification);

    /**
     * Update Timeline notification in databasemanager
     * 
     * @param notification Timeline notification
     */
    void receiveTimelineNotification(TimelineNotification notification);
    
    /**
     * Update Clip Status Pending notification in databasemanager
     * 
     * @param notification ClipPendingStatus notification
     */
    void receiveClipPendingNotification(ClipPendingNotification notification);

    /**
     * Update Net notification in databasemanager
     * 
     * @param notification Net notification
     */
    void receiveNetNotification(final NetworkNotification notification);
    
    /**
     * Update download version notification in databasemanager
     * 
     * @param notification DownloadApk notification
     */
    void receiveDownloadApkNotification(DownloadApkNotification notification);
    
    /**
     * Update LSM remote state notification in databasemanager
     * 
     * @param notification LsmRemoteState notification
     */
    void receiveLsmRemoteStateNotification(LSMRemoteStateNotifcation notification);

    /**
     * Update connection state notification in connection helper
     * 
     * @param notification Connection status notification
     */
    void receiveConnectionStatusNotification(final ConnectionStatusNotification notification);
}
