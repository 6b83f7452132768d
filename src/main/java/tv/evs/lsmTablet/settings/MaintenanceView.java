package tv.evs.lsmTablet.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.util.Iterator;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.configuration.GlobalConfigData;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatus;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.utils.Files;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.lsmTablet.utils.Profiler;
import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.multicamGateway.ProductVersion;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.KeywordsNotification;

/**
 * Displays the maintenance settings:
 * - Export Log to the connected server,
 * - Clear metadata cache for all selected servers contained in a given list
 * - Accessing the web configuration
 * - Keywords file management
 */
public class MaintenanceView extends LinearLayout implements View.OnClickListener {

    /**
     * TAG for debugging logs.
     */
    public static final String TAG = "MaintenanceView";

    /**
     * Gives access to the local server and its connection state.
     */
    private ServerController serverController = null;

    /**
     * Text view to print the currently connected server and LSM.
     */
    private TextView connectedServerTextView = null;

    /**
     * Export log button.
     */
    private Button exportLogButton = null;

    /**
     * Clear metadata cache button.
     */
    private Button clearCacheButton = null;

    /**
     * The list adapter used to display and modify the server icon colors.
     */
    private ServerIconColorListAdapter serverIconColorListAdapter = null;

    /**
     * Switches between a label indicating that no servers are discovered, and the list of servers
     * when some were discovered.
     */
    private ViewSwitcher viewSwitcher = null;

    /**
     * Currently selected items in the list view.
     */
    private SparseBooleanArray selectedServerIds = null;

    /**
     * Text view to print the currently connected server.
     */
    private TextView connectedServerWebTextView = null;

    /**
     * Web Configuration server button.
     */
    private Button webConfLink = null;

    /**
     * The keywords file name panel.
     */
    private View mEditKeywordsPannel;

    /**
     * The current Keywords file name.
     */
    private String mKeywordsFileName;

    /**
     * The keywords file name view.
     */
    private TextView mKeywordsFileNameView;

    /**
     * The view button.
     */
    private Button mViewButton;

    /**
     * The import Keywords button.
     */
    private Button mImportButton;

    /**
     * The export(synch) keywords button.
     */
    private Button mExportButton;

    /**
     * flag used to check if script editing is enabled.
     */
    private boolean mEditKeywordsEnabled = false;

    /**
     * The keywords event listener.
     */
    private OnKeywordsEventListener mKeywordsEventListener;

    /**
     * flag used to check if the keywords management is available for a given MTPC.
     */
    private boolean mKeywordsManagmentAvailable = false;

    /**
     * Task used to export logs in background.
     */
    private class ExportLogTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * The progress dialog.
         */
        private ProgressDialog progressDialog = null;

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPreExecute() {
            final String progressTitle = getResources().getString(R.string.export_log_progress_title);
            final String progressMsg = getResources().getString(R.string.export_log_progress_msg);
            progressDialog = ProgressDialog.show(getContext(), progressTitle, progressMsg);
        }

        /**
         * Perform the export log with FTP.
         *
         * @param params any params.
         *
         * @return true if the export succeeded, false otherwise.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            EvsLog.i(TAG, "Export Log Start");
            final ServerConnectionState connectionState = serverController.getLocalServerConnectionState();

            // start profiling
            final Profiler profiler = new Profiler();
            profiler.start();

            // perform the export (takes time)
            final boolean success =
                    MaintenanceView.this.ExportLog(connectionState.getServer(),
                                                   connectionState.getLSMIndex());

            // stop profiling
            profiler.stop();
            EvsLog.d(TAG, "Exporting logs: " + profiler.getTime());

            return success;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Boolean success) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            final Server server = serverController.getLocalServerConnectionState().getServer();
            String errorMsgTitle;
            String errorMsgText;

            if (!success) {
                errorMsgTitle = getResources().getString(R.string.export_log_error_title);
                errorMsgText = getResources().getString(R.string.export_log_error_msg, server.getDescription());
                EvsLog.e(TAG, errorMsgText);
            } else {
                errorMsgTitle = getResources().getString(R.string.export_log_title);
                errorMsgText = getResources().getString(R.string.export_log_msg, server.getDescription());
                EvsLog.i(TAG, errorMsgText);
            }

            // create the dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(errorMsgTitle);
            builder.setMessage(errorMsgText);
            builder.setCancelable(true);
            builder.setPositiveButton("OK", null);
            AlertDialog errorDialog = builder.create();

            // show it
            errorDialog.show();
        }
    }

    /**
     * Link to the configuration web app in the MTPC.
     */
    private static final String WEB_CONFIG_PATH = "http://%s/CfgWeb";

