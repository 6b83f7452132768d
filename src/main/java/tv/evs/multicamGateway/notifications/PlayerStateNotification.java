/*
 * Carries a player's current state. The server, player and state sit in args slots 0 to 2, and
 * toString joins the player, state and server text. process passes this object to the processor's
 * player-state method, with applyOnCache as propagate.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.server.Server;

/**
 * Notification indicating that the player changed on a server.
 */

public class PlayerStateNotification extends MulticamNotification
{
    private static int     serverIdx      = 0;
    private static int     playerIdx      = 1;
    private static int     playerStateIdx = 2;

    public PlayerStateNotification()
    {
        super(NotificationType.NotificationTypePlayerState);
    }

    /**
     * The server which sent the player state.
     */
    public Server getServer()
    {
        return (Server) args.getObject(serverIdx);
    }

    /**
     * The player that changed.
     */
    public Player getPlayer()
    {
        return (Player) args.getObject(playerIdx);
    }

    /**
     * The up to date state of the player.
     */
    public PlayerState getPlayerState()
    {
        return (PlayerState) args.getObject(playerStateIdx);
    }

    @Override
    public String toString()
    {
        // All three slots must be filled, because each one is dereferenced.
        return "PlayerStateChange: " + getPlayer().toString() + ", " + getPlayerState().toString() + " Server " + getServer().toString();
    }

    public boolean process(INotificationsProcessor notificationProcessor, boolean applyOnCache)
    {
        return notificationProcessor.processPlayerStateNotification(this, applyOnCache);
    }

    @Override
    public boolean isProcessorConcerned(INotificationsProcessor notificationProcessor)
    {
        // Answers true itself and does not consult the processor's isConcernedBy overload for this
        // type.
        return true;
    }
}
