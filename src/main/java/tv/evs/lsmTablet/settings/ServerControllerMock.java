package tv.evs.lsmTablet.settings;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.lsmTablet.server.IServerController;
import tv.evs.multicamGateway.data.server.Controller;
import tv.evs.multicamGateway.data.server.DiscoveredServer;
import tv.evs.multicamGateway.data.server.Server;

/**
 * Mock implementation of IServerController interface.
 */
public class ServerControllerMock implements IServerController
{
	/**
	 * Sets how many fake servers getDiscoveredServers creates. Loop indexes run from 0 to 19.
	 */
	private static final int	MAX_SERVER_NB	= 20;

	@Override
	public List<DiscoveredServer> getDiscoveredServers()
	{
		final List<DiscoveredServer> result = new ArrayList<DiscoveredServer>();
		for (int i = 0; i < MAX_SERVER_NB; i++)
		{
			Server theServer = new Server();
			// Each name is the same prefix followed by the loop index, so every entry in the list
			// has its own name.
			theServer.setServerName("Roufa" + i);
			theServer.getControllers().add(new Controller());
			theServer.getControllers().add(new Controller());
			theServer.getControllers().add(new Controller());
			theServer.getControllers().add(new Controller());
			result.add(new DiscoveredServer(theServer));
		}
		return result;
	}

	@Override
	public ServerConnectionState getLocalServerConnectionState()
	{
		Server server = new Server();
		server.setServerName("Roufa");
		return new ServerConnectionState(server, null, 0, 8, 0);
	}

	@Override
	public Server getLocalServer()
	{
		// Always null, so any caller that null-checks the local server takes its fallback branch.
		return null;
	}

	@Override
	public void connectLocalServer(String serverName, int controllerNumber)
	{

	}

	@Override
	public void connectSdtiServer(Server server)
	{

	}

	@Override
	public int getServerConnectionMode()
	{
		return 0;
	}

	@Override
	public boolean isLocal(int serverIdOrschemaGroupId)
	{
		// Reports every id as local, whatever value is passed.
		return true;
	}

	@Override
	public SparseArray<ServerConnectionState> getConnectionStateOfAllServers()
	{
		return null;
	}
}
