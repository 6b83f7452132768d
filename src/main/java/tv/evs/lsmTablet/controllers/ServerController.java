package tv.evs.lsmTablet.controllers;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.Session;
import tv.evs.clientMulticam.data.channels.ChannelId;
import tv.evs.clientMulticam.data.channels.PlayerState;
import tv.evs.clientMulticam.data.clip.Clip;
import tv.evs.clientMulticam.data.config.GlobalConfig;
import tv.evs.clientMulticam.data.server.Controller;
import tv.evs.clientMulticam.data.server.LsmRemoteState;
import tv.evs.clientMulticam.data.server.Server;
import tv.evs.lsmTablet.connectionService.ConnectionService;
import tv.evs.lsmTablet.connectionService.ConnectionServiceBoundListener;
import tv.evs.lsmTablet.connectionService.ServerConnectionState;

/**
 * Front for the ConnectionService. Every call checks the binding first. When unbound, it returns
 * null, false, 0 or an empty result instead of throwing.
 */
public class ServerController implements ConnectionServiceBoundListener
{
    public static final String TAG = "ServerController";
    
	private ConnectionService connectionService = null;
	/**
	 * Tells observers whether the service is bound (TRUE) or unbound (FALSE).
	 */
	private ServerControllerReadyObservable serverControllerReadyObservable = new ServerControllerReadyObservable();
	
	@Override
	public void onConnectionServiceBound(ConnectionService _connectionService)
	{
		// Set before notifying, so observers reacting to TRUE can already call through.
		connectionService = _connectionService;
		serverControllerReadyObservable.onServiceBoundChanged(Boolean.TRUE);
	}

	@Override
	public void onConnectionServiceUnBound()
	{
		// Cleared before notifying, so calls made by observers get the unbound defaults.
		connectionService = null;
		serverControllerReadyObservable.onServiceBoundChanged(Boolean.FALSE);
	}
	
	public boolean isConnectionServiceBound()
	{
		return (connectionService != null);
	}
	
	public void addServerControllerReadyObserver(final Observer _observer)
	{
		serverControllerReadyObservable.addObserver(_observer);
	}
	
	public void deleteServerControllerReadyObserver(final Observer _observer)
	{
		serverControllerReadyObservable.deleteObserver(_observer);
	}
	
	/**
     * Get the local server
     * @return the local server
     */
    public Server getLocalServer()
    {
    	return (connectionService != null) ? connectionService.getLocalServer() : null;
    }
    
    /**
     * Get the local server configuration
     * @return the local server configuration
     */
    public GlobalConfig getLocalServerConfiguration()
    {
    	GlobalConfig result = null;
    	
    	Server localServer = getLocalServer();
    	
    	if(localServer != null)
    	{
    		// The configuration is looked up by the local server's serial number.
    		result = getServerConfiguration(localServer.getSerialNumber());
    	}
    	
    	return result;
    }
    
    /**
     * Get the server configuration
     * @param _ServerSerialNumber : the id of the server
     * @return the server configuration
     */
    public GlobalConfig getServerConfiguration(int _ServerSerialNumber)
    {
    	return (connectionService != null) ? connectionService.getServerGlobalConfig(_ServerSerialNumber) : null;
    }
    
    /**
     * Get the local server player states
     * @return The local server player states
     */
    public HashMap<ChannelId, PlayerState> getLocalServerPlayerStates()
    {
    	// Null when the service is unbound.
    	return (connectionService != null) ? connectionService.getLocalServerPlayerStates() : null; 
    }
    
    /**
     * Get the local server connection state
     * @return The local server connection state
     */
	public ServerConnectionState getLocalServerConnectionState()
	{
		// Null when unbound, when there is no local server, or when the service has no state for
		// it.
		ServerConnectionState result = null;
		
		
		Server localServer = getLocalServer();
    	
    	if(localServer != null)
    	{
    		result = getServerConnectionState(localServer.getSerialNumber());
    	}
    	
		return result;
	}

