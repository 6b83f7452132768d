/*
 * Callbacks through which notifications reach their handler. Each supported type has a process
 * method with a propagate flag, and all but recorder state also have an isConcernedBy overload for
 * filtering. Notifications call these from their own process and isProcessorConcerned, passing
 * themselves, so the overload is chosen by the caller's type.
 */
package tv.evs.multicamGateway.notifications;

public interface INotificationsProcessor
{
    public boolean isConcernedBy(ClipNotification notification);
    /**
     * ClipNotification.process passes its applyOnCache argument here as propagate.
     */
    public boolean processClipNotification(ClipNotification notification, boolean propagate);

    public boolean isConcernedBy(PlaylistNotification notification);
    public boolean processPlaylistNotification(PlaylistNotification notification, boolean propagate);

    public boolean isConcernedBy(PlaylistElementNotification notification);
    public boolean processPlaylistElementNotification(PlaylistElementNotification notification, boolean propagate);

    public boolean isConcernedBy(PlayerStateNotification notification);
    public boolean processPlayerStateNotification(PlayerStateNotification notification, boolean propagate);

    public boolean processRecorderStateNotification(RecorderStateNotification notification, boolean propagate);

    public boolean isConcernedBy(TimelineNotification notification);
    public boolean processTimelineNotification(TimelineNotification notification, boolean propagate);

    public boolean isConcernedBy(TransportNotification transportNotification);
    public boolean processTransportNotification(TransportNotification notification, boolean propagate);
}
