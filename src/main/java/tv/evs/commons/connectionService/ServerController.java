package tv.evs.commons.connectionService;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.configuration.GlobalConfigData;
import tv.evs.configuration.ConnectionProcessState;
import tv.evs.epsioFxGateway.data.EpsioFxServer;
import tv.evs.lsmTablet.server.IServerController;
import tv.evs.multicamGateway.ProductVersion;
import tv.evs.multicamGateway.Session;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.channels.PlayerStatus;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.data.config.VideoFormat;
import tv.evs.multicamGateway.data.server.Controller;
import tv.evs.multicamGateway.data.server.DiscoveredServer;
import tv.evs.multicamGateway.data.server.LsmRemoteState;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.serverConfig.ConfigParamValues;
import tv.evs.multicamGateway.serverConfig.ServerConfigController;

/**
 * @brief Server controller for connection service.
 */
public class ServerController implements ConnectionServiceBoundListener, IServerController
{
	public static final String TAG = "ServerController";
	
	/**
	 * Null means the service is not bound. Every delegating method checks this except
	 * getMulticamVersion and getSerialNumber, which need a bound service.
	 */
	private ConnectionService connectionService = null; // Connection service
	private ServerControllerReadyObservable serverControllerReadyObservable = new ServerControllerReadyObservable();
	private ServerConfigController serverConfigController = new ServerConfigController();
	
	/**
	 * Get player state for controlled player at index.
	 * @param index
	 * @return null if index out of bound or no clip is on air with status 4.
	 */
	public PlayerState getControlledPlayerState( int index )
	{
		HashMap<ChannelId,PlayerState> playerStates = getLocalServerPlayerStates ();
		List<Player> playerList = getCtrlPgms ();
		
		PlayerState playerState;
		
		// When the service is unbound getCtrlPgms returns an empty list, so this test fails and
		// the null map from getLocalServerPlayerStates is never read.
		if ( playerList != null && playerList.size() > index )
		{
			playerState = playerStates.get ( playerList.get( index ).getId() );
			// Only a player with an on-air clip id and status 4 is returned; any other state gives
			// null.
			if ( playerState != null && playerState.getUmIdClipOnAir() != null && playerState.getPlayerStatus() == PlayerStatus.PlayerStatusReady )
			{
				return playerState;
			}
		}
		
		return null;
	}
	
	/**
	 * Get a server only if it is currently connected.
	 * @param serverId
	 * @return the local server if the server is unknown or not connected.
	 */
	public Server getConnectedServer( int serverId )
	{		
		ServerConnectionState connectionState;
		Server server = null;
		
		// Ids of zero or below skip the lookup and go straight to the local server.
		if ( serverId > 0 )
		{
			connectionState = getServerConnectionState( serverId ); 
			// Only status 3 counts as connected; any other status, or an unknown id, falls back to
			// the local server.
			if ( connectionState != null && connectionState.getServerConnectionStatus() == 3 )
			{
				server = connectionState.getServer();
			}
		}
		
		if ( server == null )
		{
			// Try for local server if controlled player are local for example.
			server = getLocalServer();
		}
			
		// Still null when the service is unbound, because getLocalServer then returns null.
		return server;
	}
	
	@Override
	public void onConnectionServiceBound( ConnectionService connectionService )
	{
		// The reference is set before observers are told, so an observer can call through this
		// controller as soon as it receives true.
		this.connectionService = connectionService;
		
		serverControllerReadyObservable.onServiceBoundChanged( true );
	}
	
	@Override
	public void onConnectionServiceUnBound()
	{
		// Cleared before notifying, so observers receiving false already see every delegating call
		// return its unbound default.
		this.connectionService = null;
		
		serverControllerReadyObservable.onServiceBoundChanged( false );
	}
	
	public boolean isConnectionServiceBound()
	{
		return connectionService != null;
	}
	
