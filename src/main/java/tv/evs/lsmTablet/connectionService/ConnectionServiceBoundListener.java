package tv.evs.lsmTablet.connectionService;

/**
 * specific listener for connection to the connection service.
 */
public interface ConnectionServiceBoundListener
{
	/**
	 * Method triggered whenever the connection service is bound
	 * @param _connectionService : the newly bound connection service
	 */
	public void onConnectionServiceBound(ConnectionService _connectionService);
	
	/**
	 * Method triggered whenever the connection service is unbound
	 */
	public void onConnectionServiceUnBound();
}
