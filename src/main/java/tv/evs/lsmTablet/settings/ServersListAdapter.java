package tv.evs.lsmTablet.settings;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatus;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.navigation.OnLoadingListener;
import tv.evs.lsmTablet.server.IServerController;
import tv.evs.multicamGateway.data.server.DiscoveredServer;
import tv.evs.multicamGateway.data.server.Server;

/**
 * Simple adapter to display a list of server found on specified network.
 */
public class ServersListAdapter extends BaseAdapter implements OnControllerSelectedListener {

    /**
     * Represent a local request of connection done by the user on a LSM controller of a specific
     * server.
     */
    private class LSMConnectionRequest {

        /**
         * Determine if this connection request, is related to the server in parameter.
         *
         * @return True if the parameter specifies the same server as the initial, else False.
         */
        public boolean isRelatedToServer(Server server) {
            return areServersRelated(_server, server);
        }

        /**
         * Method to give the LSM controller index, concerned by this connection request.
         *
         * @return -1 if no LSM controller is concerned else the controller index.
         */
        public int getLSMIndex() {
            return _LSMIndex;
        }

        /**
         * constructor
         */
        public LSMConnectionRequest(Server server, int LSMIndex) {
            _server = server;
            _LSMIndex = LSMIndex;
        }

        /**
         * The server, prior to the local request.
         */
        private Server _server;

        /**
         * The LSM controller index
         */
        private int _LSMIndex = -1;
    }

    /**
     * Asynchronous task to refresh list of server found on network.
     */
    private class RefreshServerTask extends AsyncTask<Void, Void, List<DiscoveredServer>> {

        @Override
        protected void onPostExecute(List<DiscoveredServer> servers) {
            // A null result keeps the previous list; the view is still refreshed and loading is
            // still reported as ended.
            if (servers != null) {
                discoveredServers = servers;
            }

            notifyDataSetChanged();

            if (onLoadingListener != null) {
                onLoadingListener.onEndLoading();
            }
        }

        @Override
        protected List<DiscoveredServer> doInBackground(Void... params) {
            List<DiscoveredServer> servers = serverController.getDiscoveredServers();

            // Once cancelled, the result never reaches onPostExecute, so the sort is skipped.
            if (isCancelled()) {
                return null;
            }

            // Sort servers alphabetical order
            Collections.sort(servers, new Comparator<DiscoveredServer>() {
                @Override
                public int compare(DiscoveredServer lhs, DiscoveredServer rhs) {
                    // Case-insensitive, so "alpha" sorts before "Beta".
                    return lhs.getDescription().compareToIgnoreCase(rhs.getDescription());
                }
            });

            return servers;
        }
    }

    /**
     * Method to determine if the 2 servers in parameter are the same
     */
    private static boolean areServersRelated(Server s1, Server s2) {
        // Serial numbers are compared only when both are positive; otherwise the MTPC IP addresses
        // decide. Example: serials 0 and 1234 fall back to the addresses, while 1234 and 1234
        // match whatever the addresses are.
        if (s1.getSerialNumber() > 0 && s2.getSerialNumber() > 0) {
            return s1.getSerialNumber() == s2.getSerialNumber();
        } else {
            return s1.getMtpcIpAddress().equals(s2.getMtpcIpAddress());
        }
    }

    // ========================================================================
    // Variables
    // ========================================================================

    /**
     * Represents all servers discovered on network.
     */
    private List<DiscoveredServer> discoveredServers = new ArrayList<DiscoveredServer>();


    /**
     * Current running task (refreshing servers list).
     */
    private AsyncTask<Void, Void, List<DiscoveredServer>> currentTask;

    /**
     * Listener to notify when loading state change.
     */
    private OnLoadingListener onLoadingListener;

    /**
     * Listener pour gérer la sélection d'un contrôleur sur un serveur
     */
    private OnControllerSelectedListener onControllerSelectedListener;

    /**
     * Controlleur du serveur
     */
    private IServerController serverController = null;

    /**
     * Pending connection request done by the user on a LSM controller
     */
    private LSMConnectionRequest lsmConnectionRequest = null;

