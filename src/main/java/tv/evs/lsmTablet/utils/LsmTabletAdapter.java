/*
 * Base list adapter that receives gateway notifications and applies them either at once or after a
 * delay. processNotification filters each notification and then buffers it while the subclass
 * reports that buffering is needed; otherwise it processes it immediately and then drains the
 * buffer in arrival order. A buffer above the limit makes the adapter call refresh instead.
 * Player-state notifications update a shared map of player states, which isTimelineIdOnAir reads,
 * and every access to that map is synchronized on the map itself.
 */
package tv.evs.lsmTablet.utils;

import android.widget.BaseAdapter;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.notifications.CacheNotification;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.INotificationsProcessor;
import tv.evs.multicamGateway.notifications.MulticamNotification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.RecorderStateNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;

public abstract class LsmTabletAdapter extends BaseAdapter implements INotificationsProcessor
{
    /**
     * refresh is triggered once more than 30 notifications are buffered, that is, when a
     * notification arrives while 31 are waiting.
     */
    private final static int MAX_NOTIFICATIONS_BUFFER_SIZE = 30;

    /**
     * First-in, first-out: poll returns the oldest notification, or null when the queue is empty.
     */
    protected Queue<MulticamNotification> bufferedNotifications = new ArrayDeque<>();
    protected HashMap<ChannelId, PlayerState> currentPlayersState = new HashMap<>();

    /**
     * The map's contents are replaced rather than the field being reassigned, so the object used
     * as the lock stays the same.
     */
    public void initializeCurrentPlayersState(HashMap<ChannelId, PlayerState> i_currentPlayersState)
    {
        synchronized(currentPlayersState)
        {
            currentPlayersState.clear();
            currentPlayersState.putAll(i_currentPlayersState);
        }
    }

    /**
     * Returns true only if some player in the list has a known state whose on-air timeline is
     * non-empty and equal to timelineIdOnAir. A null list, or players with no recorded state, give
     * false.
     */
    protected boolean isTimelineIdOnAir(final List<Player> players, final TimelineId timelineIdOnAir)
    {
        boolean isOnAir = false;

        if (players != null)
        {
            synchronized (currentPlayersState)
            {
                for (Player player : players)
                {
                    PlayerState state = currentPlayersState.get(player.getId());
                    if (state != null && !TimelineId.isEmpty(state.getTimelineIdOnAir()) && state.getTimelineIdOnAir().equals(timelineIdOnAir))
                    {
                        isOnAir = true;
                        break;
                    }
                }
            }
        }
        return isOnAir;
    }

    public void processNotification(final MulticamNotification i_notification)
    {
        // A notification is kept only if it succeeded, partly succeeded or failed with rollback,
        // is not an expired cache notification, and concerns this adapter.
        if ((i_notification.isSuccessfullOrPartiallySuccessfull() || i_notification.isFailedWithRollback()) && isValid(i_notification) && i_notification.isProcessorConcerned(this))
        {
            // When the buffer is over the limit, the incoming notification is neither buffered nor
            // processed, and this method does not clear the buffer itself.
            if (bufferedNotifications.size() > MAX_NOTIFICATIONS_BUFFER_SIZE)
            {
                refresh();
            }
            else if (isNotificationsBufferingNeeded())
            {
                bufferedNotifications.add(i_notification);
            }
            else
            {
                // The notification is processed with events fired. Buffered notifications are then
                // drained only if it returned true, and the draining stops as soon as the subclass
                // needs buffering again.
                boolean processed = i_notification.process(this, true);
                while (processed && bufferedNotifications.size() > 0 && !isNotificationsBufferingNeeded())
                {
                    processed = processNextBufferedNotification();
                }
            }
        }
    }

    /**
     * Only cache notifications can be invalid; they are invalid when the subclass reports their
     * operation number as expired.
     */
    private boolean isValid(MulticamNotification i_notification)
    {
        boolean isValid = true;
        if(i_notification instanceof CacheNotification)
        {
            CacheNotification cacheNotification = (CacheNotification) i_notification;
            isValid = !isNotificationExpired(cacheNotification.getCacheOperationsNumber());
        }

        return isValid;
    }

    /**
     * Drains the whole buffer with events suppressed and ignores isNotificationsBufferingNeeded,
     * checking expiry again for each notification. Returns true if the buffer was non-empty, even
     * if every notification in it had expired.
     */
    public boolean processBufferedNotifications()
    {
        boolean result = false;
        if (bufferedNotifications.size() > 0)
        {
            result = true;
            MulticamNotification notification;
            do
            {
                notification = bufferedNotifications.poll();
                if (notification != null)
                {
                    if(isValid(notification))
                    {
                        notification.process(this, false);
                    }
                }
            }
            while (notification != null);
        }

        return result;
    }

    /**
     * Processes buffered notifications with events until one returns false or the queue is empty.
     * A notification that returns false has already been removed. The result is true when nothing
     * was done because the buffer was empty or buffering was needed, and an expired notification
     * leaves the previous result unchanged.
     */
    public boolean processNextBufferedNotification()
    {
        boolean processed = true;
        if (bufferedNotifications.isEmpty() == false && !isNotificationsBufferingNeeded())
        {
            MulticamNotification notification;

            do
            {
                notification = bufferedNotifications.poll();
                if (notification != null)
                {
                    if(isValid(notification))
                    {
                        processed = notification.process(this, true);
                    }
                }
            }
            while (processed && notification != null);
        }
        return processed;
    }

    public int getNbBufferedNotifications()
    {
        return bufferedNotifications.size();
    }

    /**
     * Records the latest state for the player and always reports the notification as handled.
     */
    @Override
    public boolean processPlayerStateNotification(PlayerStateNotification i_playerStateNotification, boolean i_fireEvent)
    {
        synchronized(currentPlayersState)
        {
            currentPlayersState.put(i_playerStateNotification.getPlayer().getId(), i_playerStateNotification.getPlayerState());
        }
        return true;
    }

    protected abstract boolean isNotificationsBufferingNeeded();

    protected abstract String getTag();

    protected abstract boolean isNotificationExpired(int i_controlId);

    public abstract void cancelWorkingTasks();

    public void clearBufferedNotifications()
    {
        bufferedNotifications.clear();
    }

    public abstract void refresh();

    @Override
    public abstract boolean processClipNotification(ClipNotification i_clipNotification, boolean i_fireEvent);

    @Override
    public abstract boolean processTimelineNotification(TimelineNotification i_timelineNotification, boolean i_fireEvent);

    @Override
    public abstract boolean processPlaylistElementNotification(PlaylistElementNotification i_PlaylistElementNotification, boolean i_fireEvent);

    @Override
    public abstract boolean processPlaylistNotification(PlaylistNotification i_PlaylistNotification, boolean i_fireEvent);

    /**
     * By default recorder notifications report false, which in processNotification stops draining
     * the buffer.
     */
    @Override
    public boolean processRecorderStateNotification(RecorderStateNotification i_recorderStateNotification, boolean i_fireEvent)
    {
        return false;
    }

}
