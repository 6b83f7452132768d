/*
 * Declares the callback contract for gateway notifications: fourteen methods, one per notification
 * type, each taking a single notification object and returning nothing. An implementing class must
 * supply every method, even for notifications it ignores, because the interface gives no default
 * bodies. Nothing here fixes which thread calls them or in what order.
 */
package tv.evs.multicamGateway;

import tv.evs.multicamGateway.notifications.ChannelConfigNotification;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.ClipPendingNotification;
import tv.evs.multicamGateway.notifications.ConnectionStatusNotification;
import tv.evs.multicamGateway.notifications.DownloadApkNotification;
import tv.evs.multicamGateway.notifications.KeywordsNotification;
import tv.evs.multicamGateway.notifications.LSMRemoteStateNotifcation;
import tv.evs.multicamGateway.notifications.NetworkNotification;
import tv.evs.multicamGateway.notifications.OperationConfigNotification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;
import tv.evs.multicamGateway.notifications.TransportNotification;

/**
 * Defines the delegate class that handles Multicam Gateway Notifications events.
 */

public interface IMulticamGatewayNotificationsReceiver 
{
    
    
    void receiveKeywordsNotification(KeywordsNotification notification);
    
    
    void receiveChannelConfigNotification(ChannelConfigNotification notification);
    
    
    void receiveOperationConfigNotification(OperationConfigNotification notification);
    
    
    void receivePlayerStateNotification(PlayerStateNotification notification);
    
    
    void receiveTimelineNotification(TimelineNotification notification);
    
    
    void receivePlaylistNotification(PlaylistNotification notification);
    
 
    /**
     * Network notifications arrive through receiveNetNotification, whose name is shorter than its
     * NetworkNotification parameter type.
     */
    void receiveNetNotification(NetworkNotification notification);
    
    
    void receiveTransportNotification(TransportNotification notification);
    
    
    void receiveClipNotification(ClipNotification notification);
    
    
    /**
     * The parameter type is spelled LSMRemoteStateNotifcation and must be referenced under that
     * exact name.
     */
    void receiveLsmRemoteStateNotification(LSMRemoteStateNotifcation notification);
    
    
    void receiveConnectionStatusNotification(ConnectionStatusNotification notification);

    
    void receiveDownloadApkNotification(DownloadApkNotification notification);


	void receiveClipPendingNotification(ClipPendingNotification notification);


 	/**
 	 * Playlist element notifications arrive here, separate from receivePlaylistNotification, so
 	 * handling one does not cover the other.
 	 */
 	void receiveElementPlaylistNotification(PlaylistElementNotification notification);
}
