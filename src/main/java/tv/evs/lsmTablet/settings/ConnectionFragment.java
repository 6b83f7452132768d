/*
 * Lets the user pick a server and court from a list and connects the tablet to it, checking for
 * app upgrades first. On creation it registers a network receiver and binds ConnectionService.
 * Once the service is bound, this fragment's ServerController and a notifications dispatcher feed
 * connection-state changes into update, which refreshes the summary text and the list adapter.
 * Choosing a controller starts a background upgrade check, and a dialog then offers to install
 * what was found. Declining, a failed download, or the end of the last install leads to
 * multicamConnect, which connects through the activity's own ServerController on a new thread.
 */
package tv.evs.lsmTablet.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatus;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.navigation.OnLoadingListener;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.lsmTablet.controllers.NotificationsController;
import tv.evs.lsmTablet.upgrade.UpgradeManager;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.multicamGateway.data.server.DiscoveredServer;
import tv.evs.multicamGateway.data.server.Server;

public class ConnectionFragment extends Fragment implements OnLoadingListener, OnControllerSelectedListener
{
    public static final String TAG = "ConnectionFragment";
    private ListView mServersListView;
    private TextView connectionSummaryTextView;
    private ViewSwitcher viewSwitcher;
    private ProgressBar progressBar;
    private TextView progressTextview;
    private ServersListAdapter serversListAdapter;
    protected ServerController _serverController;
    /**
     * Holds the server and court index chosen last; multicamConnect connects to these, and -1
     * stands for no court chosen yet.
     */
    private Server mSelectedServer;
    private int mSelectedRemoteIndex = -1;
    CheckForUpdates mCheckForUpdatesTask;
    private UpgradeManager mUpgradeManager;
    /**
     * Starts true and is cleared in onResume. If an install finishes while the fragment is paused,
     * connectOnResumed defers the connection to the next onResume.
     */
    private boolean paused = true;
    private boolean connectOnResumed = false;
    /**
     * Records whether Ethernet was last seen connected; the receiver acts only when this value
     * flips.
     */
    private boolean mNetworkConnection = false;
    private NotificationsController notificationsDispatcher;
    /**
     * Holds the result of bindService, so onDestroy unbinds even if onServiceConnected never ran.
     */
    private boolean mBindRequested = false;