	/**
	 * Attach the ServerControllerBound event.
	 * @param observer argument of observer is a boolean telling when true service is bound. False otherwise
	 */
	public void addServerControllerReadyObserver( final Observer observer )
	{
		serverControllerReadyObservable.addObserver( observer );
	}
	
	public void deleteServerControllerReadyObserver( final Observer observer )
	{
		serverControllerReadyObservable.deleteObserver( observer );
	}
	
	@Override
	public Server getLocalServer()
	{
		return connectionService != null ?  connectionService.getLocalServer() : null;
	}
	
	@Override
	public boolean isLocal( int serverId )
	{
		return connectionService != null ?  connectionService.isLocal( serverId ) : false;
	}
	
	public ProductVersion getMulticamVersion( int serverId )
	{
		return connectionService.getMulticamVersion( serverId );
	}
	
	public Player GetFirstControlledPlayer()
	{
		List<Player> lstPlayerUm = getCtrlPgms();
		// Safe while unbound, since getCtrlPgms then returns an empty list.
		if( lstPlayerUm.size() > 0 )
			return lstPlayerUm.get( 0 );
		
		return null;
	}
	
	/**
	 * Check the player's VITC timecode setting on the local server.
	 * @param player
	 * @return true if the setting value is 2, null if the setting is unknown.
	 */
	public Boolean checkMulticamTimecodeSettingsForEpsioFxServer( Player player )
	{
		if ( isLocalServerSynchronized() )
		{
			Server localServer = getLocalServer();
			// For example, an HD video format and player number 3 give the key
			// "CFG_PARAM_HD_VITC_TC_PGM_3".
			String scope = "CFG_PARAM_" + ( VideoFormat.isVideoModeHd( getLocalServerConfiguration().getServerConfig().getVideoFormat() ) ? "HD" : "SD" ) + "_VITC_TC_PGM_";
			String code = scope + player.getId().getNumber();
			ConfigParamValues config = serverConfigController.getConfigValue( localServer, code );
			
			if ( config != null )
			{
				// The same key is used both to fetch the parameter and to read its value.
				long value = config.getLongValue( code );
				// Only 2 gives true; any other known value gives false. Null is kept for "not
				// synchronized" or "no such parameter".
				return value == 2L;
			}
		}
		
		return null;
	}
	
	/**
	 * Connect to an Epsio fx server.
	 * @param epsioDesc
	 * @param canBeRemote
	 * @param timecodeSourceStr
	 */
	public boolean ConnectToEpsioFxServer( String epsioDesc, boolean canBeRemote, String timecodeSourceStr )
	{
		return connectionService != null ?  connectionService.ConnectToEpsioFxServer( epsioDesc, canBeRemote, timecodeSourceStr ) : false;
	}
	
	/**
	 * Return true if the Epsio fx server state is known and not disconnected, else false
	 */
	public boolean isEpsioFxServerConnected()
	{
		EpsioFxServerState epsioState =  getEpsioFxServerState();
		return epsioState != null && !epsioState.isDisconnected();
	}
	
	/**
	 * Indicates whether the fx server is synchronised.
	 * @return <b>true</b> if the fx server is synchronized, <b>false</b> otherwise.
	 */
	public boolean isEpsioFxServerSynchronized()
	{
		EpsioFxServerState epsioState =  getEpsioFxServerState();        
		return epsioState != null && epsioState.isSynchronized();
	}
	
	/**
	 * Indicates whether the fx server is synchronizing.
	 * @return <b>true</b> if the fx server is synchronizing, <b>false</b> otherwise.
	 */
	public boolean isEpsioFxServerSynchronizing()
	{        
		EpsioFxServerState epsioState =  getEpsioFxServerState();
		return epsioState != null && epsioState.isSynchronizing();        
	}
	
	/**
	 * Get the value of the connected Epsio
	 */
	public EpsioFxServer getEpsioFxServer()
	{
		return connectionService != null ?  connectionService.getEpsioFxServer() : null;
	}
	
