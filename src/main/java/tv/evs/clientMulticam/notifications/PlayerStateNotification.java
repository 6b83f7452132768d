/*
 * Reports a player state change, with the server, player and state at args keys 0, 1 and 2.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.clientMulticam.data.channels.Player;
import tv.evs.clientMulticam.data.channels.PlayerState;
import tv.evs.clientMulticam.data.server.Server;

/** Notification sent when the state of player has changed
 */
public class PlayerStateNotification extends Notification
{
    private static int serverIdx = 0;
    private static int playerIdx = 1;
    private static int playerStateIdx = 2;

    public PlayerStateNotification()
    {
        super(NotificationType.NotificationTypePlayerState);

    }

    public Server getServer()
    {
        Server server=(Server)args.getObject(serverIdx);
        return server;
    }

    public Player getPlayer()
    {
        Player player=(Player)args.getObject(playerIdx);
        return player;
    }

    public PlayerState getPlayerState()
    {
        PlayerState playerState=(PlayerState)args.getObject(playerStateIdx);
        return playerState;
    }

    @Override
    public String toString()
    {
        // All three args are read here, so each must be set before toString is called; any missing
        // one makes this line throw.
        String result = "PlayerStateChange: " + getPlayer().toString() +
                ", " + getPlayerState().toString() + " Server " + getServer().toString();
        return result;
    }
}