    private final BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                processConnectionStateChange(context);
            }
        }
    };

    private void processConnectionStateChange(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        // For example, when Ethernet comes up while the flag is false, the flag becomes true and
        // the adapter is re-initialised; a repeated broadcast with the same state does nothing. A
        // connected network that is not Ethernet matches neither branch and leaves the flag
        // unchanged.
        if (info != null && info.getType() == ConnectivityManager.TYPE_ETHERNET && info.isConnected()) {
            // Ethernet having just become connected
            if (!mNetworkConnection) {
                mNetworkConnection = true;
                if(serversListAdapter!=null){
                serversListAdapter.init(_serverController);
            }}
        } else if (info == null || (info.getType() == ConnectivityManager.TYPE_ETHERNET && !info.isConnected()) ) {
            // No network or Ethernet disconnected
            if (mNetworkConnection){
                    mNetworkConnection = false;
                if(serversListAdapter!=null){
                    serversListAdapter.init(_serverController);
                }}
        }
    }

    private Observer localServerStatusObserver= new Observer(){
        @Override
        public void update(Observable observable, Object obj) {
            // The notification is cast without a check, and only the connection state it carries
            // is used.
            final ServerConnectionStatusNotification serverConnectionStatusNotification = (ServerConnectionStatusNotification)obj;
            ConnectionFragment.this.update(serverConnectionStatusNotification.getServerConnectionState());
        }
    };

    protected ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Binding can complete after the fragment has been detached; in that case nothing is
            // wired up.
            if(getActivity() != null)
            {
                EvsLog.i(TAG + ":" + System.identityHashCode(ConnectionFragment.this), "Bound to Sevice");         
                ConnectionService serviceActor = ((ConnectionService.ConnectionServiceBinder) service).getService();
                // The controller must learn about the service before the dispatcher is built from
                // it and before update reads its local connection state.
                _serverController.onConnectionServiceBound(serviceActor);
                // The dispatcher is made for this fragment's controller and the activity's EpsioFx
                // data access controller, then registered.
                notificationsDispatcher=serviceActor.getNotificationsController(_serverController, ((SettingsActivity)getActivity()).getEpsioFxDataAccessController());
                notificationsDispatcher.register();
                // The summary is refreshed here only while resumed; otherwise onResume does it,
                // because the controller is bound by then.
                if(isResumed()){
                    update(_serverController.getLocalServerConnectionState());}
                else{
                    EvsLog.e(TAG + ":" + System.identityHashCode(ConnectionFragment.this), "Fragment not resumed");
                }
                serversListAdapter.init(_serverController);
                // The observer is added after the first update, so later state changes arrive
                // through localServerStatusObserver.
                notificationsDispatcher.addLocalServerEventsObserver(localServerStatusObserver);
            }
            else
            {
                EvsLog.e(TAG, "Connection fragment not Attached yet");
            }
        }

        // Undoes the wiring that onServiceConnected did: the controller drops the service, and the
        // dispatcher is unregistered and loses this fragment's observer.
        public void onServiceDisconnected(ComponentName className) {
            EvsLog.e(TAG + ":" + System.identityHashCode(ConnectionFragment.this), "unBound to Sevice");
            _serverController.onConnectionServiceUnBound();
            notificationsDispatcher.unregister();
            notificationsDispatcher.deleteLocalServerEventsObserver(localServerStatusObserver);
        }
    };

    // Init Overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvsLog.d(TAG, "onCreate");
        // The controller is created here because onActivityCreated checks its binding state next,
        // and the service connection uses it later.
        _serverController=new ServerController();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the activity and unregistered in onDestroy, so it lasts
        // from creation until destruction.
        getActivity().registerReceiver(networkBroadcastReceiver, intentFilter);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!_serverController.isConnectionServiceBound()) {
            EvsLog.i(TAG, "Binding...");
            // BIND_AUTO_CREATE starts the service if it is not running. The returned flag records
            // the request so that onDestroy can unbind.
            mBindRequested = getActivity().bindService(
                    new Intent(getActivity(), ConnectionService.class), connection,
                    Context.BIND_AUTO_CREATE );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.app_settings_connection, container, false);
        mServersListView = (ListView) v.findViewById(R.id.settings_connection_listview);
        mServersListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only key-down events are handled: Left calls selectNextController, Right calls
                // selectPreviousController and Enter calls select. Any other key, or no selected
                // row, returns false so the list handles the key as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ServerElementView selectedView = (ServerElementView) ((ListView) view).getSelectedView();
                    if (selectedView == null) {
                        return false;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        selectedView.selectNextController();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        selectedView.selectPreviousController();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        selectedView.select();
                        return true;
                    }
                }
                return false;
            }
        });
        // The adapter already exists here, because onAttach runs before onCreateView.
        mServersListView.setAdapter(serversListAdapter);
        viewSwitcher = (ViewSwitcher) v.findViewById(R.id.settings_connection_listview_viewswitcher);
        progressBar = (ProgressBar) v.findViewById(R.id.settings_connection_progressbar);
        progressTextview = (TextView) v.findViewById(R.id.settings_connection_progress_textview);
        connectionSummaryTextView = (TextView) v.findViewById(R.id.connection_summary);
        ImageButton refreshView = (ImageButton) v.findViewById(R.id.refresh);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button re-initialises the list from this fragment's controller.
                serversListAdapter.init(_serverController);
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        EvsLog.i(TAG, "onStart");
    }

    @Override
    public void onPause() {
        EvsLog.i(TAG, "onPause");
        paused = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        EvsLog.d(TAG, "OnResume");
        // The root view takes focus so that key events reach this fragment's views.
        getView().requestFocus();
        paused = false;
        // Refresh the state if the service is already bound
        if (_serverController.isConnectionServiceBound()) {
            EvsLog.i(TAG, "Already bound updating");
            update(_serverController.getLocalServerConnectionState()); 
            // While a deferred connection is pending, the list is not re-initialised here.
            if(!connectOnResumed){    
                serversListAdapter.init(_serverController);}
        }
        if (mUpgradeManager != null) {
            // Upgrade mode is turned off each time the fragment resumes.
            mUpgradeManager.setUpgradeMode(UpgradeManager.OFF);
        }
        if(connectOnResumed){
            // This runs after paused is cleared, and the flag is reset so the deferred connection
            // is made only once.
            multicamConnect();
            connectOnResumed = false;
        }
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapter is created on attach with this fragment as both its loading listener and its
        // controller-selected listener, and it is stopped in onDetach.
        serversListAdapter = new ServersListAdapter(this, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        serversListAdapter.stop();
    }

    @Override
    public void onDestroy() {
        EvsLog.d(TAG, "OnDestroy");
        getActivity().unregisterReceiver(networkBroadcastReceiver);
        // Unbinding is attempted whenever a bind was requested, even if the service never
        // connected. Any exception from unbindService is caught and logged so that destruction
        // carries on.
        if (mBindRequested || _serverController.isConnectionServiceBound()) {
            EvsLog.d(TAG, "Unbinding server");
            // Only this fragment's observer is removed: the dispatcher is shared with the activity.
            if (notificationsDispatcher != null) {
                notificationsDispatcher.deleteLocalServerEventsObserver(localServerStatusObserver);
            }
            try {
                getActivity().unbindService(connection);
            }
            catch (Exception e)
            {
                EvsLog.e(TAG, "Unbinding server failed", e);
            }
        }
        if (mUpgradeManager != null) {
            mUpgradeManager.setUpgradeMode(UpgradeManager.OFF);
        }
        super.onDestroy();
    }

    public void connectToRemoteLsm(final Server server, int remotelsmCourtIndex) {
        if (server == null) {
            return;
        }
        // The selection is stored first, so the upgrade dialog, the download and multicamConnect
        // all use it.
        mSelectedServer = server;
        mSelectedRemoteIndex = remotelsmCourtIndex;
        // A new UpgradeManager and listener are made on each selection. The previous one is
        // turned off first, so its listener no longer reacts to installs.
        if (mUpgradeManager != null) {
            mUpgradeManager.setUpgradeMode(UpgradeManager.OFF);
        }
        // The manager is given the activity's LSM preferences controller; the cast needs a
        // SettingsActivity host.
        mUpgradeManager=new UpgradeManager(getActivity(), ((SettingsActivity)getActivity()).getLsmPreferencesController());
        mUpgradeManager.setApplicationInstallListener(new UpgradeManager.ApplicationInstallListener() {
                        // These fields keep the offered package's arguments, so the OK handler can
                        // start its download after the dialog closes.
                        String mPackageName;
                        String mApkFilename;
                        boolean mFromExtraSubDirectory;

                        // package to upgrade
                        public void onApplicationUpgradeAvailable(String packageName, String appName, String version,
                                String apkFilename, boolean fromExtraSubDirectory) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            mPackageName = packageName;
                            mApkFilename = apkFilename;
                            mFromExtraSubDirectory = fromExtraSubDirectory;
                            builder.setTitle("Update available");
                            builder.setMessage("A newer software (version " + version + ") of " + appName
                                    + " will be installed.");
                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    multicamConnect();
                                    mUpgradeManager.setUpgradeMode(UpgradeManager.OFF);
                                }
                            });
                            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The package is downloaded to the external storage path
                                        // from PackageUtils. On any exception the upgrade is
                                        // dropped and the connection is made without it.
                                        mUpgradeManager.beginDownloadApplication(mSelectedServer,
                                                PackageUtils.getLSMConnectExternalStoragePath(), mPackageName,
                                                mApkFilename, mFromExtraSubDirectory);
                                    } catch (Exception e) {
                                        EvsLog.e(TAG + ":" + System.identityHashCode(ConnectionFragment.this),
                                                e.getMessage());
                                        multicamConnect();
                                        mUpgradeManager.setUpgradeMode(UpgradeManager.OFF);
                                    }
                                }
                            });
                            AlertDialog dialog = builder.create();
                            // Touching outside does not close the dialog, and Back counts as Cancel,
                            // so every path either downloads or connects.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    multicamConnect();
                                    mUpgradeManager.setUpgradeMode(UpgradeManager.OFF);
                                }
                            });
                            dialog.show();
                        }

                        // Package upgraded
                        public void onApplicationUpgradeFinished(String packageName) {
                            EvsLog.d(TAG, "Package installed successfully " + packageName);
                            // When updateNext returns false, upgrade mode is turned off. The
                            // connection is then made right away if the fragment is resumed, or on
                            // the next onResume if it is paused.
                            if (!mUpgradeManager.updateNext()) {
                                mUpgradeManager.setUpgradeMode(UpgradeManager.OFF);
                                if(!paused){
                                    multicamConnect();
                                }else
                                {
                                    connectOnResumed = true;
                                }
                            }
                        }
                    });
        // A check that has not finished is cancelled with a restart scheduled for the new server,
        // and onCancelled then starts a fresh check; otherwise a new task starts on the shared
        // pool. For example, tapping server A and then server B before A's check ends cancels A's
        // task, and a new task checks B.
        if (mCheckForUpdatesTask != null && mCheckForUpdatesTask.getStatus()!= AsyncTask.Status.FINISHED) {
            mCheckForUpdatesTask.scheduleRestart(mSelectedServer);
            mCheckForUpdatesTask.cancel(true);
        } else {
            mCheckForUpdatesTask = new CheckForUpdates();
            mCheckForUpdatesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,server);
        }
    }

    class CheckForUpdates extends AsyncTask<Server, Void, Boolean> {
        private boolean mIsRestartScheduled;
        private Server mServer;

        // Executed on a worker thread
        @Override
        protected Boolean doInBackground(Server... params) {
            // Runs on a worker thread. It uses whichever UpgradeManager the field holds at that
            // moment and keeps the server so that a restart can reuse it.
            mServer = params[0];
            return mUpgradeManager.checkForUpdates(mServer);
        }

        // back in UI with doInBackground results pushed as arguments
        @Override
        protected void onPostExecute(Boolean result) {
            // Once the screen is gone, onDestroy has already turned upgrade mode off.
            if (getActivity() == null) {
                return;
            }
            // If updates were found, updateNext is called and upgrade mode is turned on; if not,
            // the connection is made and upgrade mode is turned off.
            if (result) {

                mUpgradeManager.updateNext();
                mUpgradeManager.setUpgradeMode(UpgradeManager.ON);
            } else {
                EvsLog.d(TAG, "No updates available... connecting to Multicam..");
                multicamConnect();
                mUpgradeManager.setUpgradeMode(UpgradeManager.OFF);
            }
        }

        // Called if the task is canceled
        @Override
        protected void onCancelled() {
            // restart only if scheduled
            if (mIsRestartScheduled) {
                // onCancelled runs on the UI thread. The new task replaces the field, so a later
                // selection cancels this one rather than the old task.
                mCheckForUpdatesTask = new CheckForUpdates();
                mCheckForUpdatesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mServer);
                mIsRestartScheduled = false;
            }
        }

        // restart the check with the given server once this task is cancelled
        void scheduleRestart(Server server) {
            // The server overrides the one stored by doInBackground, so the restart checks the
            // newest selection.
            mServer = server;
            mIsRestartScheduled = true;
        }
    }

    // Connection state change receiver
    public void update(ServerConnectionState connection) {
        Activity a = getActivity();
        if (a != null) {
            Resources r = a.getResources();
            boolean bSuccessFullConnection = false;
            Server server = null;
            int lsmCourtIndex = -1;
            // Only a connected state supplies a server and index, and both must be valid before it
            // is shown as connected. Courts are shown one-based: index 0 is displayed as 1.
            if (connection != null && ServerConnectionStatus.isConnected(connection.getServerConnectionStatus())) {
                server = connection.getServer();
                lsmCourtIndex = connection.getLSMIndex();
            }
            if (server != null && lsmCourtIndex >= 0) {
                bSuccessFullConnection = true;
            }
            if (bSuccessFullConnection)
                connectionSummaryTextView.setText(String.format(r.getString(R.string.settings_connection_connected),
                        server.getDescription(), lsmCourtIndex + 1));
            else {
                connectionSummaryTextView.setText(R.string.settings_connection_not_connected);
            }
            // The adapter receives the raw state even when it is null or not connected.
            serversListAdapter.update(connection);
        }
    }

    private void multicamConnect() {
        final SettingsActivity activity = (SettingsActivity) getActivity();
        if (activity == null) {
            return;
        }
        
        // This check uses the activity's controller, not this fragment's _serverController. When
        // an EpsioFx server is connected, the user must confirm the switch, and Cancel leaves
        // everything as it is.
        if (activity.getServerController().isEpsioFxServerConnected())
        {
            // an epsioFx is connected, show warning popup
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(R.string.epsioFx_connected_title);
            
            String message = String.format(getResources().getString(R.string.xt_server_connection_while_epsioFx_connected_explanation), mSelectedServer.getDescription());
            
            builder.setMessage(message);
            
            builder.setNegativeButton(R.string.cancel, null);
            
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {    
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Stop the current connection process before connecting
                            activity.getServerController().stopConnectionProcess();
                            // The connection runs on a new thread so that stopConnectionProcess
                            // and connectLocalServer do not block the UI thread. The old process
                            // is stopped before the new connection starts.
                            activity.getServerController().connectLocalServer(mSelectedServer.getMtpcIpAddress(),mSelectedRemoteIndex);
                        }
                    }).start();
                }
            });
            
            builder.show();
        }
        else
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.getServerController().stopConnectionProcess();
                    activity.getServerController().connectLocalServer(mSelectedServer.getMtpcIpAddress(),mSelectedRemoteIndex);
                }
            }).start();
        }
    }

    @Override
    public void onControllerSelected(DiscoveredServer discoveredServer, int remotelsmCourtIndex) {
        // A null server is ignored.
        if (discoveredServer != null) {
            connectToRemoteLsm(discoveredServer.getServer(), remotelsmCourtIndex);
        }
    }

    @Override
    public void onStartLoading() {
        progressBar.setVisibility(View.VISIBLE);
        progressTextview.setText(R.string.discovering_servers);
        // Child 0 of the switcher is the progress panel and child 1 is the server list.
        viewSwitcher.setDisplayedChild(0);
    }

    @Override
    public void onEndLoading() {
        SettingsActivity activity = (SettingsActivity) getActivity();
        // There are three outcomes: any rows show the list and focus it; no rows with the network
        // up shows "no server discovered"; otherwise the panel reports that the network is
        // unavailable.
        if (serversListAdapter.getCount() > 0) {
            viewSwitcher.setDisplayedChild(1);
            mServersListView.requestFocus();
        } else if (activity.getServerController() != null && activity.getServerController().isNetworkAvailable()) {
            progressBar.setVisibility(View.GONE);
            progressTextview.setText(R.string.no_server_discovered);
        } else {
            progressBar.setVisibility(View.GONE);
            progressTextview.setText(R.string.network_unavailable);
        }
    }

    @Override
    public void onLoadingProgress(int progress) {
        // not used
    }
 
}
