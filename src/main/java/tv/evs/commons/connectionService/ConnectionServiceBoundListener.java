package tv.evs.commons.connectionService;

/**
 * Listener called when the connectionService is bound or unbound
 */
public interface ConnectionServiceBoundListener {

	/**
     * Called when the connectionService is bounded
     * @param connectionService
     */
    public void onConnectionServiceBound(ConnectionService connectionService);

    /**
     * Called when the connectionService is unBounded
     */
    public void onConnectionServiceUnBound();
}
