package tv.evs.lsmTablet.settings;

import tv.evs.multicamGateway.data.server.DiscoveredServer;

/**
 * Listener used to notify that a controller has been selected.
 */
public interface OnControllerSelectedListener {

    /**
     * notifies that a controller has been selected.
     * @param pServer the server associated to the controller.
     * @param pController the controller selected.
     */
    void onControllerSelected(DiscoveredServer pServer, int pController);
}
