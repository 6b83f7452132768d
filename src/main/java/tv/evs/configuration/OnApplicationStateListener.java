package tv.evs.configuration;

import tv.evs.commons.connectionService.ServerConnectionState;

/**
 * ConfigurationService implements this and forwards every call to its ConfigurationController.
 */
interface OnApplicationStateListener {

    /**
     * Server connection state has changed.
     */
    public void onLocalServerConnectionStateChange(ServerConnectionState state);

    /**
     * Application service started or stopped.
     */
    public void onApplicationStateChanged(int applicationState);

    /**
     * Stop connection process to an XT or an LSM server.
     */
    public void stopConnectionProcess();

    /**
     * Get the current state of connection to an XT or an LSM server.
     * 
     * @return Connection XT or an LSM server state.
     */
    public ConnectionProcessState getConnectionProcessState();

}