	/**
	 * Get Epsio server state.
	 */
	public EpsioFxServerState getEpsioFxServerState()
	{
		return connectionService != null ?  connectionService.getEpsioFxServerState() : null;
	}
	
	/**
	 * Check if Epsio has been connected.
	 */
	public boolean hasEpsioFxServerBeenConnected()
	{
		return connectionService != null ?  connectionService.hasEpsioFxServerBeenConnected() : false;
	}
	
	/**
	 * Get local server configuration.
	 */
	public GlobalConfigData getLocalServerConfiguration()
	{
		Server localServer = getLocalServer();
		return localServer != null ? getServerConfiguration( localServer.getSerialNumber() ) : null;
	}
	
	/**
	 * Get server configuration.
	 * @param serialNumber
	 */
	public GlobalConfigData getServerConfiguration( int serialNumber )
	{
		return connectionService != null ?  connectionService.getServerGlobalConfig( serialNumber ) : null;
	}
	
	/**
	 * Get local server player state map.
	 */
	public HashMap<ChannelId,PlayerState> getLocalServerPlayerStates()
	{
		return connectionService != null ?  connectionService.getLocalServerPlayerStates() : null;
	}
	
	/**
	 * Get local server connection state
	 */
	@Override
	public ServerConnectionState getLocalServerConnectionState()
	{
		return connectionService != null ?  connectionService.getLocalServerConnectionState() : null;
	}

	public ServerConnectionState getServerConnectionState( int serialNumber )
	{
		return connectionService != null ?  connectionService.getServerConnectionState( serialNumber ) : null;
	}
	
	/**
	 * Disconnect local server
	 */
	public void disconnectLocalServer()
	{
		if( connectionService != null )
		{
			connectionService.disconnectLocalServer();
		}
	}
	
	/**
	 * Return true if the local server is synchronized.
	 * @return <b>true</b> if local server is synchronized, <b>false</b> otherwise.
	 */
	public boolean isLocalServerSynchronized()
	{
		return connectionService != null ?  connectionService.isLocalServerSynchronized() : false;        
	}
	
	/**
	 * Return true if the local server is connected.
	 * @return <b>true</b> if local server is connected, <b>false</b> otherwise.
	 */
	public boolean isLocalServerConnected()
	{
		return connectionService != null ?  connectionService.isLocalServerConnected() : false;
	}
	
	/**
	 * Return true if the network is available
	 */
	public boolean isNetworkAvailable()
	{
		return connectionService != null ?  connectionService.isNetworkAvailable() : false;
	}
	
	/**
	 * Return true if the local server has been connected ( at least one time ).
	 */
	public boolean hasLocalServerBeenConnected()
	{
		return connectionService != null ?  connectionService.hasLocalServerBeenConnected() : false;
	}
	
	/**
	 * Connect local server.
	 * @param address
	 * @param serialNumber
	 */
	@Override
	public void connectLocalServer( String address, int serialNumber )
	{
		if( connectionService != null )
		{
			connectionService.connectLocalServer( address, serialNumber );
		}
	}
	
	/**
	 * Connect SDTI server.
	 * @param server
	 */
	@Override
	public void connectSdtiServer( Server server )
	{
		if( connectionService != null )
		{
			connectionService.connectSdtiServer( server );
		}
	}
	
	/**
	 * Get the Lsm associated to the tablet.
	 * @return the associated Lsm 
	 */
	public Controller getAssociatedLsm()
	{
		return connectionService != null ?  connectionService.getAssociatedLsm() : null;            
	}
	
	/**
	 * Get controlled player list.
	 */
	public List<Player> getCtrlPgms()
	{
		List<Player> lst = new ArrayList<Player>();
		// Unbound gives an empty list rather than null, so callers can read size directly.
		return connectionService != null ?  connectionService.getCtrlPgms() : lst;
	}

