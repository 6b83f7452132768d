package tv.evs.commons.connectionService;

import tv.evs.android.util.EvsLog;
import tv.evs.epsioFxGateway.data.EpsioFxServer;
import tv.evs.epsioFxGateway.data.EpsioFxServerStatus;

/**
 * The class holding an Epsio FX server informations and the state of the connection
 * with this Epsio FX server.
 *
 */
public class EpsioFxServerState implements Cloneable {
    /**
     * Epsio FX Server Instance
     */
    private EpsioFxServer server = new EpsioFxServer();

    /**
     * Epsio FX Status
     */
    private EpsioFxServerStatus serverStatus = new EpsioFxServerStatus();

    /**
     * Epsio FX Connection status (0: disconnected)
     */
    private int connectionStatus = 0;

    /**
     * The XT server description to the connected EpsioFX server
     */
    private String connectedXtServerDescription = "";

    /**
     * the PGM id to which the Epsio FX server is connected.
     */
    private int connectedPgmId = -1;

    /**
     * The progress percentage of the connection
     */
    private int progressPercentage = -1;

    /**
     * Reference ID of the current synchronized effect
     */
    private String mCurrentSynchronizedEffectId;

    /**
     * For some statuses in which error code has been provided
     */
    private int connectionErrorCode = 0;

    /**
     * Get the server connection status
     * @return the connection status
     */
    public int getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * @return true if the connection is disconnected
     */
    public boolean isDisconnected() {
        // Status 0 is disconnected, 2 synchronizing and 3 synchronized; any other value makes all
        // three of these checks false.
        return connectionStatus == 0;
    }

    /**
     * @return true if the connection is synchronized
     */
    public boolean isSynchronized() {
        return connectionStatus == 3;
    }

    /**
     * @return true if the connection is synchronizing
     */
    public boolean isSynchronizing() {
        return connectionStatus == 2;
    }

    /**
     * Get the server instance
     * @return the epsio fx server
     */
    public EpsioFxServer getServer() {
        return server;
    }

    /**
     * set the server instance
     * @param server the epsio fx server
     */
    public void setServer(EpsioFxServer server) {
        this.server = server;
    }

    /**
     * Update the server status values
     * @param epsioFxServerStatus
     */
    public void setServerStatus(EpsioFxServerStatus epsioFxServerStatus) {
        serverStatus = epsioFxServerStatus;
    }

    /**
     * @return the server status
     */
    public EpsioFxServerStatus getServerStatus() {
        return serverStatus;
    }

    /**
     * set the server connection status
     * @param status the connection status
     */
    public void setConnectionStatus(int status) {
        // Any int is stored as is; only 0, 2 and 3 are recognised by the is... methods.
        connectionStatus = status;
    }

    /**
     * Get pgm id of the currently connected server.
     * @return the pgm id
     */
    public int getConnectedPgmId() {
        // Starts at -1 before any setConnectedPgmId call.
        return connectedPgmId;
    }

    /**
     * Update the currently connected pgm id.
     * @param connectedPgmId
     */
    public void setConnectedPgmId(int connectedPgmId) {
        this.connectedPgmId = connectedPgmId;
    }

    /**
     * Get the name of the currently connected XT
     * @return the XT server description
     */
    public String getConnectedXtServerDescription() {
        return connectedXtServerDescription;
    }

    /**
     * Set the name of the currently connected XT
     * @param connectedXtServerDescription
     */
    public void setConnectedXtServerDescription(String connectedXtServerDescription) {
        this.connectedXtServerDescription = connectedXtServerDescription;
    }

    /**
     * Set the progress percentage of the connection.
     * @param progressPercentage the progress percentage value.
     */
    public void setProgressPercentage(int progressPercentage) {
        this.progressPercentage = progressPercentage;
    }

    /**
     * Get the progress percentage of the connection.
     * @return progressPercentage the progress percentage value.
     */
    public int getProgressPercentage() {
        // Starts at -1 before any progress has been set.
        return progressPercentage;
    }

    public int getConnectionErrorCode() {
        // Starts at 0 and keeps the last value set; changing the connection status does not reset
        // it.
        return connectionErrorCode;
    }

    public void setConnectionErrorCode(int connectionErrorCode) {
        this.connectionErrorCode = connectionErrorCode;
    }

    @Override
    public EpsioFxServerState clone() {
        EpsioFxServerState clone;
        try {
            // Shallow copy: the clone shares the same EpsioFxServer and EpsioFxServerStatus
            // instances, so mutating them through the copy changes the original too. Primitive and
            // String fields are independent. On failure the error is logged and null is returned.
            clone = (EpsioFxServerState) super.clone();
        } catch (CloneNotSupportedException e) {
            EvsLog.e("EpsioFxServerState", "Clone Error ", e);
            clone = null;
        }
        return clone;
    }

    public void setCurrentSynchronizedEffectId(String currentSynchronizedEffectId) {
        this.mCurrentSynchronizedEffectId = currentSynchronizedEffectId;
    }

    public String getCurrentSynchronizedEffectId() {
        return mCurrentSynchronizedEffectId;
    }

}