	/**
	 * Get server Stdi Number from Serial number
	 * if Serial not found return -1
	 * @param _serverId
	 */
	public int getStdiNumberFromSerialNumber(final int _serverId)
	{
		// Stays -1 when unbound or when no state exists for that serial number.
		int result = -1;

		ServerConnectionState  serverState = (connectionService != null) ? connectionService.getServerConnectionState(_serverId) : null;

		if(serverState != null)
		{

			// Reads the Sdti number from the server held by the state, so the state must carry
			// one.
			result = serverState.getServer().getSdtiNumber();
		}

		return result;
	}
	
    /**
     * Get the connection state of a server
     * @return The connection state of the server
     */
	public ServerConnectionState getServerConnectionState(int _serverId)
	{
		ServerConnectionState result = null;

    	if (connectionService != null)
    	{
    		result = connectionService.getServerConnectionState(_serverId);
    	}
    	
		return result;
	}
	
	
    /**
     * Disconnect the local server
     */
	public void disconnectLocalServer()
	{
		if (connectionService != null)
    	{
    		connectionService.disconnectLocalServer();
    	}
	}
	
	
    /**
     * Is local server connected
     * @return true if the local server is connected
     */
	public boolean isLocalServerConnected()
	{
		boolean result = false;
    	if (connectionService != null)
    	{
    		result = connectionService.isLocalServerConnected();
    	}    	
		return result;
	}
	
    /**
     * Is the network available
     * @return true if the network is available
     */
	public boolean isNetworkAvailable()
	{
		boolean result = false;
    	if (connectionService != null)
    	{
    		result = connectionService.isNetworkAvailable();
    	}    	
		return result;
	}
	
    /**
     * Has the local server been connected
     * @return true if the local server has been connected
     */
	public boolean hasLocalServerBeenConnected()
	{
		boolean result = false;
    	if (connectionService != null)
    	{
    		result = connectionService.hasLocalServerBeenConnected();
    	}    	
		return result;
	}
		
	/**
	 * Connect a local server.
	 * @param _serverToConnect : Server to connect
	 * @param _controllerToUse : Controller to use
	 */
	public void connectLocalServer(final Server _serverToConnect, final Controller _controllerToUse)
    {
        if (connectionService != null)
    	{
    		connectionService.connectLocalServer(_serverToConnect, _controllerToUse);
    	}
    }
	
	/**
	 * Connect an Sdti server.
	 * @param _serverToConnect : Server to connect
	 */
	public void connectSdtiServer(final Server _serverToConnect)
	{
		if (connectionService != null)
    	{    		
    		connectionService.connectSdtiServer(_serverToConnect);
    	}
	}
		
	/**
	 * Get information about the local server
	 * @return The setting of the currently connected local server.
	 */
	public Controller getAssociatedLsm()
	{
		Controller result = null;

    	if (connectionService != null)
    	{
    		result = connectionService.getAssociatedLsm();
    	}    	
		return result;
	}

    /**
     * Null when unbound.
     */
    public LsmRemoteState getLsmRemoteState()
    {
        LsmRemoteState result = null;

        if (connectionService != null)
        {
            result = connectionService.getLsmRemoteState();
        }
        // Logged only when a state is available.
        if (result != null)
        {
            EvsLog.d(TAG,"Get Lsm remote state, server "+result.getServerId()+" page "+result.getPageNumber()+" bank "+result.getBankNumber());
        }

        return result;
    }
	 
