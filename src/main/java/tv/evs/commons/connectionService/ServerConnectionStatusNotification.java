/*
 * Wraps a ServerConnectionState in a multicam notification: the constructor copies the state's
 * error code, zeroes ticket and event type, and stores the state as argument 0, which
 * getServerConnectionState and toString read back. Every processor counts as concerned, and
 * process only returns true.
 */
package tv.evs.commons.connectionService;

import tv.evs.multicamGateway.notifications.INotificationsProcessor;
import tv.evs.multicamGateway.notifications.MulticamNotification;

public class ServerConnectionStatusNotification extends MulticamNotification
{
	public ServerConnectionStatusNotification ( final ServerConnectionState serverConnectionState )
	{
		super( 1 );
		
		setErrorCode( serverConnectionState.getError() );
		setTicket( 0L );
		setEventType( 0 );
		// Slot 0 must hold a ServerConnectionState, because getServerConnectionState casts it back
		// to that type.
		args.putObject( 0, serverConnectionState );
	}
	
	@Override
	public String toString()
	{
		return getServerConnectionState().toString();
	}
	
	public ServerConnectionState getServerConnectionState()
	{
		return (ServerConnectionState)args.getObject( 0 );
	}
	
	@Override
	public boolean isProcessorConcerned( final INotificationsProcessor processor )
	{
		return true;
	}
	
	@Override
	public boolean process( final INotificationsProcessor processor, final boolean runAsyncTaskRunnable )
	{
		return true;
	}
}
