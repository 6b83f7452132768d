package tv.evs.commons.connectionService;

import java.util.List;

import tv.evs.configuration.ConnectionProcessState;
import tv.evs.multicamGateway.data.server.DiscoveredServer;

/**
 * Operations a connection sink provides: forcing a local server connection, listing discovered
 * servers, giving the local server state and receiving connection process changes.
 */
public interface IConnectSink {

    /**
     * Force connection to a given server
     *
     * @param serverName the server name to connect
     * @param port the server connection port
     */
    public void connectLocalServer(String serverName, int port);

    /**
     * Get list of server discovered
     *
     * @return the discovered servers
     */
    public List<DiscoveredServer> getDiscoveredServers();

    /**
     * Get local server connection state
     *
     * @return the local server connection state
     */
    public ServerConnectionState getLocalServerConnectionState();

    /**
     * Notify a change of the connection process status
     *
     * @param connectionProcessState
     */
    public void notifyConnectionprocessStatusChange(ConnectionProcessState connectionProcessState);
}