	/**
	 * Refresh the list of all discovered servers
	 */
    public List<Server> getDiscoveredServers()
    {
    	// This empty list is returned when the service is unbound.
    	List<Server> result = new ArrayList<Server>();
    	if (connectionService != null)
    	{
    		try
    		{
    			EvsLog.d(TAG, "Refreshing discovered servers...");
        		result = connectionService.getDiscoveredServers();
        		EvsLog.d(TAG, Integer.toString(result.size()) + " servers have been successfully discovered.");
        	}
        	catch (Exception exception)
        	{
        		// The exception is only logged and does not reach the caller.
        		EvsLog.e(TAG, "Refreshing discovered servers failed", exception);
        	}
    	}    	
    	return result;
    }

	
	/**
	 * Get all connected Server on the service
	 * @return A list of connected servers
	 */
	public SparseArray<Server> getAllConnectedServers()
	{
		// Empty when unbound. Otherwise it is replaced by the service's own array.
		SparseArray<Server> servers = new SparseArray<Server>();
        if (connectionService != null)
    	{
            servers = connectionService.getAllConnectedServers();
    	}
        return servers;
	}
	
	
    /**
     * Get the list of all the servers that we want to be connected to with their current status.
     * @return The list of servers as well as their current status. The list is empty if the service is not bound
     */
    public SparseArray<ServerConnectionState> getConnectionStateOfAllServers()
    {
    	
    	// Empty when unbound. Otherwise it is replaced by the service's own array.
    	SparseArray<ServerConnectionState> result = new SparseArray<ServerConnectionState>();
    	
    	
    	if (connectionService != null)
    	{
        	result = connectionService.getConnectionStateOfAllServers();
    	}	
		return result;
    }
    
    
	/**
     * Get the current session
     * @param _serverId id of the server
     * @return The current session instance. An empty instance is returned if the service is not bound.
     */
    public Session getSession(int _serverId)
    {
    	Session session = null;

    	if (connectionService != null)
    	{
    	    session = connectionService.getSession(_serverId);
    	    
    	}
    	
    	// Never returns null: a new empty Session stands in when unbound or when the service
    	// returns none.
    	if (session == null)
    	{
    		session = new Session();
    	}

        return session;
    }
    
    /**
     * Get the server connection mode
     * @return The current server connection mode, 0 if the service is not bound.
     */
    public int getServerConnectionMode()
    {
    	// 0 is returned when unbound.
    	int serverConnectionMode = 0;

    	if (connectionService != null)
    	{
    		serverConnectionMode = connectionService.getServerConnectionMode();
    	}
    	    
        return serverConnectionMode;
    }
    
    
    /**
     * False when unbound.
     */
    public boolean isClipPending()
    {
    	boolean result = false;
    	
    	if (connectionService != null)
    	{
    		result = connectionService.isClipPending();
    	}
    	
    	return result;
    }
	
    
    /**
     * Null when unbound.
     */
    public Clip getPendingClip()
    {
    	Clip result = null;
    	if (connectionService != null)
    	{
    		result = connectionService.getPendingClip();
    	}
    	return result;
    }
    
    
    
    
    /**
     * Select page & bank manually
     * @param _page : page to select
     * @param _bank : bank to select
     * @param _serverId : server to select
     */
    public void selectPageBankServer(int _page, int _bank, int _serverId)
    {
    	if (connectionService != null)
    	{
    		connectionService.selectPageBankServer(_page, _bank, _serverId);
    	}
    	else
    	{
    		// When unbound, the request is dropped and only logged.
    		EvsLog.d(TAG, "Connection service not bound");
    	}
    }
    
    
    
    
    /**
	 * Add notification Observer
	 * @param _observer : the observer you wish to add
	 */
	public void addNotificationDispatchedObserver(final Observer _observer)
	{	
		// Does nothing when unbound, and nothing is kept for later. Observers must be added after
		// binding, which the ready observable signals.
		if (connectionService != null)
    	{
			connectionService.addNotificationObserver(_observer);
    	}
	}
	
	/**
	 * Remove a notification Observer
	 * @param _observer : the observer you wish to remove
	 */
	public void removeNotificationDispachedObserver(final Observer _observer)
	{
		// Does nothing when unbound.
		if (connectionService != null)
    	{
			connectionService.removeNotificationObserber(_observer);
    	}
	}   

	/**
	 * Observable notifies only after setChanged has been called, so each bind change goes through
	 * this method.
	 */
	public class ServerControllerReadyObservable extends Observable
	{
		public void onServiceBoundChanged(final Boolean _ServiceIsBound)
		{
			setChanged();
			notifyObservers(_ServiceIsBound);
			clearChanged();
		}
	}
}