	/**
	 * Get Lsm remote state
	 */
	public LsmRemoteState getLsmRemoteState()
	{
		LsmRemoteState remoteState = connectionService != null ?  connectionService.getLsmRemoteState() : null;
		if ( remoteState != null )
		{
			EvsLog.d( TAG, "Get Lsm remote state, server " + remoteState.toString() );
		}
		return remoteState;
	}
	
	/**
	 * Get list of discovered servers.
	 */
	@Override
	public List<DiscoveredServer> getDiscoveredServers()
	{
		List<DiscoveredServer> list = new ArrayList<DiscoveredServer>();
		// Empty list when unbound, never null.
		return connectionService != null ?  connectionService.getDiscoveredServers() : list;
	}
	
	/**
	 * Check whether playlists are allowed on the server.
	 * @param server
	 */
	public static boolean isPlaylistAllowed( Server server )
	{
		// Static, so it works whether or not the service is bound.
		return ConnectionService.isPlaylistAllowed( server );
	}
	
	/**
	 * Get all connected servers.
	 */
	public SparseArray<Server> getAllConnectedServers()
	{
		// Empty array when unbound, never null.
		return connectionService != null ?  connectionService.getAllConnectedServers() : new SparseArray<Server>();
	}
	
	@Override
	public SparseArray<ServerConnectionState> getConnectionStateOfAllServers()
	{
		SparseArray<ServerConnectionState> connections = new SparseArray<ServerConnectionState>();
		// Empty array when unbound, never null.
		return connectionService != null ? connectionService.getConnectionStateOfAllServers() : connections;
	}
	
	public int getSerialNumber( int handle )
	{
		return connectionService.getSerialNumber( handle );
	}
	
	/**
	 * Get session information about the session of the given serial number
	 * @param index: serial number of the concerned server
	 * @return the session, or a new Session if connectionService is not bound or returns none.
	 */
	public Session getSession( final int index )
	{
		Session session = connectionService != null ?  connectionService.getSession( index ) : null;
		// Never returns null: an unbound service or a missing session yields a fresh Session.
		return session == null ? new Session() : session;
	}
	
	/**
	 * Ask connectionService to refresh the keywords
	 */
	public boolean RefreshKeywords()
	{
		return connectionService != null ? connectionService.RefreshKeywords() : false;        
	}
	
	/**
	 * Get the existing keyword file names
	 * @return list of keywordfile names
	 */
	public ArrayList<String> GetKeywordFileNames()
	{
		// Unlike the list getters above, this gives null when unbound.
		return connectionService != null ? connectionService.GetKeywordFileNames() : null;
	}
	
	/**
	 * Get keywords from a file, could be null
	 * @param fileName
	 * @return the list of keyword
	 */
	public ArrayList<Keyword> GetKeywords( final String fileName )
	{
		// Null when unbound, as for GetKeywordFileNames.
		return connectionService != null ? connectionService.GetKeywords( fileName ) : null;
	}
	
	/**
	 * Get the current server Connection mode
	 * @return default value 0
	 */
	@Override
	public int getServerConnectionMode()
	{
		// 0 is the mode reported while the service is unbound.
		return connectionService != null ? connectionService.getServerConnectionMode() : 0;
	}
	
	/**
	 * Return true if a clip is pending.
	 */
	public boolean isClipPending()
	{
		return connectionService != null ? connectionService.isClipPending() : false;
	}
	
	/**
	 * Get pending clip if exists
	 * @return clip or null if there is no PendingClip.
	 */
	public Clip getPendingClip()
	{
		return connectionService != null ? connectionService.getPendingClip() : null;
	}
	
	/**
	 * Selects the page and bank on the given server.
	 * @param serialNumber
	 * @param pageId
	 * @param bankId
	 */
	public void selectPageBankServer( final int serialNumber, int pageId, int bankId )
	{
		if( connectionService != null )
		{
			connectionService.selectPageBankServer( serialNumber, pageId, bankId );
		}
		else
		{
			EvsLog.d( TAG, "Connection service not bound" );
		}
	}
	
