/*
 * Wraps a ServerConnectionState as a notification, storing it in argument slot 0 and copying its
 * error code; ticket and event type are fixed at 0.
 */
package tv.evs.lsmTablet.connectionService;

import tv.evs.clientMulticam.notifications.Notification;

public class ServerConnectionStatusNotification extends Notification
{
	
	public ServerConnectionStatusNotification(ServerConnectionState _serverConnectionState)
	{
		super(1);
		setError(_serverConnectionState.getError());
		setTicket(0);
		setEventType(0);
		args.putObject(0, _serverConnectionState);
	}
	    
	@Override
    public String toString()
    {
        return getServerConnectionState().toString();
    }
	
	/**
	 * Casts slot 0 back to the state given to the constructor.
	 */
	public ServerConnectionState getServerConnectionState()
	{
		return (ServerConnectionState)args.getObject(0);
	}
	
}
