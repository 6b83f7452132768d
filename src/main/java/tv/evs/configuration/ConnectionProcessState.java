/*
 * Holds an immutable snapshot of a connection process: the XT server address, the remote LSM index
 * and a status code that is one of three constants. For example, status 1 makes both
 * isConnectionPending and isActivated true, status 0 makes both false, and any value outside 0–2
 * also makes both false.
 */
package tv.evs.configuration;

public class ConnectionProcessState {

    public static final int STATUS_NOT_ACTIVATED = 0;
    public static final int STATUS_CONNECTION_PENDING = 1;
    public static final int STATUS_ACTIVATED = 2;

    private String xtServerIpAddress = "";
    private int remoteLsmIndex = 0;
    private int status = STATUS_NOT_ACTIVATED;

    public ConnectionProcessState(final String xtServerIpAddress, final int remoteLsmIndex,
            final int status) {
        this.xtServerIpAddress = xtServerIpAddress;
        this.remoteLsmIndex = remoteLsmIndex;
        this.status = status;
    }

    public String getXtServerIpAddress() {
        return xtServerIpAddress;
    }

    public int getRemoteLsmIndex() {
        return remoteLsmIndex;
    }

    public boolean isConnectionPending() {
        return status == STATUS_CONNECTION_PENDING;
    }

    public boolean isActivated() {
        // A pending connection counts as activated, so isActivated is true for status 1 and status
        // 2.
        return status == STATUS_ACTIVATED || status == STATUS_CONNECTION_PENDING;
    }
};
