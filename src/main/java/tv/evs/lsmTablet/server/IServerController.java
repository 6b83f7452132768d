package tv.evs.lsmTablet.server;

import android.util.SparseArray;

import java.util.List;

import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.multicamGateway.data.server.DiscoveredServer;
import tv.evs.multicamGateway.data.server.Server;

/**
 * Interface used to separate Server History activity form the real server controller implementation. This way we can use it in different situation and in the test activity.
 */
public interface IServerController {

	/** The list of available servers to connect with.
	 * @return The list of server that can be use to create their array adapters.
	 */
	List<DiscoveredServer> getDiscoveredServers();

	/**
	 * Connect to the given server.
	 * @param server The server to connect.
	 */
	public void connectSdtiServer(Server server);

	/**
	 * Connect to the local host server.
	 */
	public void connectLocalServer(String serverId, int port);

	/**
	 * Get the local server.
	 * @return The local server.
	 */
	public Server getLocalServer();

	/**
	 * Get the connection state of the local server.
	 * @return The local server connection state.
	 */
	public ServerConnectionState getLocalServerConnectionState();

	/**
	 * Indicate the connection mode supported by the controller.
	 * @return The supported mode.
	 */
	public int getServerConnectionMode();

	/**
	 * Get the state of all the server in one time, this is for optimization.
	 * @return A map link serial to connection state.
	 */
	SparseArray<ServerConnectionState> getConnectionStateOfAllServers();

	/**
	 * Indicate if it's the local server, only for GUI so it can be used outside of server controller.
	 * @param pServerSerial The Server to test it.
	 * @return True if it a local
	 */
	public boolean isLocal(final int pServerSerial);

}
