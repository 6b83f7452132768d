/*
 * Runs as a background Android service that, on creation, replaces the plugin folder on external
 * storage with the bundled plugin.zip, starts an FTP server and the discovery service, and passes
 * the Ethernet static IP to Configuration as the Ember+ local address. It then registers itself
 * with ConfigurationGateway and initializes the ConfigurationController. A connectivity receiver
 * compares each Ethernet configuration with the stored mEthernetConfiguration, and on a real
 * change it restarts FTP and re-initializes the controller. Ember+ parameter notifications are
 * posted to the main looper, while the other gateway callbacks go straight to the controller.
 * Destroying the service clears the gateway, shuts Configuration down and schedules a restart
 * after 5 seconds.
 */
package tv.evs.configuration;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import tv.evs.android.util.EthernetConfiguration;
import tv.evs.android.util.EvsLog;
import tv.evs.android.util.NetworkUtils;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.ftp.server.EvsFtpServer;
import tv.evs.lsmTablet.startup.SplashActivity;
import tv.evs.lsmTablet.utils.PackageUtils;

public class ConfigurationService extends Service implements OnConfigurationChangeListener,
        OnApplicationStateListener, IStartApplicationSink {
    private static final String TAG = "ConfigurationService";

    private ConfigurationController _configurationController;

    private EvsFtpServer ftpServer;

    /**
     * Acts only on CONNECTIVITY_ACTION events whose active network is Ethernet, so events with no
     * active network or another network type leave everything unchanged.
     */
    private final BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Ethernet configuration change
                ConnectivityManager connManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

                if ((networkInfo != null)
                        && (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)) {
                    // This is an Ethernet config change event

                    EthernetConfiguration configuration = NetworkUtils
                            .getEthernetConfiguration(context);

                    // A restart happens only when a stored configuration exists and differs from
                    // the new one, so repeated events with the same configuration only refresh the
                    // stored value below.
                    if ((mEthernetConfiguration != null)
                            && (false == mEthernetConfiguration.equals(configuration))) {
                        // Ethernet cfg really changed, not just first time receive a connectivity
                        // change event
                        EvsLog.i(TAG, "Ethernet cfg change: " + configuration.toString());

                        EvsLog.i(TAG, "Restart FTP server");

                        // Stops the FTP server, runs initFtpServer again and starts it, in that
                        // order, so that it comes back up after the interface change.
                        if (ftpServer != null) {
                            ftpServer.stop();
                            ftpServer.initFtpServer();
                            ftpServer.start();
                        }

                        // Stop the Ember+ connection process until is restarted with the new
                        // address
                        stopConnectionProcess();

                        final String address = configuration.getEthernetStaticIp();

                        // Restart Ember+ initialization using the new IP address
                        if (address != null) {
                            EvsLog.i(TAG,
                                    "initialize Ember+ server with local IP address: " + address);
                            Configuration.SetLocalIpAddress(address);
                            _configurationController.initializeConfiguration();
                        }
                    }

                    // Stored after every Ethernet event, changed or not, so the next event is
                    // compared with the latest configuration seen.
                    mEthernetConfiguration = NetworkUtils.getEthernetConfiguration(context);
                }
            }
        }
    };

    /**
     * Created on the first parameter notification and bound to the main looper, then reused for
     * all later posts.
     */
    private Handler handler = null;

    private final IBinder serviceBinder = new ConnectionServiceBinder();

    /**
     * The last Ethernet configuration seen, written in onCreate and by the receiver; the receiver
     * compares against it.
     */
    private EthernetConfiguration mEthernetConfiguration = null;

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    // Invoked after startService(). The service is working in background.
    public void onCreate() {

        super.onCreate();

        EvsLog.i(TAG, "ConfigurationService.onCreate");

        // A failed plugin extraction is only logged, and the service continues starting.
        try {
            extractPlugin(PackageUtils.getLSMConnectExternalStoragePath() + File.separator
                    + "plugin");
        } catch (IOException e) {
            EvsLog.e(TAG, "Unable to Extract Plug-in", e);
        }

        // Read before the receiver is registered, so the first connectivity event triggers a
        // restart only if the configuration differs from this value.
        mEthernetConfiguration = NetworkUtils.getEthernetConfiguration(getApplicationContext());

        EvsLog.i(TAG, "Ethernet cfg: " + mEthernetConfiguration.toString());

        // Register for network config changes
        IntentFilter intentNetwork = new IntentFilter();
        intentNetwork.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(networkBroadcastReceiver, intentNetwork);

        ftpServer = new EvsFtpServer(getApplicationContext());
        ftpServer.initFtpServer();
        ftpServer.start();

        Intent it = new Intent("tv.evs.action.START_DISCOVERY");
        startService(it);

        // Initialize ember communication once for all
        _configurationController = new ConfigurationController(getApplicationContext());

        // Configuration.SetLocalIpAddress comes before initializeConfiguration below, which is the
        // same order the receiver uses when the address changes.
        final String address = mEthernetConfiguration.getEthernetStaticIp();

        if (address != null) {
            EvsLog.i(TAG, "initialize Ember+ server with local IP address: " + address);
            Configuration.SetLocalIpAddress(address);
        }

        // To get package version name
        PackageManager packageManager = getPackageManager();

        // If the package lookup throws, a fixed fallback product string is logged instead of the
        // version name.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            EvsLog.setProductInfo("Evs", "Evs Serial No: " + Build.SERIAL, packageInfo.packageName
                    + " Version: " + packageInfo.versionName);
        } catch (Exception e) {
            EvsLog.setProductInfo("Evs", "Evs", "Truck manager version unkown");
        }

        // provide configuration services before Ember+ server initialization.

        // listen for data change
        ConfigurationGateway.setConfigurationChangeListener(this);

        // setup application communication interfaces
        ConfigurationGateway.setApplicationStateListener(this);
        ConfigurationGateway.setStartApplicationSink(this);

        // Runs only after the gateway holds this service as change listener, state listener and
        // start sink, so callbacks raised during initialization have somewhere to go.
        _configurationController.initializeConfiguration();

        Toast.makeText(getApplicationContext(), "EVS configuration service started",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Every call deletes the folder, recreates it and copies the plugin again, so the folder ends
     * up holding only the freshly copied zip.
     */
    private void extractPlugin(String parentFolder) throws IOException {
        rmDir(parentFolder);
        new File(parentFolder).mkdirs();
        copyPlugin(parentFolder);
    }

    /**
     * Deletes a tree without recursion by processing a queue of directories, deleting files as it
     * goes and deleting the collected directories at the end. For example, with root/a/f.txt,
     * parsing root queues a and gives [root]; parsing a deletes f.txt and gives [a, root]; then a
     * is deleted, then root. A plain file at the root is deleted directly, and a missing path does
     * nothing.
     */
    private void rmDir(String rootDirectory) {
        boolean isRootArrived = false;
        ArrayList<File> listOfDirectoryToParse = new ArrayList<File>();
        ArrayList<File> directoryToDelete = new ArrayList<File>();

        File rootFile = new File(rootDirectory);

        if (rootFile.exists()) {
            if (rootFile.isDirectory()) {
                EvsLog.d(TAG, "saving root to be parsed later " + rootFile.getAbsolutePath());
                listOfDirectoryToParse.add(rootFile);
                isRootArrived = false;
            } else {
                EvsLog.d(TAG, "deleting root " + rootFile.getAbsolutePath());
                rootFile.delete();
                isRootArrived = true;
            }

            while (false == isRootArrived) {
                if (listOfDirectoryToParse.isEmpty()) {
                    // This is the end
                    isRootArrived = true;
                    EvsLog.d(TAG, "End is reached");
                } else {
                    File directory = listOfDirectoryToParse.get(0);

                    File[] listOfFiles = directory.listFiles();

                    for (int i = 0; i < listOfFiles.length; ++i) {
                        // If file then delete it otherwise save its parent object for later
                        // deletion

                        if (listOfFiles[i].isDirectory()) {
                            listOfDirectoryToParse.add(listOfFiles[i]);
                            EvsLog.d(TAG, "Save dir to be parsed later "
                                    + listOfFiles[i].getAbsolutePath());
                        } else {
                            EvsLog.d(TAG, "Deleting file: " + listOfFiles[i].getAbsolutePath());
                            listOfFiles[i].delete();
                        }
                    }

                    EvsLog.d(TAG, "Save file to be deleted later " + directory.getAbsolutePath());
                    // Inserting at the front places deeper directories before their parents, so
                    // each directory is already empty by the time the final loop deletes it.
                    directoryToDelete.add(0, directory);

                    listOfDirectoryToParse.remove(directory);
                }
            }

            for (File element : directoryToDelete) {
                EvsLog.d(TAG, "Later delete: " + element.getAbsolutePath());
                element.delete();
            }
        }
    }

    /**
     * Copies the asset plugin.zip into the folder as "LSM Connect.zip" in 1024-byte chunks. If the
     * output file cannot be opened, the input is closed and the exception is rethrown. Errors
     * during the copy are logged rather than thrown, and both streams are closed in finally.
     */
    private void copyPlugin(String toPluginFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        in = getAssets().open("plugin.zip");
        File filePlugin = new File(toPluginFile, "LSM Connect.zip");
        try {
            out = new FileOutputStream(filePlugin);
        } catch (IOException e) {
            in.close();
            throw e;
        }

        try {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            EvsLog.e(TAG, "Error while copying plugin.zip", e);
        } finally {
            out.close();
            in.close();
        }
    }

    @Override
    // Invoked after stopService()
    public void onDestroy() {
        EvsLog.i(TAG, "ConfigurationService.onDestroy");

        ftpServer.stop();

        Toast.makeText(getApplicationContext(), "EVS configuration service stopped",
                Toast.LENGTH_LONG).show();

        // Stop listening for data change
        ConfigurationGateway.setConfigurationChangeListener(null);

        // Application communication interfaces
        ConfigurationGateway.setApplicationStateListener(null);
        ConfigurationGateway.setStartApplicationSink(null);

        // Configuration is shut down only after the gateway references to this service have been
        // cleared.
        Configuration.ShutdownConfiguration();

        // Auto start service again after 5s
        Intent intent = new Intent(getApplicationContext(), ConfigurationService.class);
        // Any destroy, including an explicit stop, schedules the service to start again. The alarm
        // time is the current wall-clock time plus 5 seconds, for example 12:00:00 becomes
        // 12:00:05, and RTC_WAKEUP wakes the device if needed.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent,
                0);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.SECOND, 5);
        alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

        unregisterReceiver(networkBroadcastReceiver);

        super.onDestroy();

        EvsLog.i(TAG, "ConfigurationService destroyed");
    }

    /**
     * Carries one notification so the controller can handle it on the thread that owns the
     * handler.
     */
    private class NotificationHandler implements Runnable {

        private ParameterChangeNotification _parameterChangeNotification;

        public NotificationHandler(ParameterChangeNotification notification) {
            _parameterChangeNotification = notification;
        }

        @Override
        public void run() {
            _configurationController.onParameterChange(_parameterChangeNotification);
        }
    }

    /**
     * Ember+ server notification from the Ember+ module context.
     * 
     * @param notification
     */
    @Override
    public void onParameterChange(ParameterChangeNotification notification) {

        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
        }

        // Posting to the main looper makes the controller handle parameter changes on the main
        // thread, in the order they arrive, whatever thread the Ember+ callback runs on.
        handler.post(new NotificationHandler(notification));
    }

    /**
     * Server connection state has changed.
     * 
     * @param state
     */
    @Override
    public void onLocalServerConnectionStateChange(ServerConnectionState state) {

        // Unlike parameter changes, this callback reaches the controller directly on the calling
        // thread.
        _configurationController.onLocalServerConnectionStateChange(state);
    }

    /**
     * Application service started or stopped.
     * 
     * @param applicationState
     */
    @Override
    public void onApplicationStateChanged(int applicationState) {
        _configurationController.onApplicationStateChanged(applicationState);
    }

    /**
     * Start LSM Connect tool.
     */
    @Override
    public void startLsmConnect() {

        Intent serviceIntent = new Intent(getApplicationContext(), SplashActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
        // rather than from an activity.
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(serviceIntent);
    }

    /**
     * Clients that bind receive this binder and call getService to reach the running service
     * instance.
     */
    public class ConnectionServiceBinder extends Binder {
        public ConfigurationService getService() { // Return this instance of ConfigurationService so
            // clients can call public methods
            return ConfigurationService.this;
        }
    }

    @Override
    public void stopConnectionProcess() {
        _configurationController.stopConnectionProcess();
    }

    @Override
    public ConnectionProcessState getConnectionProcessState() {
        return _configurationController.getConnectionProcessState();
    }
}