    /**
     * Constructor by default.
     *
     * @param context            the current context.
     * @param layoutInflater     used to inflate this view.
     * @param serverController   gives access to the local server and its connection state.
     * @param colorListAdapter   a color list adapter listing the servers and their associated color for clip icons.
     */
    public MaintenanceView(Context context, LayoutInflater layoutInflater,
                           ServerController serverController, ServerIconColorListAdapter colorListAdapter) {

        super(context);
        setOrientation(VERTICAL);

        // Setup Parameters
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                     FrameLayout.LayoutParams.MATCH_PARENT, 1));

        // Attach with layout in XML Resources
        final LayoutInflater layoutInflaterFinal = layoutInflater;
        layoutInflaterFinal.inflate(R.layout.app_settings_maintenance, this, true);

        // Init default server
        this.serverController = serverController;

        // Keep the list adapter for server icon colors
        this.serverIconColorListAdapter = colorListAdapter;

        // Init Text View
        connectedServerTextView =
                (TextView) MaintenanceView.this.findViewById(R.id.settings_maintenance_connected_server);

        // Init Button
        exportLogButton = (Button) MaintenanceView.this.findViewById(R.id.settings_maintenance_export_logs_button);
        exportLogButton.setOnClickListener(new View.OnClickListener() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void onClick(View pView) {
                ServerConnectionState connectionState = serverController.getLocalServerConnectionState();
                if ((connectionState != null) &&
                    ServerConnectionStatus.isConnectedOrConnecting(connectionState.getServerConnectionStatus())) {
                    // perform the export in background
                    new ExportLogTask().execute();
                    EvsLog.d(TAG, "Exporting Logs ...");
                }
            }
        });

        // Init Button for Clear Metadata Cache
        clearCacheButton = (Button) MaintenanceView.this.findViewById(R.id.settings_maintenance_clear_cache_button);
        clearCacheButton.setEnabled(false);
        clearCacheButton.setOnClickListener(new View.OnClickListener() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void onClick(View pView) {
                // For every selected server
                for (int i = 0; i < selectedServerIds.size(); ++i) {
                    // If the current server id is selected
                    if (selectedServerIds.valueAt(i)) {
                        // Clear the metadata cache for this server
                        MulticamGateway.ClearMetadataCache(new Server(selectedServerIds.keyAt(i)));
                    }
                }
            }
        });

        // Set-up the view switcher
        viewSwitcher = (ViewSwitcher) MaintenanceView.this.findViewById(R.id.settings_maintenance_iconcolor_viewswitcher);
        viewSwitcher.setDisplayedChild(serverIconColorListAdapter.getCount() == 0 ? 0 : 1);

        // Set-up the list
        final ListView listView = (ListView) MaintenanceView.this.findViewById(R.id.settings_maintenance_servers_listview);
        listView.setAdapter(serverIconColorListAdapter);

        // Init Text View
        connectedServerWebTextView =
                (TextView) MaintenanceView.this.findViewById(R.id.settings_maintenance_Web_config_connected_server);

        // Init Button for Web Configuration
        webConfLink = (Button) MaintenanceView.this.findViewById(R.id.settings_maintenance_web_config_link);
        webConfLink.setOnClickListener(new View.OnClickListener() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void onClick(View pView) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(WEB_CONFIG_PATH,
                                                                                         serverController.getLocalServer().getMtpcIpAddress())));
                try {
                    getContext().startActivity(myIntent);
                } catch (ActivityNotFoundException ex) {
                    EvsLog.e(TAG, "WebBrowser Error", ex);
                }
            }
        });

        mEditKeywordsPannel = findViewById(R.id.edit_keywords_panel);

        // check if keyword assignement functionality is available to hide/display kwds management pannel
        final Server server = serverController.getLocalServer();
        if (server != null) {
            mKeywordsManagmentAvailable = ServerAvailableFunctionalities.isKeywordsAssignementAvailable(server);
        }
        mEditKeywordsPannel.setVisibility(mKeywordsManagmentAvailable ? View.VISIBLE : View.GONE);

        mKeywordsFileNameView = (TextView) findViewById(R.id.kwd_file_name);
        mViewButton = (Button) findViewById(R.id.view);
        mImportButton = (Button) findViewById(R.id.import_kwd);
        mExportButton = (Button) findViewById(R.id.export);

        mViewButton.setOnClickListener(this);
        mImportButton.setOnClickListener(this);
        mExportButton.setOnClickListener(this);

        // Update the connected server text view & web configuration button state
        UpdateConnectedServer(serverController.getLocalServerConnectionState());
    }

    /**
     * Export selected log.
     *
     * @param server   the server to use
     * @param lsmIndex its lsm index
     *
     * @return true if everything went right, false otherwise
     */
    public boolean ExportLog(Server server, int lsmIndex) {
        boolean storeSuccessful = false;

        final ProductVersion protocolSwapVersion = new ProductVersion(15, 0, 0);

        final ProductVersion mtpcVersion = server.getMulticamVersion();
        final StringBuilder ftpLogPath = new StringBuilder("");
        String ftpUser = "";
        String ftpPassword = "";
        if (mtpcVersion.compareTo(protocolSwapVersion) >= 0) {
            ftpLogPath.append("/data/log/lconnect/remote").append(lsmIndex + 1).append("/");
            ftpUser = "evsApps";
            ftpPassword = "FTP_PASSWORD_PLACEHOLDER";
        } else {
            ftpLogPath.append("/C/LSMCE/DATA/LOG/LConnect/Remote").append(lsmIndex + 1).append("/");
            ftpUser = "evs";
            ftpPassword = "LEGACY_FTP_PASSWORD_PLACEHOLDER";
        }

        // Get a FTP client
        FTPClient ftp = null;
        try {
            ftp = new FTPClient();

            // connect to server
            ftp.connect(server.getMtpcIpAddress());

            // login
            if (!ftp.login(ftpUser, ftpPassword)) {
                EvsLog.e(TAG, "FTP Login failed!");
                return false;
            }

            changeFtpWorkingDirectory(ftp, ftpLogPath);

            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            ftp.enterLocalPassiveMode();

            final Files files = new Files(PackageUtils.getLogsExternalStoragePath());
            files.discover();

            Iterator<File> it = files.iterator();
            // result of the stored files, only reported if the whole upload completes
            boolean lastStoreSuccessful = false;
            boolean allStoresSuccessful = true;
            while (it.hasNext()) {
                File currentFile = it.next();

                // init input stream
                BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream(currentFile));

                // store file
                try {
                    lastStoreSuccessful = ftp.storeFile(currentFile.getName(), buffIn);
                } finally {
                    buffIn.close();
                }
                allStoresSuccessful &= lastStoreSuccessful;
                EvsLog.d(TAG, "FTP: Storing file: " + currentFile.getName() + " " +
                              (lastStoreSuccessful ? "OK" : "NOK"));
            }
            storeSuccessful = lastStoreSuccessful && allStoresSuccessful;

        } catch (SocketException sEx) {

            sEx.printStackTrace();

        } catch (FileNotFoundException fEx) {

            fEx.printStackTrace();

        } catch (IOException ioEx) {

            ioEx.printStackTrace();

        } finally {
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.logout();
                } catch (IOException ioEx) {
                    ioEx.printStackTrace();
                }
                try {
                    ftp.disconnect();
                } catch (IOException ioEx) {
                    ioEx.printStackTrace();
                }
            }
        }

        return storeSuccessful;
    }

    /**
     * Changes working dir on the FTP server.
     *
     * @param ftp   FTPClient being used
     * @param fpath Path to set as working dir
     *                This method will create dirs if not existing
     *
     * @throws IOException Thrown if FTP fails
     */
    private void changeFtpWorkingDirectory(FTPClient ftp, StringBuilder fpath) throws IOException {


        String[] path = fpath.toString().split("/");

        for (String dir : path) {
            if (!dir.isEmpty() && !ftp.changeWorkingDirectory(dir)) {
                EvsLog.w(TAG, "FTP: " + dir + " does not exist");

                // see if we can create dir
                EvsLog.w(TAG, "FTP: Make directory: " + dir);
                boolean createSuccessful = ftp.makeDirectory(dir);
                EvsLog.w(TAG, "FTP:" + (createSuccessful ? "Dir mad" : "Dir not mad"));
                if (!ftp.changeWorkingDirectory(dir)) {
                    throw new IOException("FTP: cannot enter directory " + dir);
                }
                EvsLog.w(TAG, "FTP: working dir " + ftp.printWorkingDirectory());
            }
        }
    }

    /**
     * All the clips were updated.
     *
     * @param pClipNotification the clip notification.
     */
    public void onAllClipsUpdated(ClipNotification pClipNotification) {

        if (pClipNotification.getErrorCode() == 0) {
            // Must refresh to prevent bad references
            serverIconColorListAdapter.refresh();
            viewSwitcher.setDisplayedChild(serverIconColorListAdapter.getCount() == 0 ? 0 : 1);
        }
    }

    /**
     * The local connection state changed.
     *
     * @param pServerConnectionStatusNotification the notification state.
     */
    public void onLocalServerConnectionChange(ServerConnectionStatusNotification pServerConnectionStatusNotification) {
        // check and update keywords management
        final Server localServer = serverController.getLocalServer();
        mKeywordsManagmentAvailable = (localServer != null) &&
                ServerAvailableFunctionalities.isKeywordsAssignementAvailable(localServer);
        mEditKeywordsPannel.setVisibility(mKeywordsManagmentAvailable ? View.VISIBLE : View.GONE);
        // Update the connected server text view & web configuration button state
        UpdateConnectedServer(pServerConnectionStatusNotification.getServerConnectionState());
    }

    /**
     * Update the connected server text view.
     *
     * @param connectionState the current used server.
     */
    private void UpdateConnectedServer(ServerConnectionState connectionState) {

        // Init global variables
        Server server = null;
        int lsmIndex = -1;

        if ((connectionState != null) &&
            ServerConnectionStatus.isConnectedOrConnecting(connectionState.getServerConnectionStatus())) {
            server = connectionState.getServer();
            lsmIndex = connectionState.getLSMIndex();
        }

        boolean serverConnectedOrConnecting = server != null && lsmIndex >= 0;

        // Set buttons enabled if any server is connected or connecting
        exportLogButton.setEnabled(serverConnectedOrConnecting);
        webConfLink.setEnabled(serverConnectedOrConnecting);
        setKeywordsConnectionSate(serverConnectedOrConnecting);

        if (serverConnectedOrConnecting) {
            connectedServerTextView.setText(
                    String.format(
                            getResources().getString(R.string.settings_connection_connected),
                            server.getDescription(),
                            lsmIndex + 1));

            connectedServerWebTextView.setText(String.format(
                    getResources().getString(R.string.settings_connection_connected_no_remote),
                    server.getDescription()));
        } else {
            connectedServerTextView.setText(R.string.settings_connection_not_connected);
            connectedServerWebTextView.setText(R.string.settings_connection_not_connected);
        }
    }

    /**
     * Updates the display according to connection state & curretly used MTPC capacities.
     *
     * @param toBeUpdate the boolean indicating whether the keywords pannel might be updated or not.
     */
    private void setKeywordsConnectionSate(boolean toBeUpdate) {

        if ((toBeUpdate == true) && mKeywordsManagmentAvailable) {
            mEditKeywordsPannel.setVisibility(View.VISIBLE);

            final GlobalConfigData globalConfigToUse = serverController.getLocalServerConfiguration();
            final Server serverToUse = serverController.getLocalServer();
            mKeywordsFileName = globalConfigToUse.getOperationConfig().getKeywordFilename();

            // check the different states for the keywords PANNEL
            if ("--------".equals(mKeywordsFileName)) {
                // update of the interface if no keywords file are to be used
                mKeywordsFileNameView.setText(getResources().getString(R.string.unavailable));
                mViewButton.setEnabled(false);
                mImportButton.setEnabled(true);
                mExportButton.setEnabled(false);
                mEditKeywordsEnabled = true;
            } else if ("dft_net".equals(mKeywordsFileName)) {
                // update of the interface if automatic keywords feature is to be used
                mViewButton.setEnabled(true);
                mImportButton.setEnabled(false);
                mExportButton.setEnabled(true);
                mEditKeywordsEnabled = false;
                mKeywordsFileNameView.setText(mKeywordsFileName);
            } else {
                // a keywords FILE is being used by the MTPC
                // update of the interface if a keywords file is to be used
                if (ServerAvailableFunctionalities.isKeywordFileEditionAvailable(serverToUse.getMulticamVersion())) {
                    mViewButton.setEnabled(true);
                    mImportButton.setEnabled(true);
                    mExportButton.setEnabled(true);
                    mEditKeywordsEnabled = true;
                } else {
                    // the current MTPC is preventing from editing the keywords
                    mEditKeywordsEnabled = false;
                    mViewButton.setEnabled(true);
                    mImportButton.setEnabled(false);
                    mExportButton.setEnabled(true);
                }
                mKeywordsFileNameView.setText(mKeywordsFileName);
            }
        } else {
            mEditKeywordsPannel.setVisibility(View.GONE);
        }
    }

    /**
     * A server icon color list selection state change.
     *
     * @param pSelectedServerIds an SparseBooleanArray with current states
     */
    public void onServerIconColorSelectionChange(SparseBooleanArray pSelectedServerIds) {

        // Init global variables
        selectedServerIds = pSelectedServerIds;
        int selectionCount = 0;

        // For every item in the array
        for (int i = 0; i < pSelectedServerIds.size(); ++i) {
            // If this server is selected
            if (pSelectedServerIds.valueAt(i)) {
                // Increment the selection count
                ++selectionCount;
            }
        }

        clearCacheButton.setEnabled(selectionCount > 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View pView) {
        switch (pView.getId()) {

            // Manage view keywords event
            case R.id.view: {
                if (mKeywordsEventListener != null) {
                    mKeywordsEventListener.onView(mKeywordsFileName, mEditKeywordsEnabled);
                }
                break;
            }

            // Manage import keywords event
            case R.id.import_kwd:
                if (mKeywordsEventListener != null) {
                    mKeywordsEventListener.onImportKeywordsFile();
                }
                break;

            // Manage export keywords event
            case R.id.export:
                if (mKeywordsEventListener != null) {
                    mKeywordsEventListener.onExportCurrentKwdFile();
                }
                break;

            // nothing to do
            default:
                break;
        }
    }

    /**
     * Sets keywords event listener.
     *
     * @param keywordsEventListener the keywords event listener.
     */
    public void setOnkeywordsEventListener(OnKeywordsEventListener keywordsEventListener) {
        mKeywordsEventListener = keywordsEventListener;
    }

    /**
     * Keywords events listener.
     */
    public interface OnKeywordsEventListener {

        /**
         * Opens the currently used keywords in the selected MTPC.
         *
         * @param filename            the keywords filename currently used.
         * @param editKeywordsEnabled the flag used to enable/disable editing keywords.
         */
        void onView(String filename, boolean editKeywordsEnabled);

        /**
         * Imports a keywords file to the currently used MTPC.
         */
        void onImportKeywordsFile();

        /**
         * Exports the currently used keywords file to the platforms storage.
         */
        void onExportCurrentKwdFile();
    }

    /**
     * Keywords were updated.
     *
     * @param pKeywordsNotification the keywords notification.
     */
    public void update(KeywordsNotification pKeywordsNotification) {
        // refresh the keywords panel
        setKeywordsConnectionSate(true);
    }
}
