package tv.evs.lsmTablet.settings;

import tv.evs.multicamGateway.data.server.Controller;
import tv.evs.multicamGateway.data.server.Server;

/**
 * This listener is notified when a remote LSM is to be connected to.
 */
public interface OnConnectToRemoteLsmListener {

    /**
     * A remote LSM has been selected for being connected to.
     *
     * @param pServer     the selected server.
     * @param pController the selected controller.
     */
    void connectToRemoteLsm(Server pServer, Controller pController);

}
