/*
 * Shows a dialog listing servers so the user can pick one or several, optionally with a page for
 * each, and reports the choice to a listener. newInstance stores the parameters as fragment
 * arguments. onCreateView rebuilds the parameters from those arguments, seeds the adapter with the
 * previously selected servers, and registers three notification observers; onDestroyView removes
 * them again. The adapter reports selection changes back through onServerSelectionChange, which
 * enables or disables the OK button. onClick then hands either the checked servers or the
 * highlighted row to the OnServersSelectedListener.
 */
package tv.evs.lsmTablet.server;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.lsmTablet.IControllerProvider;
import tv.evs.lsmTablet.LsmTabletActivity;
import tv.evs.lsmTablet.R;
import tv.evs.multicamGateway.data.server.DiscoveredServer;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;

public class ServersListDialogFragment extends EvsDialogFragment
        implements EvsDialog.OnClickListener, ServersListAdapter.OnServerSelectionChangeListener {

    /**
     * Delegates to the activity's server controller, resolved lazily. The connection states
     * come from the parameters' servers when any are given.
     */
    private IServerController mServerController = new IServerController() {

        // Fetched from the hosting activity on first use by each method, so the activity must
        // implement IControllerProvider.
        private ServerController serverController = null;

        @Override
        public SparseArray<ServerConnectionState> getConnectionStateOfAllServers() {
            if (serverController == null) {
                serverController = ((IControllerProvider) getActivity()).getServerController();
            }
            SparseArray<ServerConnectionState> globalParamsServer = mGlobalParams.getServers();
            return globalParamsServer == null || globalParamsServer.size() == 0 ?
                    serverController.getConnectionStateOfAllServers() :
                    globalParamsServer;
        }

        @Override
        public boolean isLocal(int serialNumber) {
            if (serverController == null) {
                serverController = ((IControllerProvider) getActivity()).getServerController();
            }
            return serverController.isLocal(serialNumber);
        }

        @Override
        public int getServerConnectionMode() {
            if (serverController == null) {
                serverController = ((IControllerProvider) getActivity()).getServerController();
            }
            return serverController.getServerConnectionMode();
        }

        @Override
        public void connectSdtiServer(Server server) {
            if (serverController == null) {
                serverController = ((IControllerProvider) getActivity()).getServerController();
            }
            serverController.connectSdtiServer(server);
        }

        @Override
        public List<DiscoveredServer> getDiscoveredServers() {
            return null;
        }

        @Override
        public ServerConnectionState getLocalServerConnectionState() {
            return null;
        }

        @Override
        public Server getLocalServer() {
            if (serverController == null) {
                serverController = ((IControllerProvider) getActivity()).getServerController();
            }
            return serverController.getLocalServer();
        }

        @Override
        public void connectLocalServer(String serverName, int serverGroupId) {
            if (serverController == null) {
                serverController = ((IControllerProvider) getActivity()).getServerController();
            }
            serverController.connectLocalServer(serverName, serverGroupId);
        }
    };

    /**
     * Keys the result by a running index from 0, not by serial number, and skips local servers.
     * Known states are copied from serversCs, and unknown servers get a fresh default state.
     * Example: servers [A local, B known, C unknown] give {0: B's stored state, 1: new state for
     * C}.
     */
    public static SparseArray<ServerConnectionState> buildServerConnectionState(ServerController serverController, List<DiscoveredServer> servers, SparseArray<ServerConnectionState> serversCs) {

        SparseArray<ServerConnectionState> array = new SparseArray<ServerConnectionState>(servers.size());

        int j = 0;

        for (DiscoveredServer discoveredServer : servers) {

            if (!serverController.isLocal(discoveredServer.getServer().getSerialNumber())) {

                if (serversCs.get(discoveredServer.getServer().getSerialNumber()) != null) {
                    array.put(j, serversCs.get(discoveredServer.getServer().getSerialNumber()));
                    j++;
                } else {
                    array.put(j, new ServerConnectionState(discoveredServer.getServer(), null, 0, 8, 0));
                    j++;
                }

            }
        }
        return array;
    }

    private ServersListAdapter serversListAdapter;

    private ServersListView serversListView;

    private DialogInterface.OnDismissListener onDismissListener;
    private OnServersSelectedListener onServersSelectedListener;


    // Parameters read from the fragment arguments
    private ServerSelectorParameters mGlobalParams = null;

    /**
     * The parameters travel as fragment arguments, so onCreateView rebuilds them from the bundle.
     * Android keeps these arguments when it recreates the fragment.
     */
    public static ServersListDialogFragment newInstance(ServerSelectorParameters params) {
        ServersListDialogFragment fragment = new ServersListDialogFragment();

        fragment.setArguments(params.buildBundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, getTheme());
    }

    /**
     * The listener is invoked from onDismiss after the base class handles the dismissal.
     */
    public void setOnDissmissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LsmTabletActivity activity = (LsmTabletActivity) getActivity();

        // copies the bundle
        mGlobalParams = new ServerSelectorParameters(getArguments());

        SparseArray<SelectableServer> map = new SparseArray<SelectableServer>();

        // Server controller
        ServerController serverController = activity.getServerController();

        // Connection states of all servers, by serial number
        SparseArray<ServerConnectionState> serversCS = serverController.getConnectionStateOfAllServers();

        // Each selected entry is 3 ints: serial number, selected flag, page
        int[] selectedServers = mGlobalParams.getSelectedServersAndPages();
        // Integer division drops a trailing partial triple. For example, 7 ints give 2 entries.
        int nbSelectedServers = selectedServers.length / 3;

        // A selected serial number with no connection state is dropped. Example: {12,1,3, 40,0,0},
        // with only 12 known, yields one entry: serial 12, selected, page 3.
        for (int selectedServerIdx = 0; selectedServerIdx < nbSelectedServers; ++selectedServerIdx) {

            final int selServerIdx = selectedServerIdx * 3;
            final int selectedServerSerialNumber = selectedServers[selServerIdx];

            ServerConnectionState connectionState = serversCS.get(selectedServerSerialNumber);
            if (connectionState != null) {
                boolean isSelected = (selectedServers[selServerIdx + 1] > 0);
                int selectedPage = selectedServers[selServerIdx + 2];
                map.put(selectedServerSerialNumber, new SelectableServer(connectionState.getServer(), isSelected, selectedPage));
            }
        }

        serversListAdapter =
                new ServersListAdapter(
                        activity.getDataAccessController(),
                        mServerController,
                        mGlobalParams, map,
                        this);

        // These registrations are undone in onDestroyView, which checks serversListAdapter to know
        // that this code ran.
        activity.getNotificationsController().addSdtiServersEventsObserver(sdtiServerConnectionStatusObserver);
        activity.getNotificationsController().addClipEventsObserver(clipEventsObserver);
        activity.getNotificationsController().addPlaylistEventsObserver(playlistEventsObserver);

        boolean multiChoice = mGlobalParams.getMultichoice();
        // The view installs its own selection listener on the adapter, so it must be built after
        // the adapter.
        serversListView =
                new ServersListView(
                        activity,
                        serversListAdapter,
                        multiChoice);

        return serversListView;
    }

    @Override
    public EvsDialog onCreateDialog(Bundle savedInstanceState) {
        EvsDialog dialog = super.onCreateDialog(savedInstanceState);

        // Title and action buttons
        dialog.setTitle(
                getArguments().getBoolean("multiplechoice") ?
                        R.string.select_lsm_page
                        : R.string.select_lsm);
        dialog.setPositiveButton(R.string.ok, this);
        dialog.setNegativeButton(R.string.cancel, null);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }


    @Override
    public void onDestroyView() {
        if (serversListAdapter != null) {
            LsmTabletActivity activity = (LsmTabletActivity) getActivity();
            activity.getNotificationsController().deleteSdtiServersEventsObserver(sdtiServerConnectionStatusObserver);
            activity.getNotificationsController().deleteClipEventsObserver(clipEventsObserver);
            activity.getNotificationsController().deletePlaylistEventsObserver(playlistEventsObserver);
        }

        super.onDestroyView();
    }

    /**
     * The return value tells the dialog whether to close. Without a listener, the method returns
     * true and reports nothing.
     */
    @Override
    public boolean onClick(EvsDialog dialog, int which) {

        if (onServersSelectedListener != null) {
            int nbSelectedServers = serversListAdapter.getNbSelectedServers();

            // Multiple choice, or anything other than exactly one checked server, goes through the
            // adapter's selection.
            if (mGlobalParams.getMultichoice() || nbSelectedServers != 1) {
                // Pass back the selected servers; the dialog stays open when none is selected
                onServersSelectedListener.onServersSelected(serversListAdapter.getSelectedServers());
                return nbSelectedServers > 0;
            } else {
                // Single choice with one selected server: pass back the highlighted server if there is one
                SelectableServer highlightedServer = serversListView.getCurrentHighLightedSelectableServer();
                if (highlightedServer != null) {
                    ArrayList<SelectableServer> highLightedServer = new ArrayList<SelectableServer>();
                    highLightedServer.add(highlightedServer);
                    onServersSelectedListener.onServersSelected(highLightedServer);
                } else {
                    onServersSelectedListener.onServersSelected(serversListAdapter.getSelectedServers());
                }
            }
        }

        return true;
    }

    /**
     * Enables the positive button only when at least one server is selected.
     */
    @Override
    public void onServerSelectionChange(int nbSelectedServers) {
        // getDialog() is null until the dialog exists, so early selection changes from the adapter
        // are ignored here.
        Dialog dialog = getDialog();
        if (dialog != null) {
            EvsDialog evsDialog = (EvsDialog) dialog;
            evsDialog.getPositiveButton().setEnabled(nbSelectedServers > 0);
        }
    }

    /**
     * Each observer forwards its notification to the adapter only while one exists. The payload is
     * cast to the expected notification type, so any other object would throw ClassCastException.
     */
    private Observer sdtiServerConnectionStatusObserver = new Observer() {
        @Override
        public void update(Observable observable, Object object) {
            if (serversListAdapter != null) {
                serversListAdapter.receiveSdtiServerConnectionStatusNotification((ServerConnectionStatusNotification) object);
            }
        }
    };

    private Observer clipEventsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object object) {
            if (serversListAdapter != null) {
                serversListAdapter.receiveClipNotification((ClipNotification) object);
            }
        }
    };

    private Observer playlistEventsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object object) {
            if (serversListAdapter != null) {
                serversListAdapter.receivePlaylistNotification((PlaylistNotification) object);
            }
        }
    };


    public void setOnServersSelectedListener(OnServersSelectedListener onServersSelectedListener) {
        this.onServersSelectedListener = onServersSelectedListener;
    }

}