    // ========================================================================
    // Constructor(s)
    // ========================================================================

    /**
     * Default constructor.
     *
     * @param onLoadingListener The associated listener.
     */
    public ServersListAdapter(OnLoadingListener onLoadingListener, OnControllerSelectedListener listener) {
        this.onLoadingListener = onLoadingListener;
        onControllerSelectedListener = listener;
    }

    // ========================================================================
    // Methods
    // ========================================================================

    /**
     * Initializes adapter.
     *
     * @param serverController The controller to use to manage servers list.
     */
    public void init(ServerController serverController) {
        this.serverController = serverController;

        if (onLoadingListener != null) {
            onLoadingListener.onStartLoading();
        }

        // AsyncTask does not call onPostExecute for a cancelled task, so only the newest refresh
        // replaces the list and ends loading.
        if (currentTask != null) {
            currentTask.cancel(true);
        }

        currentTask = new RefreshServerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public int getCount() {
        return discoveredServers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServerElementView elementView = (ServerElementView) convertView;

        if (elementView == null) {
            elementView = new ServerElementView(parent.getContext());

            // Set only on a fresh view; recycled views already carry this adapter as listener.
            elementView.setOnControllerSelectedListener(this);
        }

        DiscoveredServer item = discoveredServers.get(position);

        elementView.setServer(item);

        // Assigning the good LSM controller
        ServerConnectionState currentConnectionState = this.serverController.getLocalServerConnectionState();
        int activeLSMIndex = -1;
        int connectingLSMIndex = -1;
        // -1 means no controller. The active index is taken only while the local connection is
        // connected or connecting and belongs to this row's server; the connecting index comes
        // only from a pending request for the same server.
        if (currentConnectionState != null
                && ServerConnectionStatus.isConnectedOrConnecting(currentConnectionState.getServerConnectionStatus())
                && areServersRelated(currentConnectionState.getServer(), item.getServer()))
            activeLSMIndex = currentConnectionState.getLSMIndex();
        if (lsmConnectionRequest != null && lsmConnectionRequest.isRelatedToServer(item.getServer()))
            connectingLSMIndex = lsmConnectionRequest.getLSMIndex();
        elementView.setActiveLSMControllers(activeLSMIndex, connectingLSMIndex);

        return elementView;
    }

    /**
     * The request is recorded only while a listener is set, so after stop() a selection is neither
     * forwarded nor remembered. The redraw shows the connecting controller right away.
     */
    public void onControllerSelected(DiscoveredServer server, int controllerIndex) {
        if (onControllerSelectedListener != null) {
            onControllerSelectedListener.onControllerSelected(server, controllerIndex);
            // Remember the request until a matching connection state is received.
            lsmConnectionRequest = new LSMConnectionRequest(server.getServer(), controllerIndex);
        }
        notifyDataSetChanged();
    }

    /**
     * Method to notify the list it needs to update. Filtering the broadcasting connection State.
     */
    public void update(ServerConnectionState connectionState) {
        if (connectionState != null) {
            boolean doUpdate = false;
            // A pending request is cleared only by a state for the same server and the same LSM
            // index; a state for another index on that server leaves it pending.
            if (lsmConnectionRequest != null && lsmConnectionRequest.isRelatedToServer(connectionState.getServer())
                    && lsmConnectionRequest.getLSMIndex() == connectionState.getLSMIndex()) {
                doUpdate = true;
                lsmConnectionRequest = null;
            }
            // The list is redrawn when the pending request just matched, or for any status other
            // than 2; a status of 2 that does not match the pending request causes no redraw.
            if (doUpdate || connectionState.getServerConnectionStatus() != 2)
                notifyDataSetChanged();
        }
    }

    /**
     * Stops adapter
     */
    public void stop() {

        // Releasing the listeners
        onLoadingListener = null;
        // Clearing the listeners keeps a late task result or selection from reaching the owner;
        // onPostExecute and onControllerSelected check for null.
        onControllerSelectedListener = null;

        // Cancelling Asynctask on this object
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }
}
