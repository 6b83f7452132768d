/*
 * Integer codes for the lifecycle of a server connection, with two helpers that group them into a
 * connected-or-connecting set and a disconnected set.
 */
package tv.evs.lsmTablet.connectionService;

import tv.evs.android.util.EnumSet;

public class ServerConnectionStatus extends EnumSet
{
	public final static int ConnectionPending 				= 0;
	public final static int Connecting 						= 1;
	public final static int SynchronizationInProgress 		= 2;
	public final static int Synchronized 					= 3;
	public final static int DisconnectionPending 			= 4;
	public final static int Disconnected					= 5;
	public final static int SynchronizationLost 			= 6;
	public final static int ConnectionError 				= 7;
	
	
	/**
	 * True for pending, connecting, synchronizing, synchronized and sync lost, so lost
	 * synchronisation still counts as connected. Any other code, including unknown values, gives
	 * false.
	 */
	public static boolean isConnectedOrConnecting(int _serverConnectionStatus)
	{
		boolean result = false;
		
		switch (_serverConnectionStatus)
		{
			case ServerConnectionStatus.ConnectionPending:
			case ServerConnectionStatus.Connecting:
			case ServerConnectionStatus.SynchronizationInProgress:
			case ServerConnectionStatus.Synchronized:
			case ServerConnectionStatus.SynchronizationLost:
				result = true;
				break;
		
			default:
				break;
		}
		return result;
	}

	/**
	 * True only for Disconnected and ConnectionError; DisconnectionPending falls in neither
	 * helper's set.
	 */
	public static boolean isDisconnected(int _ServerConnectionStatus)
	{
		boolean result = false;
		
		switch (_ServerConnectionStatus)
		{
			case ServerConnectionStatus.Disconnected:
			case ServerConnectionStatus.ConnectionError:
			
				result = true;
				break;
		
			default:
				break;
		}
		return result;
	}
}
