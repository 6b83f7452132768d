package tv.evs.multicamGateway.data.server;

/**
 * This class groups a {@link Server} and it's the number of remotes that may
 * be used to control the LSM modes.
 */
public class DiscoveredServer {

	private Server server;

	/**
	 * Stays 0 with the default constructor; server is then null and every getter that delegates to
	 * it throws NullPointerException.
	 */
	private int nbRemote = 0;

	/** Constructor method. */
	public DiscoveredServer() {
		super();
	}

	/**
	 * Constructor method with arguments
	 * 
	 * @param server
	 *            a {@link Server}
	 */
	public DiscoveredServer(Server server) {
		this.server = server;
		// Read once here; later changes on the server are not reflected. A null server throws
		// NullPointerException.
		nbRemote = server.getNbControllers_obsolete();
	}

	/**
	 * Returns the number of remotes available to control the LSM modes.
	 * 
	 * @return an integer value {@code int}
	 */
	public int getNbRemote() {
		return nbRemote;
	}

	/**
	 * Returns the server unique identifier
	 * 
	 * @return a long value {@code long}
	 */
	public long getServerId() {
		return server.getSerialNumber();
	}

	/**
	 * Returns the server
	 * 
	 * @return a {@link Server}
	 */
	public Server getServer() {
		return server;
	}

	/**
	 * Returns the user description of the found Server
	 * 
	 * @return a String {@code String}
	 */
	public String getDescription() {
		return server.getDescription();
	}

	/**
	 * Returns the IP address of the MTPC service running on the found server.
	 * 
	 * @return the address as an {@code Object}
	 */
	public Object getMtpcIpAddress() {
		return server.getMtpcIpAddress();
	}

	/**
	 * Returns the base configuration of the found server (see {@link BaseConfig}).
	 * 
	 * @return an integer value {@code int}
	 */
	public int getBaseConfig() {
		return server.getBaseConfig();
	}

	@Override
	public String toString() {
		String text = server.toString();

		// Example: "<server text> - #RemoteLSM: 2".
		text += " - #RemoteLSM: " + Integer.toString(nbRemote);
		return text;
	}
}