	/**
	 * Adds a notification received observer ( server to device ).
	 * @param observer
	 */
	public void addNotificationDispatchedObserver( final Observer observer )
	{
		if( connectionService != null )
		{
			connectionService.addNotificationObserver( observer );
		}
	}
	
	/**
	 * Remove notification received observer ( server to device )
	 * @param observer
	 */
	public void removeNotificationDispachedObserver( final Observer observer )
	{
		if( connectionService != null )
		{
			connectionService.removeNotificationObserver( observer );
		}
	}
	
	/**
	 * Adds a connection process status observer
	 * @param observer : observer to add
	 */
	public void addConnectionProcessStatusObserver( final Observer observer )
	{
		if( connectionService != null )
		{
			connectionService.addConnectionProcessStatusObserver( observer );
		}
	}
	
	/**
	 * Remove a connection process status observer
	 * @param observer : observer to remove
	 */
	public void removeConnectionProcessStatusObserver( final Observer observer )
	{
		if( connectionService != null )
		{
			connectionService.removeConnectionProcessStatusObserver( observer );
		}
	}
	
	
	/**
	 * Get the current connection process status
	 */
	public ConnectionProcessState getConnectionProcessState()
	{
		return connectionService != null ? connectionService.getConnectionProcessState() : null;
	}
	
	/**
	 * Stop the connection process
	 */
	public void stopConnectionProcess()
	{
		if( connectionService != null )
		{
			connectionService.stopConnectionProcess();
		}
	}
	
	
	/**
	 * Check if a clip can be edited remotely.
	 * Will not check CTRL status.
	 * @param clip
	 * @param serverDescription get server name if message in user feedback is needed.
	 */
	public boolean isClipByNetworkAllowed( Clip clip, StringBuilder serverDescription )
	{
		// Clips on the local server are always allowed. Clips on another server need that server's
		// operation config to allow clip editing by network. Without a local server nothing is
		// allowed.
		boolean allowed = true;
		
		Server localServer = getLocalServer();
		if( localServer != null )
		{
			if( clip.getServerId() != localServer.getSerialNumber() )
			{
				GlobalConfigData configData = getServerConfiguration( clip.getServerId() );
				allowed = configData != null && configData.getOperationConfig() != null && configData.getOperationConfig().isClipEditByNetwork();                
			}
		}
		else
		{
			allowed = false;
		}
		
		// The description is appended only on refusal and only when the clip's server is known;
		// existing builder content is kept.
		if ( ! allowed && serverDescription != null )
		{
			ServerConnectionState serverConnectionState = getServerConnectionState( clip.getServerId() );
			if ( serverConnectionState != null && serverConnectionState.getServer() != null )
				serverDescription.append( serverConnectionState.getServer().getDescription() );
		}
		
		return allowed;
	}
	
	/**
	 * Check if all clips of the list can be edited remotely.
	 * @param list
	 * @return true if all clips are allowed, false at the first failure.
	 * @param serverDescription get server name if message in user feedback is needed.
	 */
	public boolean isClipByNetworkAllowed( List<Clip> list, StringBuilder serverDescription )
	{
		// An empty list gives true. The loop stops at the first refusal, so serverDescription gets
		// at most that one clip's server description.
		for ( int i = 0; i< list.size(); ++i )
		{
			Clip clip =list.get( i );
			
			if ( !isClipByNetworkAllowed( clip, serverDescription ) )
				return false;
		}
		return true;
	}

	/**
	 * Internal Observer to notify when the server controller is ready ( serviceBound).
	 */
	public class ServerControllerReadyObservable extends Observable
	{
		public void onServiceBoundChanged( Boolean bound )
		{
			// Observable.notifyObservers delivers nothing unless the changed flag is set, so this
			// must come first. Observers receive the bound flag as a Boolean.
			this.setChanged();
			notifyObservers( bound );
			this.clearChanged();
		}
	}   
}
