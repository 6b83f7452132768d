package tv.evs.lsmTablet.utils;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.commons.notification.Notification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;

/**
 * This is the base class for all the custom adapters.
 */
public abstract class Adapter extends BaseAdapter
{
    /**
     * The list of waiting notifications
     */
    private ArrayList<Notification> notifications;

    /**
     * Indicate if the adapter is active or not.
     */
    protected boolean               active;

    /**
     * Current state of each player.
     */
    protected HashMap<ChannelId, PlayerState> currentPlayersState;

    /**
     * Constructor.
     */
    public Adapter()
    {
        super();

        active = true;
        notifications = new ArrayList<Notification>();
        currentPlayersState = new HashMap<ChannelId, PlayerState>();
    }

    /**
     * Set the current state of each player.
     * @param currentState Current state of each player.
     */
    public void setCurrentPlayersState(HashMap<ChannelId, PlayerState> currentState)
    {
        // The map is also written by processPlayerStateNotification, so both writers lock on it.
        // Entries are merged: players missing from currentState keep their previous state.
        synchronized (currentPlayersState)
        {
            currentPlayersState.putAll(currentState);
        }
    }

    /**
     * Process the notification.
     * 
     * @param n notification to process.
     */
    public void processNotification(Notification n)
    {
        // While the adapter is inactive, notifications are dropped rather than buffered.
        if (active)
        {
            // During a screen refresh the notification is queued in arrival order and handled
            // later by processBufferedNotifications.
            if (isRefreshBuzy())
            {
                notifications.add(n);
            }
            else
            {
                // Notification types not listed here are ignored.
                if (n instanceof ClipNotification)
                {
                    processClipNotification((ClipNotification) n);
                }
                else if (n instanceof PlaylistNotification)
                {
                    processPlaylistNotification((PlaylistNotification) n);
                }
                else if (n instanceof TimelineNotification)
                {
                    processTimelineNotification((TimelineNotification) n);
                }
                else if (n instanceof PlaylistElementNotification)
                {
                    // Live playlist element changes never force a playlist reload.
                    processPlaylistElementNotification((PlaylistElementNotification) n, false);
                }
                else if (n instanceof PlayerStateNotification)
                {
                    processPlayerStateNotification((PlayerStateNotification) n);
                }
            }
        }
    }

    /**
     * Process any buffered notification.
     * @return true if some been processed, false otherwise.
     */
    public boolean processBufferedNotifications()
    {
        boolean result = false;
        // Neither active nor isRefreshBuzy() is checked here, so the caller decides when to
        // replay.
        if (notifications.size() > 0)
        {
            result = true;
            // size() is read on each pass, so notifications appended while the loop runs are also
            // processed before the list is cleared.
            for (int k = 0; k < notifications.size(); k++)
            {
                Notification n = notifications.get(k);

                if (n instanceof ClipNotification)
                {
                    processClipNotification((ClipNotification) n);
                }
                else if (n instanceof PlaylistNotification)
                {
                    processPlaylistNotification((PlaylistNotification) n);
                }
                else if (n instanceof TimelineNotification)
                {
                    processTimelineNotification((TimelineNotification) n);
                }
                else if (n instanceof PlaylistElementNotification)
                {
                    processPlaylistElementNotification((PlaylistElementNotification) n, false);
                }
                else if (n instanceof PlayerStateNotification)
                {
                    processPlayerStateNotification((PlayerStateNotification) n);
                }
            }
            notifications.clear();
        }
        return result;
    }

    /**
     * Process a player state notification.
     * @param n Player state notification to process.
     */
    protected void processPlayerStateNotification(PlayerStateNotification n)
    {
        synchronized (currentPlayersState)
        {
            currentPlayersState.put(n.getPlayer().getId(), n.getPlayerState());
        }
    }

    /**
     * Indicates whether a screen refresh is ongoing.
     * 
     * @return true if a screen refresh is ongoing, false otherwise.
     */
    protected abstract boolean isRefreshBuzy();

    /**
     * Process the clip notification.
     * 
     * @param n clip notification to process.
     */
    protected abstract void processClipNotification(ClipNotification n);

    /**
     * Process the playlist notification.
     * 
     * @param n The playlist notification.
     */
    protected abstract void processPlaylistNotification(PlaylistNotification n);

    /**
     * Process the timeline notification.
     * 
     * @param n The timeline notification.
     */
    protected abstract void processTimelineNotification(TimelineNotification n);

    /**
     * Process the playlist element notification.
     * @param n notification to process.
     * @param forceReload true to force reload of the playlist.
     */
    protected abstract void processPlaylistElementNotification(PlaylistElementNotification n, boolean forceReload);

    /**
     * Desactivate the adapter.
     */
    public void deactivate()
    {
        active = false;

        // Buffered notifications are discarded so that a later activate() does not replay stale
        // ones.
        clearBufferedNotifications();
    }

    /**
     * Activate the adapter
     */
    public void activate()
    {
        // Notifications received while inactive are lost, and activating does not recover them.
        active = true;
    }

    /**
     * Clear the buffered notifications
     */
    public void clearBufferedNotifications()
    {
        notifications.clear();
    }
}
