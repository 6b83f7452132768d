/*
 * Bound service that owns the tablet's connections to one local server, to the SDTI servers that
 * server reports, and to an EpsioFx server, and relays gateway callbacks to observers inside the
 * app. Gateway callbacks first update one of three state holders: localServerInfo, the
 * sdtiServerInfos map keyed by serial number, and epsioServerInfo. Each holder is used as its own
 * lock. Only then is a notification posted through a main-looper Handler, so observers run on the
 * main thread and can already read the new state. Clients bind, call getService, register
 * observers and call connectLocalServer. Once the local server reaches status 3, its configuration
 * and player states are loaded and sessions are opened to each visible SDTI server.
 */
package tv.evs.commons.connectionService;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import tv.evs.android.util.EnumSet;
import tv.evs.android.util.EthernetConfiguration;
import tv.evs.android.util.EvsLog;
import tv.evs.android.util.NetworkUtils;
import tv.evs.commons.configuration.GlobalConfigData;
import tv.evs.commons.configuration.OperationConfigData;
import tv.evs.commons.configuration.OperationConfigDataNotification;
import tv.evs.commons.configuration.OperatorConfigurationBuilder;
import tv.evs.commons.notification.Notification;
import tv.evs.configuration.ConfigurationGateway;
import tv.evs.configuration.ConnectionProcessState;
import tv.evs.epsioFxGateway.EpsioFxGateway;
import tv.evs.epsioFxGateway.IEpsioFxGatewayNotificationReceiver;
import tv.evs.epsioFxGateway.data.EpsioFxServer;
import tv.evs.epsioFxGateway.notifications.EpsioFxConnectionStatusNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxElementEffectsNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxStatusNotification;
import tv.evs.epsioFxGateway.notifications.PresetChangeNotification;
import tv.evs.epsioFxGateway.notifications.TgaTransferNotification;
import tv.evs.epsioFxTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.controllers.NotificationsController;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.lsmTablet.utils.Profiler;
import tv.evs.multicamGateway.IMulticamGatewayNotificationsReceiver;
import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.multicamGateway.ProductVersion;
import tv.evs.multicamGateway.Session;
import tv.evs.multicamGateway.XtConfigGateway;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.data.config.DeleteConfirmationMode;
import tv.evs.multicamGateway.data.config.OperationConfig;
import tv.evs.multicamGateway.data.server.BaseConfig;
import tv.evs.multicamGateway.data.server.Controller;
import tv.evs.multicamGateway.data.server.ControllerType;
import tv.evs.multicamGateway.data.server.DiscoveredServer;
import tv.evs.multicamGateway.data.server.LsmRemoteState;
import tv.evs.multicamGateway.data.server.NetMachineType;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.notifications.ChannelConfigNotification;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.ClipPendingNotification;
import tv.evs.multicamGateway.notifications.ConnectionStatusNotification;
import tv.evs.multicamGateway.notifications.DownloadApkNotification;
import tv.evs.multicamGateway.notifications.KeywordsNotification;
import tv.evs.multicamGateway.notifications.LSMRemoteStateNotifcation;
import tv.evs.multicamGateway.notifications.MulticamNotification;
import tv.evs.multicamGateway.notifications.NetworkNotification;
import tv.evs.multicamGateway.notifications.OperationConfigNotification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;
import tv.evs.multicamGateway.notifications.TransportNotification;
import tv.evs.multicamGateway.serverConfig.ConfigParamValues;

/**
 * Class used as an intermediate between MulticamGateway and lsm application.<br>
 * It listens to MulticamGateway and EpsioFxGateway notifications and creates the right data object (see MulticamNotification class).<br>
 * Consequently, it uses an observable object to broadcast the notifications to all the activities that wants to observe and react to these notifications.<br>
 */
public class ConnectionService extends Service implements IConnectSink, IMulticamGatewayNotificationsReceiver,
        IEpsioFxGatewayNotificationReceiver {
    static {
        // Both native libraries are loaded in the static initializer, so they are present before
        // onCreate registers this instance with the gateways. If either library is missing, class
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("LinXApi");
        System.loadLibrary("MulticamGatewayExt");
    }
    
    private static final String TAG = "ConnectionService"; // Tag to identify the class for the log.
    /**
     * State of the single local server, also used as the monitor for every read and write of it.
     * Its ServerConnectionState stays null until the first connectLocalServer, and most getters
     * below check for that null first.
     */
    private ServerInfo localServerInfo = new ServerInfo();
    /**
     * SDTI servers keyed by serial number; entries with a serial number of zero or less are never
     * added by the code below. The map is also the lock for itself and its ServerInfo values.
     * connectLocalServer and disconnectLocalServer take this lock while holding localServerInfo,
     * so any new code that nests the two should keep that order.
     */
    private SparseArray<ServerInfo> sdtiServerInfos = new SparseArray<ServerInfo>();
    /**
     * EpsioFx connection state, guarded by synchronizing on this object.
     * broadcastEpsioFxNotification fills it from gateway notifications and ConnectToEpsioFxServer
     * resets it.
     */
    private EpsioServerInfo epsioServerInfo = new EpsioServerInfo();
    /**
     * Postponed connection target. connectLocalServer sets it when another local server must be
     * closed first. The status-5 branch of receiveConnectionStatusNotification replays it and then
     * sets it back to null. A second call before that disconnection completes overwrites the
     * first, so the latest request wins.
     */
    private ServerConnectionRequest serverConnectionRequest = null;
    /**
     * Holds the clip currently pending assignment; it is updated only by
     * receiveClipPendingNotification while the local server is synchronized.
     */
    private PendingClipInfo pendingClipInfo = new PendingClipInfo();
    /**
     * Fan-out point for every notification; NotificationHandler drives it from the main looper,
     * never directly from a gateway thread.
     */
    private NotificationObservable notificationObservable = new NotificationObservable();
    /**
     * Forwards local-server connection changes to ConfigurationGateway; it is hooked into the
     * notification flow in getNotificationsController, not in onCreate.
     */
    private LocalServerConnectionStateObserver localServerConnectionStateObserver = new LocalServerConnectionStateObserver();
    /**
     * Starts as Manual. onSdtiConnectionError schedules the retry timer only in Automatic mode, so
     * in Manual mode failed SDTI sessions stay failed until some other event reopens them.
     */
    private int serverConnectionMode = ServerConnectionMode.Manual;
    /**
     * Non-null only while the SDTI retry task is scheduled. onSdtiConnectionError creates it, and
     * updateSdtiServer cancels it and sets it back to null once no SDTI entry is left in status 7.
     */
    private Timer timer = null;
    
    /**
     * Written by initializeNetwork and by the connectivity receiver, and read without a lock by
     * isNetworkAvailable.
     */
    private boolean networkAvailable = false;
    
    /**
     * Last multicast lock taken by initializeNetwork; releaseLock in onDestroy releases this one.
     */
    private WifiManager.MulticastLock mcLock;
    
    @Override
    public IBinder onBind( Intent arg0 ) {
        // Every bind gets the same Binder. Its getService hands back this instance directly, which
        // works only for clients in the same process.
        return serviceBinder;
    };
    
    /**
     * Used in onBind() method to return and interface which can be used by other activities to access this class
     */
    private final IBinder serviceBinder = new ConnectionService.ConnectionServiceBinder();
    
    /**
     * Local binder whose only job is to expose the running service object to bound components.
     */
    public class ConnectionServiceBinder extends Binder {
        public ConnectionService getService() {
            // Qualified this refers to the enclosing service, not to the binder itself.
            return ConnectionService.this;
        }
    }
    
    /**
     * Initializes logging, network handling and gateway registrations
     */
    @Override
    public void onCreate() {
        // The framework calls onCreate on the main thread, so all setup below, including the
        // receiver registration, runs before any bound client gets the binder.
        super.onCreate();
        
        // onCreate brackets its setup between application state 0 here and 1 at its end, and
        // onDestroy reports 2, so ConfigurationGateway can tell where the service is in its life
        // cycle.
        ConfigurationGateway.setApplicationState( 0 );
        
        // Periodically log memory and battery level
        new Thread( new Runnable() {
            
            // Runs on its own non-daemon thread for the life of the process and logs once right
            // away, then once per sleep period.
            public void run() {
                while (true) {
                    try {
                        // getAvailableMemory reports megabytes after an integer division, and it
                        // also logs the low-memory threshold itself.
                        EvsLog.i( TAG, "Available Memory: " + getAvailableMemory() + "MB" );
                        logProcessMemoryAllocation();
                        logBatteryLevel();
                        // 1 * 60 * 60 * 1000 = 3,600,000 ms, so the memory and battery report
                        // repeats once an hour.
                        Thread.sleep( 1 * 60 * 60 * 1000 );
                    }
                    catch ( InterruptedException e ) {
                        // An interrupt is only logged and the while(true) loop goes on, so
                        // interrupting this thread does not stop it.
                        EvsLog.e( TAG, "", e );
                    }
                }
            }
        } ).start();
        
        // The product information below is attached to every later log entry through EvsLog, which
        // is why it is set before the first log call at the end of onCreate.
        PackageManager manager = this.getPackageManager();
        
        try {
            PackageInfo info = manager.getPackageInfo( this.getPackageName(), 0 );
            // Combines the device serial, package name, version name and the build number read
            // through PackageUtils into the log product header.
            EvsLog.setProductInfo( "Orbis", "Orbis Serial No: " + Build.SERIAL, info.packageName + " Version: " + info.versionName + " Build: " + PackageUtils.getBuildNumber(this, this.getPackageName()) );
            
        }
        catch ( Exception e ) {
            // Any failure reading the package info, for example NameNotFoundException, falls back
            // to generic product strings instead of aborting onCreate.
            EvsLog.setProductInfo( "Orbis", "Orbis", "LsmConnect unkown version" );
        }
        
        EvsLog.d( TAG, "ConnectionService created" );
        
        // Register this instance to MulticamGateway notifications
        MulticamGateway.setNotificationsReceiver( this );
        // The same instance receives the EpsioFx callbacks too, which is why the class implements
        // both receiver interfaces.
        EpsioFxGateway.setNotificationsReceiver( this );
        
        // Check network connectivity options and acquire a Multicam lock
        initializeNetwork();
        
        //Register the network change level
        final IntentFilter filter = new IntentFilter();
        // This string is the value of ConnectivityManager.CONNECTIVITY_ACTION. onDestroy
        // unregisters the receiver, so the pair must stay balanced.
        filter.addAction( "android.net.conn.CONNECTIVITY_CHANGE" );
        // networkBroadcastReceiver is a field initialised at construction, so it already exists
        // when it is registered here.
        this.registerReceiver( networkBroadcastReceiver, filter );
        
        // A null address means no usable interface. Both gateways are then given null and the
        // service runs in the offline mode logged below.
        String ip = NetworkUtils.getLocalIpAddress();
        
        //finally initalise the ip address
        if ( ip != null ) {
            MulticamGateway.SetLocalIpAddress( ip );
            EpsioFxGateway.SetLocalIpAddress( ip );
            EvsLog.i( TAG, "mode online, IP address: " + ip );
        }
        else {
            MulticamGateway.SetLocalIpAddress( null );
            EpsioFxGateway.SetLocalIpAddress( null );
            EvsLog.i( TAG, "mode offline" );
        }
        
        // Register the connection sink.
        ConfigurationGateway.setConnectSink( this );
        
        // Set last so that state 1 is reported only after the gateways, network handling and
        // connect sink are all in place.
        ConfigurationGateway.setApplicationState( 1 );
        
    }
    
    /**
     * Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast just returns the
     * last battery intent without leaving any receiver registered.
     */
    protected void logBatteryLevel() {
        IntentFilter ifilter = new IntentFilter( Intent.ACTION_BATTERY_CHANGED );
        
        Intent batteryStatus = this.getApplicationContext().registerReceiver( null, ifilter );
        
        int level = batteryStatus.getIntExtra( BatteryManager.EXTRA_LEVEL, -1 );
        int scale = batteryStatus.getIntExtra( BatteryManager.EXTRA_SCALE, -1 );
        
        // The result is a fraction, not a percentage: level 45 with scale 100 gives 0.45 in the
        // log.
        float batteryPct = level / (float) scale;
        
        EvsLog.i( TAG, "Battery Level: " + batteryPct );
    }
    
    /**
     * Method called on ConnectionService destroy
     */
    @Override
    public void onDestroy() {
        // Close local server connection and release all sessions
        disconnectLocalServer();
        
        // The sink is cleared before state 2 is reported, so ConfigurationGateway stops calling
        // notifyConnectionprocessStatusChange on a service that is going away.
        ConfigurationGateway.setConnectSink( null );
        
        ConfigurationGateway.setApplicationState( 2 );
        
        // Unregister the this instance to MulticamGateway notifications
        MulticamGateway.setNotificationsReceiver( null );
        // Called after the local server is disconnected, so disconnectLocalServer can still post
        // its status notification before the framework tears the service down.
        super.onDestroy();
        
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver( networkBroadcastReceiver );
        
        // Release Multicam lock
        releaseLock();
        
        // Logged at error level so the destruction always shows in the error log.
        EvsLog.e( TAG, "ConnectionService destroyed" );
    }
    
    /**
     * Get a pointer on the MulticamServer session for the server which has to be associated to the given serialNumber<br>
     * The session provides methods allowing to send commands to the client server<br>
     * The method looks for the session between all the sessions opened to the connected servers
     * 
     * @param serialNumber
     * 
     * @return Session Session for the server which has to be associated to the given serialNumber if it is found, null else
     */
    public Session getSession( int serialNumber ) {
        // Clones are returned so callers cannot replace the stored session; a closed session
        // yields null.
        Session session = null;
        boolean sessionFound = false;
        
        synchronized (localServerInfo) {
            if ( (localServerInfo.getServerConnectionState() != null)
                    && (localServerInfo.getServerConnectionState().getServer().getSerialNumber() == serialNumber) ) {
                // Set even when the matching local session is closed, so the SDTI map is not
                // searched and the method returns null for that serial number.
                sessionFound = true;
                if ( localServerInfo.getSession().isOpened() ) {
                    session = localServerInfo.getSession().clone();
                }
            }
        }
        
        // Look into the session opened with connected SDTI channels if the session was not found for the local server
        if ( !sessionFound ) {
            // Searched only when the serial number is not the local server's. The local and SDTI
            // locks are taken one after the other, never together.
            synchronized (sdtiServerInfos) {
                ServerInfo sdtiServerInfo = sdtiServerInfos.get( serialNumber );
                if ( (sdtiServerInfo != null) && (sdtiServerInfo.getSession().isOpened()) ) {
                    session = sdtiServerInfo.getSession().clone();
                }
            }
        }
        // A null result is logged as an error and returned as is, so callers must handle null.
        if ( session == null ) {
            EvsLog.e( TAG, "getSession: Session not found for server ID "
                    + Integer.toString( serialNumber ) );
        }
        return session;
    }
    
    /**
     * Gets the local server associated to this devices (according to the current network connection)
     * 
     * @return Server
     */
    public Server getLocalServer() {
        // Returns null before the first connectLocalServer. After that it returns a clone, whose
        // serial number may be zero until the server reports its identity.
        Server localServer = null;
        
        synchronized (localServerInfo) {
            if ( localServerInfo.getServerConnectionState() != null ) {
                localServer = localServerInfo.getServerConnectionState().getServer().clone();
            }
        }
        
        return localServer;
    }
    
    /**
     * Returns true when the server with the given serial number is the LSM local server
     * 
     * @param serialNumber
     * @return
     */
    public boolean isLocal( int serialNumber ) {
        // False when no local connection state exists, whatever serial number is passed.
        synchronized (localServerInfo) {
            return (localServerInfo.getServerConnectionState() != null)
                    && (localServerInfo.getServerConnectionState().getServer().getSerialNumber() == serialNumber);
        }
    }
    
    public EpsioFxServer getEpsioFxServer() {
        synchronized (epsioServerInfo) {
            // Clones only the server object inside the EpsioFx state; getEpsioFxServerState below
            // clones the whole state.
            return epsioServerInfo.getEpsioFxServerState().getServer().clone();
        }
    }
    
    /**
     * Returns the current server state for Epsiofx
     * 
     * @return The EpsiofxServerState
     */
    public EpsioFxServerState getEpsioFxServerState() {
        synchronized (epsioServerInfo) {
            // The clone lets callers read status fields without holding epsioServerInfo's lock.
            return epsioServerInfo.getEpsioFxServerState().clone();
        }
    }
    
    /**
     * Set when an EpsioFx connection-status notification of 3 arrives, and cleared by
     * ConnectToEpsioFxServer before each new attempt.
     */
    public boolean hasEpsioFxServerBeenConnected() {
        synchronized (epsioServerInfo) {
            return epsioServerInfo.hasBeenConnected();
        }
    }
    
    /**
     * Turns true once ServerInfo.setServerConnectionState sees status 3, and stays true until
     * connectLocalServer starts a new connection through reset.
     */
    public boolean hasLocalServerBeenConnected() {
        synchronized (localServerInfo) {
            return localServerInfo.hasBeenConnected();
        }
    }
    
    /**
     * Gets the LSM with which the local server approved the connection
     * 
     * @return
     */
    public Controller getAssociatedLsm() {
        // The controller comes from the latest connection-status notification. It stays null until
        // a notification carries one, so this returns null early in the connection.
        synchronized (localServerInfo) {
            if ( (localServerInfo.getServerConnectionState() != null)
                    && (localServerInfo.getServerConnectionState().getController() != null) ) {
                return localServerInfo.getServerConnectionState().getController().clone();
            }
            return null;
        }
    }
    
    /**
     * Gets the player(s) under control of the associated LSM
     * 
     * @return
     */
    public List<Player> getCtrlPgms() {
        // Returns null when the LSM index is negative, the configuration is not loaded yet, no
        // matching controller exists, or the matched controller controls no player.
        synchronized (localServerInfo) {
            List<Player> ctrlPgms = null;
            List<ChannelId> ctrlPgmIds = null;
            // The index counts only remote-type controllers, not every controller in the channel
            // configuration.
            int localLsmCtrlPgmsIndex = localServerInfo.getServerConnectionState().getLSMIndex();
            
            // If there are several lsm on the local server, the operator has chosen to connect to one of them
            if ( localLsmCtrlPgmsIndex >= 0 ) {
                if ( (localServerInfo.getGlobalConfig() != null)
                        && (localServerInfo.getGlobalConfig().getChannelConfig() != null) ) {
                    for ( Controller ctrl : localServerInfo.getGlobalConfig().getChannelConfig()
                            .getControllers() ) {
                        // Only LSM controller types are counted
                        if ( (ctrl.getType() == ControllerType.ControllerTypeEvsRemote)
                                || (ctrl.getType() == ControllerType.ControllerTypeXtNanoRemote)
                                || (ctrl.getType() == ControllerType.ControllerTypeXSenseRemote) ) {
                            // Example with index 1 and controllers [EvsRemote A, a non-remote B,
                            // XtNanoRemote C]. A is the zeroth remote, so the index drops to 0. B
                            // is skipped. C matches and its players are taken.
                            if ( localLsmCtrlPgmsIndex == 0 ) {
                                ctrlPgmIds = ctrl.getControlledPlayers();
                                break;
                            }
                            localLsmCtrlPgmsIndex--;
                        }
                    }
                    // An empty list of controlled players is treated like no match, and the method
                    // returns null.
                    if ( (ctrlPgmIds != null) && (ctrlPgmIds.size() > 0) ) {
                        ctrlPgms = new ArrayList<Player>();
                        for ( Player player : localServerInfo.getGlobalConfig().getChannelConfig()
                                .getPlayers() ) {
                            // The result follows the order of the configuration's player list, not
                            // the order of the controller's IDs. ConnectToEpsioFxServer relies on
                            // the first entry.
                            if ( ctrlPgmIds.contains( player.getId() ) ) {
                                ctrlPgms.add( player );
                            }
                        }
                    }
                }
            }
            return ctrlPgms;
        }
    }
    
    /**
     * Synchronized on the service itself, a lock separate from localServerInfo, so two of these
     * calls cannot interleave. A server change takes priority. With the remote at server 2 and a
     * call for page 3, bank 1, server 5, only SelectServerId(5) is sent. Page and bank are sent
     * only when the server already matches and one of them differs.
     */
    public synchronized void selectPageBankServer( int inPageNumber, int inBankNumber, int inServerId ) {
        // Each call asks the gateway for the current remote state, so the comparison uses live
        // values rather than cached ones.
        LsmRemoteState lsmRmtState = getLsmRemoteState();
        
        try {
            if ( lsmRmtState.getServerId() != inServerId ) {
                MulticamGateway.SelectServerId( localServerInfo.getSession(), inServerId );
            }
            else if ( (lsmRmtState.getPageNumber() != inPageNumber)
                    || (lsmRmtState.getBankNumber() != inBankNumber) ) {
                MulticamGateway.SelectPageBank( localServerInfo.getSession(), inPageNumber, inBankNumber );
            }
        }
        
        catch ( Exception anException ) {
            // Gateway failures are only logged; the caller gets no sign that the selection failed.
            EvsLog.e( TAG, "selectPageBankServer Error", anException );
        }
    }
    
    /**
     * Get the current state of the remote control associated to the LSM
     * 
     * @return LsmRemoteState    Current state of the remote control of the LSM associated to the connected local server
     */
    public LsmRemoteState getLsmRemoteState() {
        // The Profiler times the gateway round trip; this method does not use its result.
        Profiler profiler = new Profiler();
        profiler.start();
        // The session is read without locking localServerInfo, so a concurrent reconnect can swap
        // it between calls.
        LsmRemoteState remoteState = MulticamGateway.getLsmRemoteState( localServerInfo.getSession() );
        profiler.stop();
        
        return remoteState;
    }
    
    /**
     * Returns true if a clip has been recorded to the local server and is currently pending an assignment for the operator
     * 
     * @return true if a clip is pending
     */
    public boolean isClipPending() {
        // Delegates to PendingClipInfo, which synchronizes on itself rather than on
        // localServerInfo.
        return pendingClipInfo.isClipPending();
    }
    
    /**
     * Returns the clip that have been recorded to the local server and is currently waiting for an assignment by the operator.
     * 
     * @return the pending clip if it exists, null otherwise
     */
    public Clip getPendingClip() {
        // The same Clip instance received in the notification is returned, not a copy.
        return pendingClipInfo.getPendingClip();
    }
    
    /**
     * Gets the MulticamServer ConnectionState for all the Servers connected to the LSM local server and for the LSM local server itself<br>
     * 
     * @return SparseArray<MulticamServer> Array containing the MulticamServer for all the connected servers to LSM local server
     */
    public SparseArray<ServerConnectionState> getConnectionStateOfAllServers() {
        // SDTI states are copied first, then the local state is added. If the local serial number
        // is also an SDTI key, the local entry replaces it.
        SparseArray<ServerConnectionState> connectionStates = new SparseArray<ServerConnectionState>();
        synchronized (sdtiServerInfos) {
            for ( int cnt = 0; cnt < sdtiServerInfos.size(); cnt++ ) {
                int key = sdtiServerInfos.keyAt( cnt );
                connectionStates.put( key, sdtiServerInfos.get( key ).getServerConnectionState().clone() );
            }
        }
        // Unlike the SDTI loop, this part reads localServerInfo without its lock, and it needs a
        // non-null local state.
        connectionStates.put( localServerInfo.getServerConnectionState().getServer().getSerialNumber(),
                localServerInfo.getServerConnectionState().clone() );
        
        return connectionStates;
        
    }
    
    /**
     * Gets the MulticamServer ConnectionState for LSM local server
     * 
     * @return ServerConnectionState Describes the server current connection state including the controller with which it has opened the connection if any
     */
    public ServerConnectionState getLocalServerConnectionState() {
        // Returns a clone or null; null means connectLocalServer has never been called.
        synchronized (localServerInfo) {
            if ( localServerInfo.getServerConnectionState() != null ) {
                return localServerInfo.getServerConnectionState().clone();
            }
            return null;
        }
        
    }
    
    /**
     * Gets the MulticamServer ConnectionState for the connected server corresponding to the given serialNumber<br>
     * If no connected server is found a null value is returned
     * 
     * @param serialNumber
     * 
     * @return ServerConnectionState Describes the server current connection state including the controller with which it has opened the connection if any
     * 
     */
    public ServerConnectionState getServerConnectionState( int serialNumber ) {
        // The local server is matched first. The SDTI map is searched only when the serial number
        // belongs to another server.
        ServerConnectionState serverConnectionState = null;
        synchronized (localServerInfo) {
            if ( (localServerInfo.getServerConnectionState() != null)
                    && (localServerInfo.getServerConnectionState().getServer().getSerialNumber() == serialNumber) ) {
                serverConnectionState = localServerInfo.getServerConnectionState().clone();
            }
        }
        
        if ( serverConnectionState == null ) {
            synchronized (sdtiServerInfos) {
                ServerInfo sdtiServerInfo = sdtiServerInfos.get( serialNumber );
                if ( sdtiServerInfo != null ) {
                    serverConnectionState = sdtiServerInfo.getServerConnectionState().clone();
                }
            }
        }
        
        return serverConnectionState;
    }
    
    /**
     * Gets the PlayerState for each player of the local server
     * 
     * @return HashMap<ChannelId,PlayerState>
     */
    public HashMap<ChannelId, PlayerState> getLocalServerPlayerStates() {
        // Both keys and values are cloned, so the caller gets an independent snapshot. The map
        // stays empty until the local server first reaches status 3 and player states are loaded.
        HashMap<ChannelId, PlayerState> map = new HashMap<ChannelId, PlayerState>();
        
        synchronized (localServerInfo) {
            for ( Map.Entry<ChannelId, PlayerState> entry : localServerInfo.getPlayersState().entrySet() ) {
                map.put( entry.getKey().clone(), entry.getValue().clone() );
            }
        }
        
        return map;
    }
    
    /**
     * Gets the version of the software running on the server
     * 
     * @param serialNumber
     * 
     * @return ProductVersion version of MULTICAM running on the server corresponding to the given serialNumber
     */
    public ProductVersion getMulticamVersion( int serialNumber ) {
        // Returns null for an unknown serial number. A cast is needed because clone on
        // ProductVersion is not declared with that return type.
        ProductVersion multicamVersion = null;
        
        if ( isLocal( serialNumber ) ) {
            // isLocal and getLocalServer lock separately, so a reconnect between them is not
            // excluded.
            multicamVersion = (ProductVersion) getLocalServer().getMulticamVersion().clone();
        }
        else {
            synchronized (sdtiServerInfos) {
                ServerInfo sdtiServerInfo = sdtiServerInfos.get( serialNumber );
                
                if ( sdtiServerInfo != null ) {
                    
                    multicamVersion = (ProductVersion) sdtiServerInfo.getServerConnectionState().getServer()
                            .getMulticamVersion().clone();
                }
            }
        }
        
        return multicamVersion;
    }
    
    /**
     * GetServerGlobalConfig method get the Global configuration data of the server, such as its channel configuration, it's operation configuration etc
     * 
     * @param serialNumber serialnumber of the server
     * @return the global configuration object with all parameters
     */
    public GlobalConfigData getServerGlobalConfig( int serialNumber ) {
        // A local match requires both a loaded global configuration and the same serial number;
        // otherwise the SDTI entry's configuration is used when present.
        GlobalConfigData globalConfig = null;
        
        synchronized (localServerInfo) {
            if ( (localServerInfo.getGlobalConfig() != null)
                    && (localServerInfo.getServerConnectionState().getServer().getSerialNumber() == serialNumber) ) {
                globalConfig = (GlobalConfigData) localServerInfo.getGlobalConfig().clone();
            }
        }
        
        if ( globalConfig == null ) {
            synchronized (sdtiServerInfos) {
                ServerInfo sdtiServerInfo = sdtiServerInfos.get( serialNumber );
                if ( (sdtiServerInfo != null) && (sdtiServerInfo.getGlobalConfig() != null) ) {
                    globalConfig = (GlobalConfigData) sdtiServerInfo.getGlobalConfig().clone();
                }
            }
        }
        
        return globalConfig;
    }
    
    /**
     * Gets all connected servers (including the local server).
     * 
     * @return all servers currently available and connected
     */
    public SparseArray<Server> getAllConnectedServers() {
        // Holds only SDTI servers at status 3, keyed by serial number. The local server is added
        // last, so it overrides an SDTI entry with the same key.
        SparseArray<Server> sdtiServers = getConnectedStdiServers();
        
        // isLocalServerConnected counts whatever ServerConnectionStatus.isConnected accepts, which
        // is a different test from the status-3 filter used for SDTI servers.
        if ( isLocalServerConnected() ) {
            Server localServer = getLocalServer();
            sdtiServers.put( localServer.getSerialNumber(), localServer );
        }
        return sdtiServers;
    }
    
    /**
     * refresh the discovered servers
     */
    public List<DiscoveredServer> getDiscoveredServers() {
        // Runs a fresh gateway discovery on every call, so the list reflects the network at call
        // time rather than cached results.
        List<DiscoveredServer> _discoveredServers = new ArrayList<DiscoveredServer>();
        try {
            EvsLog.d( TAG, "Refreshing discovered servers..." );
            for ( DiscoveredServer server : MulticamGateway.DiscoverServers() ) {
                // Only keep the supported base configurations
                if ( (server.getBaseConfig() == BaseConfig.BaseConfigTypeXSense) || (server.getBaseConfig() == BaseConfig.BaseConfigTypeMulticamLsm)
                        || (server.getBaseConfig() == BaseConfig.BaseConfigTypeLsmReplayOnly)
                        || (server.getBaseConfig() == BaseConfig.BaseConfigTypeSportLight) ) {
                    _discoveredServers.add( server );
                }
            }
            EvsLog.d( TAG, Integer.toString( _discoveredServers.size() )
                    + " servers have been successfully discovered." );
        }
        catch ( Exception e ) {
            // On failure the servers collected before the exception are returned, which is an
            // empty list when DiscoverServers itself throws.
            EvsLog.e( TAG, "Refreshing discovered servers failed", e );
        }
        
        return _discoveredServers;
    }
    
    /**
     * Connect the local server
     * 
     * @param serverIpAddress IP address of the local Xt-Server to connect to
     * @param lsmIndex Index of LSM ctrl pgms.
     */
    public void connectLocalServer( String serverIpAddress, int lsmIndex ) {
        // Two paths. With no local state, or a disconnected one, a fresh state is set up and the
        // session is opened right away. Otherwise the SDTI servers and the current local session
        // are closed, and the request is stored. The status-5 callback replays it, and the second
        // call then takes the first path.
        EvsLog.i( TAG, "Connect to local server " + serverIpAddress + " with LSM at index "
                + Integer.toString( lsmIndex ) );
        
        Server associatedServer = new Server();
        // Only the IP address is known at this point. The serial number arrives later, which is
        // why receiveConnectionStatusNotification falls back to comparing IP addresses.
        associatedServer.setMtpcIpAddress( serverIpAddress );
        
        boolean postNotification = false;
        ServerConnectionState serverConnectionState = null;
        synchronized (localServerInfo) {
            if ( (localServerInfo.getServerConnectionState() == null)
                    || ServerConnectionStatus.isDisconnected( localServerInfo.getServerConnectionState()
                            .getServerConnectionStatus() ) ) {
                // A new empty Session replaces any old handle before opening, so
                // OpenLocalServerSession's isOpened check passes.
                localServerInfo.setSession( new Session() );
                serverConnectionState = new ServerConnectionState( associatedServer, null, lsmIndex, 0, 0 );
                localServerInfo.setServerConnectionState( serverConnectionState.clone() );
                // Clears hasBeenConnected, so hasLocalServerBeenConnected reports false until this
                // new connection reaches status 3.
                localServerInfo.reset();
                postNotification = true;
                // Runs while this method still holds localServerInfo; the monitor is reentrant, so
                // OpenLocalServerSession can lock it again.
                OpenLocalServerSession();
            }
            else {
                EvsLog.i( TAG, "Disconnect local server "
                        + localServerInfo.getServerConnectionState().getServer().getDescription()
                        + " and connected SDTI servers" );
                // SDTI servers are moved to disconnecting before the local session closes. Reason
                // 3 is stored in each of their states.
                disconnectAllSdtiServers( 3 );
                int status = localServerInfo.getServerConnectionState().getServerConnectionStatus();
                if ( ServerConnectionStatus.isConnectedOrConnecting( status ) ) {
                    // A disconnecting state (4) is recorded with reason 3.
                    // toServerConnectionDataView copies that reason forward while the server stays
                    // disconnecting, so the later status-5 state still carries it.
                    serverConnectionState = new ServerConnectionState( localServerInfo.getServerConnectionState()
                            .getServer(), localServerInfo.getServerConnectionState().getController(),
                            localServerInfo.getServerConnectionState().getLSMIndex(),
                            4, 3, 0 );
                    localServerInfo.setServerConnectionState( serverConnectionState.clone() );
                    postNotification = true;
                    // Besides closing the Multicam session, this also disconnects EpsioFx if it is
                    // connected.
                    CloseLocalServerSession();
                }
                EvsLog.i( TAG, "Pospone connection to server " + associatedServer.getDescription() );
                // Stored even if the current server was not connected or connecting. In that case
                // no disconnection callback may follow to replay it.
                serverConnectionRequest = new ServerConnectionRequest( serverIpAddress, lsmIndex );
            }
        }
        
        // The notification is sent after the lock is released; serverConnectionState is set on
        // every path that sets postNotification.
        if ( postNotification ) {
            EvsLog.i( TAG, serverConnectionState.toString() );
            sendServerConnectionStatusNotification( new ServerConnectionStatusNotification( serverConnectionState ) );
        }
    }
    
    /**
     * Disconnect the local server.
     */
    public void disconnectLocalServer() {
        // Does nothing when no local state exists. It stores no reconnection request, so the
        // resulting status-5 callback replays nothing unless an earlier request is still pending.
        EvsLog.i( TAG, "Disconnect local server" );
        
        boolean postNotification = false;
        ServerConnectionState serverConnectionState = null;
        synchronized (localServerInfo) {
            if ( localServerInfo.getServerConnectionState() != null ) {
                // SDTI servers are disconnected whatever the local status is, even when the local
                // server itself is already disconnected.
                disconnectAllSdtiServers( 3 );
                int status = localServerInfo.getServerConnectionState().getServerConnectionStatus();
                if ( ServerConnectionStatus.isConnectedOrConnecting( status ) ) {
                    serverConnectionState = new ServerConnectionState( localServerInfo.getServerConnectionState()
                            .getServer(), localServerInfo.getServerConnectionState().getController(),
                            localServerInfo.getServerConnectionState().getLSMIndex(),
                            4, 3, 0 );
                    localServerInfo.setServerConnectionState( serverConnectionState.clone() );
                    postNotification = true;
                    CloseLocalServerSession();
                }
            }
        }
        
        if ( postNotification ) {
            EvsLog.i( TAG, serverConnectionState.toString() );
            sendServerConnectionStatusNotification( new ServerConnectionStatusNotification( serverConnectionState ) );
        }
    }
    
    /**
     * Returns true when the network is available.
     */
    public boolean isNetworkAvailable() {
        // Reflects the last initializeNetwork or connectivity broadcast; it is not re-checked on
        // call.
        return networkAvailable;
    }
    
    /**
     * Is local server fully synchronized?
     * 
     * @return true if local server is synchronized.
     */
    public boolean isLocalServerSynchronized() {
        // Stricter than isLocalServerConnected: only status 3 counts. Most notification handlers
        // below use this test as their gate.
        synchronized (localServerInfo) {
            return (localServerInfo.getServerConnectionState() != null)
                    && (localServerInfo.getServerConnectionState().getServerConnectionStatus() == 3);
        }
    }
    
    /**
     * Is local server connected?
     * 
     * @return true if local server is connected (status = connected or synchronized).
     */
    public boolean isLocalServerConnected() {
        // Delegates the status test to ServerConnectionStatus.isConnected, which by its doc
        // comment also accepts status 3.
        synchronized (localServerInfo) {
            return (localServerInfo.getServerConnectionState() != null)
                    && (ServerConnectionStatus.isConnected( localServerInfo.getServerConnectionState()
                            .getServerConnectionStatus() ));
        }
    }
    
    /**
     * Opens a session with the given SDTI server.
     * 
     * @param server
     */
    public void connectSdtiServer( Server server ) {
        // Has an effect only for a server already registered in sdtiServerInfos with a positive
        // serial number and a closed session; otherwise nothing happens.
        openSdtiSession( server );
    }
    
    /**
     * Refresh Keywords from Local Lsm.
     * 
     */
    public boolean RefreshKeywords() {
        // The gateway call runs while localServerInfo is held, so other local-server readers wait
        // for it.
        synchronized (localServerInfo) {
            if ( localServerInfo.getServerConnectionState() != null ) {
                Server server = localServerInfo.getServerConnectionState().getServer();
                if ( localServerInfo.getSession().isOpened() ) {
                    EvsLog.i( TAG, "Refresh Keywords of " + server.getDescription() );
                    // Returns the gateway's own result, while false also covers having no local
                    // state or a closed session.
                    return MulticamGateway.RefreshKeywords( localServerInfo.getSession() );
                }
                else {
                    EvsLog.e( TAG, "RefreshKeywords: Session of local server " + server.getDescription()
                            + " is not opened" );
                    
                }
            }
        }
        return false;
    }
    
    /**
     * Retrieves Keywords filenames from Local Lsm.
     * 
     */
    public ArrayList<String> GetKeywordFileNames() {
        synchronized (localServerInfo) {
            if ( localServerInfo.getServerConnectionState() != null ) {
                Server server = localServerInfo.getServerConnectionState().getServer();
                if ( localServerInfo.getSession().isOpened() ) {
                    EvsLog.i( TAG, "Get keyword file names of " + server.getDescription() );
                    // Returns null, not an empty list, when no local state exists or the session
                    // is closed.
                    return MulticamGateway.GetKeywordFileNamesFromServer( localServerInfo.getSession() );
                }
                else {
                    EvsLog.e( TAG, "GetKeywordFileNames: Session of local server " + server.getDescription()
                            + " is not opened" );
                    
                }
            }
        }
        return null;
    }
    
    /**
     * Retrieves Keywords from Local Lsm.
     * 
     */
    public ArrayList<Keyword> GetKeywords( String fileName ) {
        synchronized (localServerInfo) {
            if ( localServerInfo.getServerConnectionState() != null ) {
                Server server = localServerInfo.getServerConnectionState().getServer();
                if ( localServerInfo.getSession().isOpened() ) {
                    EvsLog.i( TAG, "Get keywords of " + server.getDescription() );
                    // fileName is passed to the gateway unchanged; an unknown name is handled
                    // there.
                    return MulticamGateway.GetKeywordsFromServer( localServerInfo.getSession(), fileName );
                }
                else {
                    EvsLog.e( TAG, "GetKeywords: Session of local server " + server.getDescription()
                            + " is not opened" );
                    
                }
            }
        }
        return null;
    }
    
    /*****************************************************************************/
    /* MulticamGateway Notifications treatment */
    
    /*****************************************************************************/
    
    /**
     * Receives MulticamGateway connection status notifications.<br>
     * 
     * Updates its information according to the notifications. <br>
     * 
     * Sends all notifications to the internal application layer.<br>
     */
    public void receiveConnectionStatusNotification( ConnectionStatusNotification inputNotification ) {
        // Dropped entirely while no local server exists, so SDTI notifications arriving before
        // connectLocalServer are ignored.
        ServerConnectionState serverConnectionState = null;
        Server local = getLocalServer();
        
        if ( local != null ) {
            // Is this an SDTI server?
            if ( ((inputNotification.getServer().getSerialNumber() > 0) && (local.getSerialNumber() > 0))
                    ? (local.getSerialNumber() != inputNotification.getServer().getSerialNumber())
                    : !(local.getMtpcIpAddress().equals( inputNotification.getServer().getMtpcIpAddress() )) ) {
                // Generate the Server Connection State
                updateSdtiServer( inputNotification );
            }
            else {
                synchronized (localServerInfo) {
                    // Generate the Server Connection State
                    serverConnectionState = toServerConnectionDataView( inputNotification,
                            localServerInfo.getServerConnectionState() );
                    
                    // Update local server info
                    localServerInfo.setServerConnectionState( serverConnectionState.clone() );
                }
                
                if ( serverConnectionState != null ) {
                    // Status 2 changes are not logged, but they are still broadcast below.
                    if ( (serverConnectionState.getServerConnectionStatus() != 2) ) {
                        EvsLog.i( TAG, serverConnectionState.toString() );
                    }
                    
                    // On reaching status 3 the global configuration is rebuilt from the gateway,
                    // and the player states are reloaded one by one under the lock. Then the SDTI
                    // list is refreshed.
                    if ( serverConnectionState.getServerConnectionStatus() == 3 ) {
                        // Get the channel configuration
                        synchronized (localServerInfo) {
                            // Get the global configuration of the server
                            GlobalConfigData globalConfig = OperatorConfigurationBuilder
                                    .BuildGlobalConfig( serverConnectionState,
                                            MulticamGateway.GetConfiguration( localServerInfo.getSession() ) );
                            
                            EvsLog.i( TAG,
                                    "Channel config: " + globalConfig.getChannelConfig().toString() );
                            
                            // Update local server info
                            localServerInfo.setGlobalConfig( globalConfig );
                            // Clearing first keeps out players that are missing from the new
                            // channel configuration.
                            localServerInfo.getPlayersState().clear();
                            for ( Player player : globalConfig.getChannelConfig().getPlayers() ) {
                                PlayerState playerState = MulticamGateway
                                        .GetPlayerState( localServerInfo.getSession(), player );
                                localServerInfo.getPlayersState().put( player.getId(), playerState );
                            }
                            
                            // get parameters which are not easily accessible from the configuration or the state of the server
                            getMissingParameters();
                            
                        }
                        // Called after the lock is released; it takes sdtiServerInfos and posts
                        // notifications itself.
                        refreshAllSdtiServers();
                        
                    }
                    else if ( serverConnectionState.getServerConnectionStatus() == 5 ) {
                        // Only a disconnection by user action replays a stored request. Other
                        // reasons fall through to disconnecting every SDTI server with reason 4.
                        if ( serverConnectionState.getServerDisconnectionReason() == ServerDisconnectionReason.LocalServerDisconnectedFromTabletByUser ) {
                            
                            if ( serverConnectionRequest != null ) {
                                // Do not reconnect if another server is not in Disconnected state
                                boolean existsServerInBadState = false;
                                synchronized (sdtiServerInfos) {
                                    // Any SDTI entry not yet disconnected blocks the replay. The
                                    // map is cleared only when all entries are disconnected, so
                                    // the new local server starts with an empty SDTI list.
                                    if ( sdtiServerInfos.size() > 0 ) {
                                        for ( int cnt = 0; cnt < sdtiServerInfos.size(); cnt++ ) {
                                            int key = sdtiServerInfos.keyAt( cnt );
                                            ServerInfo serverInfo = sdtiServerInfos.get( key );
                                            if ( !ServerConnectionStatus.isDisconnected( serverInfo
                                                    .getServerConnectionState().getServerConnectionStatus() ) ) {
                                                existsServerInBadState = true;
                                                EvsLog.i( TAG, "Unexpected server state: "
                                                        + serverInfo.getServerConnectionState().toString() );
                                            }
                                        }
                                        
                                        if ( !existsServerInBadState ) {
                                            sdtiServerInfos.clear();
                                        }
                                    }
                                }
                                
                                if ( existsServerInBadState ) {
                                    EvsLog.i( TAG,
                                            "Not all sdti server have been disconnected, application should be restarted" );
                                }
                                else {
                                    // The local state is now 5, which is a disconnected status, so
                                    // this call takes connectLocalServer's first path and opens
                                    // the new session.
                                    connectLocalServer( serverConnectionRequest.getServerIpAddress(),
                                            serverConnectionRequest.getLSMIndex() );
                                }
                                
                                // Cleared in both cases, so a replay blocked by an SDTI server is
                                // dropped rather than retried.
                                serverConnectionRequest = null;
                            }
                            else {
                                EvsLog.i( TAG,
                                        "No connection with another server has been requested." );
                            }
                        }
                        else {
                            EvsLog.i( TAG,
                                    "Local server disconnected for an unexpected reason: "
                                            + ServerDisconnectionReason.toString( serverConnectionState
                                                    .getServerDisconnectionReason() ) );
                            disconnectAllSdtiServers( 4 );
                        }
                    }
                    else if ( serverConnectionState.getServerConnectionStatus() == 7 ) {
                        // If the LostConnection is due to the detection of local server abort or local server disconnection,
                        // we disconnect the EpsioFX server if it is connected
                        EpsioFxServerState epsioState = getEpsioFxServerState();
                        if ( (epsioState != null)
                                && (epsioState.getConnectionStatus() != 0) ) {
                            // Error 18 disconnects EpsioFx with argument true and error 19 with
                            // false. Any other error leaves EpsioFx connected.
                            switch (serverConnectionState.getError()) {
                            
                            case 18:
                                EvsLog.i( TAG, "Multicam stopped => disconnect EpsioFx "
                                        + epsioState.getConnectedXtServerDescription() );
                                EpsioFxGateway.DisconnectFromServer( true );
                                break;
                            case 19:
                                EvsLog.i( TAG, "Connection lost => disconnect EpsioFx "
                                        + epsioState.getConnectedXtServerDescription() );
                                EpsioFxGateway.DisconnectFromServer( false );
                                break;
                            default:
                                break;
                            }
                        }
                        // Runs for status 7 whether or not EpsioFx was touched. SDTI servers are
                        // disconnected with reason 4.
                        disconnectAllSdtiServers( 4 );
                    }
                    
                    // Sent for every local status after the side effects above, so observers that
                    // query the service see the updated state.
                    sendServerConnectionStatusNotification( new ServerConnectionStatusNotification(
                            serverConnectionState ) );
                }
            }
        }
    }
    
    /**
     * Handles local server player state changes notification.
     */
    public void receivePlayerStateNotification( PlayerStateNotification inputNotification ) {
        // get a list of notifications from the local server and update the localServerInfo information
        if ( isLocalServerSynchronized() ) {
            // Only player states of the local server are tracked. Notifications for other serial
            // numbers, or before the configuration is loaded, leave states null and are not
            // broadcast.
            HashMap<ChannelId, PlayerState> states = null;
            boolean updated = false;
            
            synchronized (localServerInfo) {
                if ( (localServerInfo.getGlobalConfig() != null)
                        && (localServerInfo.getServerConnectionState().getServer().getSerialNumber() == inputNotification
                                .getServer().getSerialNumber()) ) {
                    states = localServerInfo.getPlayersState();
                }
                if ( states != null ) {
                    PlayerState previousState = states.get( inputNotification.getPlayer().getId() );
                    
                    // Duplicate states are suppressed: an equal PlayerState neither replaces the
                    // stored one nor reaches observers.
                    if ( (previousState == null)
                            || (!previousState.equals( inputNotification.getPlayerState() )) ) {
                        // Clones are stored so that later changes to the notification's objects do
                        // not alter the cached map.
                        states.put( inputNotification.getPlayer().getId().clone(), inputNotification
                                .getPlayerState().clone() );
                        updated = true;
                    }
                }
            }
            
            if ( updated ) {
                broadcastMulticamGatewayNotification( inputNotification, false );
            }
        }
    }
    
    /**
     * Handles network notifications from local server.
     */
    public void receiveNetNotification( NetworkNotification inputNotification ) {
        // The SDTI list is changed only for the connected local server. Event 3 adds a server,
        // event 4 disconnects it with reason 1, and event 1 disconnects all with reason 2. The
        // notification is broadcast in every case.
        if ( isLocalServerConnected()
                && (getLocalServer().getSerialNumber() == inputNotification.getLocalServer().getSerialNumber()) ) {
            switch (inputNotification.getNetworkEventType()) {
            case 3:
                addSdtiServer( inputNotification.getServer() );
                break;
            
            case 4:
                disconnectSdtiServer( inputNotification.getServer(), 1 );
                break;
            
            case 1:
                disconnectAllSdtiServers( 2 );
                break;
            
            default:
                break;
            }
        }
        
        broadcastMulticamGatewayNotification( inputNotification, true );

    }
    
    /**
     * Handles local server clip changes notification.
     */
    public void receiveClipNotification( ClipNotification inputNotification ) {
        // Broadcast whatever the local connection state, unlike the handlers below that first
        // check for status 3.
        broadcastMulticamGatewayNotification( inputNotification, false );
    }
    
    /**
     * Handles local server playlist changes notification.
     */
    public void receivePlaylistNotification( PlaylistNotification inputNotification ) {
        broadcastMulticamGatewayNotification( inputNotification, true );
    }
    
    /**
     * Handles local server element playlist updated notification.
     */
    public void receiveElementPlaylistNotification( PlaylistElementNotification inputNotification ) {
        broadcastMulticamGatewayNotification( inputNotification, true );
    }
    
    /**
     * Handles local server timeline updated notification.
     */
    public void receiveTimelineNotification( TimelineNotification inputNotification ) {
        // Passed with displayINFO false, so timeline notifications reach the log only when they
        // carry an error code.
        broadcastMulticamGatewayNotification( inputNotification, false );
    }
    
    /**
     * Handles local server "clip in pending" changed notification.
     */
    public void receiveClipPendingNotification( ClipPendingNotification inputNotification ) {
        if ( isLocalServerSynchronized() ) {
            // The pending clip is stored before the broadcast, so observers calling getPendingClip
            // see the new value.
            pendingClipInfo.receiveClipPendingNotification( inputNotification );
            broadcastMulticamGatewayNotification( inputNotification, true );
        }
    }
    
    /**
     * Handles local server Remote State update notification.
     */
    public void receiveLsmRemoteStateNotification( LSMRemoteStateNotifcation inputNotification ) {
        // Not logged at info level; it is logged only when it carries an error.
        if ( isLocalServerSynchronized() ) {
            broadcastMulticamGatewayNotification( inputNotification, false );
        }
    }
    
    public void receiveTransportNotification( TransportNotification notification ) {
        if ( isLocalServerSynchronized() ) {
            broadcastMulticamGatewayNotification( notification, true );
        }
        
    }
    
    /**
     * Handles Multicam Server Operation Configuration updated notification
     */
    public void receiveOperationConfigNotification( OperationConfigNotification notification ) {
        // The gateway's configuration object is wrapped in an OperationConfigDataNotification.
        // Observers get the built OperationConfigData, not the raw configuration.
        if ( isLocalServerSynchronized() ) {
            OperationConfigDataNotification operationConfigDataNotification = new OperationConfigDataNotification();
            // Set before the lookup, so the notification names its server even when neither map
            // has a configuration to update.
            operationConfigDataNotification.setServer( notification.getServer() );
            
            GlobalConfigData globalConfig = null;
            
            synchronized (localServerInfo) {
                if ( (localServerInfo.getGlobalConfig() != null)
                        && (localServerInfo.getServerConnectionState().getServer().getSerialNumber() == notification
                                .getServer().getSerialNumber()) ) {
                    globalConfig = localServerInfo.getGlobalConfig();
                }
                
                if ( globalConfig != null ) {
                    // A clone is used so the gateway's notification object is never changed by the
                    // builder or by the delete-mode override.
                    OperationConfig operationConfig = notification.getOperationConfig().clone();
                    OperationConfigData operationConfigData = OperatorConfigurationBuilder
                            .BuildOperationConfig( localServerInfo.getServerConnectionState(), operationConfig );
                    operationConfigDataNotification.setOperationConfigData( operationConfigData );
                    // Apply the delete confirmation mode read from the server configuration, if any
                    if(localServerInfo.getDeleteConfirmationMode()!= null)
                        operationConfig.setDeleteConfirmationMode(localServerInfo.getDeleteConfirmationMode());
                        
                    globalConfig.setOperationConfig( operationConfigData );
                }
            }
            
            // Reached when the server is not the local one or the local configuration is not
            // loaded yet; the SDTI entry with the same serial number is then updated.
            if ( globalConfig == null ) {
                synchronized (sdtiServerInfos) {
                    ServerInfo serverInfo = sdtiServerInfos.get( notification.getServer().getSerialNumber() );
                    if ( serverInfo != null ) {
                        globalConfig = serverInfo.getGlobalConfig();
                    }
                    
                    if ( globalConfig != null ) {
                        OperationConfig operationConfig = notification.getOperationConfig().clone();
                        OperationConfigData operationConfigData = OperatorConfigurationBuilder
                                .BuildOperationConfig( localServerInfo.getServerConnectionState(),
                                        operationConfig );
                        operationConfigDataNotification.setOperationConfigData( operationConfigData );
                        globalConfig.setOperationConfig( operationConfigData );
                                                
                    }
                }
            }
            
            // Broadcast even when no stored configuration matched. In that case the notification
            // carries only its server.
            broadcastMulticamGatewayNotification( operationConfigDataNotification, false );
        }
        
    }
    
    /**
     * Handles channel configuration updated notification
     */
    public void receiveChannelConfigNotification( ChannelConfigNotification notification ) {
        if ( isLocalServerSynchronized() ) {
            GlobalConfigData globalConfig = null;
            
            synchronized (localServerInfo) {
                if ( (localServerInfo.getGlobalConfig() != null)
                        && (localServerInfo.getServerConnectionState().getServer().getSerialNumber() == notification
                                .getServer().getSerialNumber()) ) {
                    globalConfig = localServerInfo.getGlobalConfig();
                }
                
                if ( globalConfig != null ) {
                    // A clone of the channel configuration replaces the old one, and getCtrlPgms
                    // reads from it afterwards.
                    globalConfig.setChannelConfig( notification.getChannelConfig().clone() );
                }
            }
            
            // The SDTI map is consulted only when the local server did not match, mirroring the
            // operation-configuration handler.
            if ( globalConfig == null ) {
                synchronized (sdtiServerInfos) {
                    ServerInfo serverInfo = sdtiServerInfos.get( notification.getServer().getSerialNumber() );
                    if ( serverInfo != null ) {
                        globalConfig = serverInfo.getGlobalConfig();
                    }
                    
                    if ( globalConfig != null ) {
                        globalConfig.setChannelConfig( notification.getChannelConfig().clone() );
                    }
                }
            }
            
            broadcastMulticamGatewayNotification( notification, true );
        }
    }
    
    /**
     * Handles Keywords updated notification
     */
    public void receiveKeywordsNotification( KeywordsNotification notification ) {
        if ( isLocalServerSynchronized() ) {
            broadcastMulticamGatewayNotification( notification, true );
        }
    }
    
    /**
     * Sent when an APK file download is finished.
     * @param notification DownloadApkNotification
     */
    public void receiveDownloadApkNotification( DownloadApkNotification notification ) {
        // Sent whatever the local connection state, with info logging turned off.
        broadcastMulticamGatewayNotification( notification, false );
    }

    /**
     * Handles EpsioFx server connection status send by the Epsiofx server and received by lsm.<br>
     * 
     * Updates its information according to the notifications. <br>
     * 
     * Sends all notifications to the internal application layer.<br>
     */
    @Override
    public void receiveEpsioFxConnectionStatusNotification(
            EpsioFxConnectionStatusNotification inputNotification ) {
        // Every EpsioFx callback goes through broadcastEpsioFxNotification, which updates
        // epsioServerInfo for notification types 1 and 2 before posting.
        broadcastEpsioFxNotification( inputNotification, true );
    }
    
    /**
     * Updates its information according to the notifications. <br>
     * 
     * Sends all notifications to the internal application layer.<br>
     */
    @Override
    public void receiveEpsioFxStatusNotification( EpsioFxStatusNotification notification ) {
        broadcastEpsioFxNotification( notification, true );
    }
    
    /**
     * Handles EpsioFx element effects notifications and forward it to the internal application layer.<br>
     */
    @Override
    public void receiveEpsioFxElementEffectsNotification( EpsioFxElementEffectsNotification notification ) {
        broadcastEpsioFxNotification( notification, true );
    }
    
    /**
     * Handles EpsioFx Tga file transfer notifications and forward it to the internal application layer.<br>
     */
    @Override
    public void receiveEpsioFxTgaTransferNotification( TgaTransferNotification notification ) {
        broadcastEpsioFxNotification( notification, true );
    }
    
    /**
     * Handles EpsioFx Preset Change fired notifications and forward it to the internal application layer.<br>
     */
    @Override
    public void receiveEpsioFxPresetChangeNotification( PresetChangeNotification notification ) {
        broadcastEpsioFxNotification( notification, true );
    }
    
    /**
     * Returns the server connection mode (either automatic or manual)
     * 
     * @return
     */
    public int getServerConnectionMode() {
        // Compare against ServerConnectionMode.Automatic and Manual defined at the end of this
        // class.
        return (serverConnectionMode);
    }
    
    /*****************************************************************************/
    /* INTERNAL Notifications treatment */
    /*****************************************************************************/
    
    /**
     * Adds a new notification receiver (observer)
     * 
     * @param observer
     */
    public void addNotificationObserver( Observer observer ) {
        // Observers are called on the main thread. java.util.Observable ignores an observer
        // already added and throws NullPointerException for null.
        notificationObservable.addObserver( observer );
    }
    
    /**
     * Removes an existing notification receiver (observer)
     * 
     * @param observer
     */
    public void removeNotificationObserver( Observer observer ) {
        // Safe to call for an observer that was never added; Observable then does nothing.
        notificationObservable.deleteObserver( observer );
    }
    
    /*****************************************************************************/
    /* EpsioFx Server Connection management */
    /*****************************************************************************/
    
    public boolean ConnectToEpsioFxServer( String epsioFxServerIpAddress, boolean useGraphic,
            String epsioFxServerPassword ) {
        // Requires a local server, an associated controller, at least one controlled player, local
        // status 3 and a disconnected EpsioFx state. When any of these is missing, no gateway call
        // is made and false is returned.
        boolean connected = false;
        
        Server localServer = getLocalServer();
        Controller lsm = getAssociatedLsm();
        // getCtrlPgms dereferences the local connection state, so this relies on
        // connectLocalServer having run first.
        List<Player> ctrlPgms = getCtrlPgms();
        
        if ( (localServer != null) && (lsm != null) && (ctrlPgms != null) && (ctrlPgms.size() > 0) ) {
            ServerConnectionState connectionState = getServerConnectionState( localServer.getSerialNumber() );
            
            if ( (connectionState != null)
                    && (connectionState.getServerConnectionStatus() == 3) ) {
                synchronized (epsioServerInfo) {
                    if ( epsioServerInfo.getEpsioFxServerState().isDisconnected() ) {
                        // Clears hasBeenConnected before the new attempt, so
                        // hasEpsioFxServerBeenConnected reflects only this attempt.
                        epsioServerInfo.reset();
                        EpsioFxServerState epsioServerState = new EpsioFxServerState();
                        
                        epsioServerState.getServer().setIpAddress( epsioFxServerIpAddress );
                        
                        // Status 1 is stored before the gateway call and stays stored even if
                        // ConnectToServer returns false.
                        epsioServerState.setConnectionStatus( 1 );
                        epsioServerInfo.setEpsioFxServerState( epsioServerState );
                        
                        // Only the first controlled player is handed to EpsioFx, in
                        // channel-configuration order.
                        connected = EpsioFxGateway.ConnectToServer( epsioFxServerIpAddress, localServer,
                                lsm.getNumber(), ctrlPgms.get( 0 ), useGraphic, epsioFxServerPassword );
                    }
                }
            }
        }
        
        if ( !connected ) {
            EvsLog.e( TAG, "Failed to connect to Epsiofx server!" );
        }
        
        return (connected);
    }

    /**
     * Integer division by 1048576 gives whole mebibytes: 1,610,612,736 available bytes gives 1536.
     */
    public long getAvailableMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) this.getSystemService( ACTIVITY_SERVICE );
        activityManager.getMemoryInfo( mi );
        long availableMegs = mi.availMem / 1048576L;
        // The low-memory threshold is logged in the same units on every call.
        EvsLog.i( TAG, "Threshold: " + mi.threshold / 1048576L );
        
        return availableMegs;
    }
    
    /**
     * Only this process's PID is queried, so the returned array has one entry at index 0.
     */
    public void logProcessMemoryAllocation() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService( ACTIVITY_SERVICE );
        // Get the PID in the array
        int[] myMempid = new int[] { android.os.Process.myPid() };
        // Get the memory information (getProcessMemoryInfo) for the PID
        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo( myMempid );
        
        EvsLog.i( TAG, "Process Memory Info:" );
        EvsLog.i( TAG, " ___________________________________" );
        EvsLog.i( TAG, "| dalvikPrivateDirty\t| " + memoryInfoArray[0].dalvikPrivateDirty + " KB" );
        EvsLog.i( TAG, "|dalvikPss\t\t| " + memoryInfoArray[0].dalvikPss + " KB" );
        EvsLog.i( TAG, "|dalvikSharedDirty\t| " + memoryInfoArray[0].dalvikSharedDirty + " KB" );
        EvsLog.i( TAG, "|nativePrivateDirty\t| " + memoryInfoArray[0].nativePrivateDirty + " KB" );
        EvsLog.i( TAG, "|nativePss\t\t| " + memoryInfoArray[0].nativePss + " KB" );
        EvsLog.i( TAG, "|nativeSharedDirty\t| " + memoryInfoArray[0].nativeSharedDirty + " KB" );
        EvsLog.i( TAG, "|otherPrivateDirty\t| " + memoryInfoArray[0].otherPrivateDirty + " KB" );
        EvsLog.i( TAG, "|otherPss\t\t| " + memoryInfoArray[0].otherPss + " KB" );
        EvsLog.i( TAG, "|otherSharedDirty\t| " + memoryInfoArray[0].otherSharedDirty + " KB" );
        
        EvsLog.i( TAG, "|TotalPrivateDirty\t| " + memoryInfoArray[0].getTotalPrivateDirty() + " KB" );
        EvsLog.i( TAG, "|TotalSharedDirty\t| " + memoryInfoArray[0].getTotalSharedDirty() + " KB" );
        EvsLog.i( TAG, "|TotalPss\t\t| " + memoryInfoArray[0].getTotalPss() + " KB" );
        EvsLog.i( TAG, " ___________________________________" );
        
    }
    
    /*****************************************************************************/
    /* PRIVATE IMPLEMENTATIONS */
    /*****************************************************************************/
    
    private void OpenLocalServerSession() {
        // Called from connectLocalServer while localServerInfo is already held. On success it
        // records no status itself: later connection-status callbacks from the gateway drive the
        // state.
        ServerConnectionState serverConnectionState = null;
        
        synchronized (localServerInfo) {
            Server associatedServer = localServerInfo.getServerConnectionState().getServer();
            if ( !(localServerInfo.getSession().isOpened()) ) {
                EvsLog.i( TAG, "Open session for local server " + associatedServer.getDescription() );
                // Session access level, with the playlist flag when playlists are allowed
                int accessLevel = 4467;
                if ( isPlaylistAllowed( associatedServer ) ) {
                    // 4467 OR 4 gives 4471 when playlists are allowed, meaning any base
                    // configuration except LsmReplayOnly; 4467 is kept otherwise.
                    accessLevel |= 4;
                }
                // The LSM index stored by connectLocalServer selects which LSM the session opens
                // against.
                Session session = MulticamGateway.OpenSession( associatedServer.getMtpcIpAddress(),
                        localServerInfo.getServerConnectionState().getLSMIndex(), accessLevel );
                localServerInfo.setSession( session );
                
                // A zero handle is the failure signal. The state is set to status 7 with the same
                // controller and index, and a notification is sent after the lock is released.
                if ( session.getHandle() == 0 ) {
                    EvsLog.e( TAG, "Opening session for local server " + associatedServer.getDescription()
                            + " failed!" );
                    serverConnectionState = new ServerConnectionState( associatedServer, localServerInfo
                            .getServerConnectionState().getController(), localServerInfo
                            .getServerConnectionState().getLSMIndex(), 7, 2 );
                    localServerInfo.setServerConnectionState( serverConnectionState.clone() );
                }
            }
            else {
                EvsLog.e( TAG, "OpenLocalServerSession: session already opened for server "
                        + associatedServer.getDescription() );
            }
        }
        if ( serverConnectionState != null ) {
            EvsLog.i( TAG, serverConnectionState.toString() );
            sendServerConnectionStatusNotification( new ServerConnectionStatusNotification( serverConnectionState ) );
        }
    }
    
    /**
     * Closes session with local server
     */
    private void CloseLocalServerSession() {
        // Read before taking localServerInfo, so the EpsioFx lock is not held inside the
        // local-server lock.
        EpsioFxServerState epsioFxServerState = getEpsioFxServerState();
        synchronized (localServerInfo) {
            if ( localServerInfo.getServerConnectionState() != null ) {
                Server associatedLocalServer = localServerInfo.getServerConnectionState().getServer();
                if ( localServerInfo.getSession().isOpened() ) {
                    EvsLog.i( TAG, "Close session of local server "
                            + associatedLocalServer.getDescription() );
                    // EpsioFx is disconnected only when an open Multicam session was actually
                    // closed here and EpsioFx reports a non-zero status.
                    MulticamGateway.CloseSession( localServerInfo.getSession() );
                    if ( (epsioFxServerState != null)
                            && (epsioFxServerState.getConnectionStatus() != 0) ) {
                        EpsioFxGateway.DisconnectFromServer( true );
                    }
                }
                else {
                    EvsLog.e( TAG, "CloseLocalServerSession: Session of local server "
                            + associatedLocalServer.getDescription() + " is not opened" );
                }
            }
        }
    }
    
    /**
     * Opens a session with the given Sdti connected server.
     * 
     * @param associatedServer
     */
    private void openSdtiSession( Server associatedServer ) {
        // Requires a positive serial number, an existing map entry and a closed session; any other
        // server is ignored without a log line.
        ServerConnectionState serverConnectionState = null;
        synchronized (sdtiServerInfos) {
            if ( (associatedServer.getSerialNumber() > 0)
                    && (sdtiServerInfos.get( associatedServer.getSerialNumber() ) != null)
                    && !(sdtiServerInfos.get( associatedServer.getSerialNumber() ).getSession().isOpened()) ) {
                ServerInfo sdtiServerinfo = sdtiServerInfos.get( associatedServer.getSerialNumber() );
                
                if ( sdtiServerinfo.getSession().isOpened() ) {
                    EvsLog.i( TAG, "openSdtiSession: session already opened for "
                            + associatedServer.getDescription() );
                }
                else {
                    EvsLog.i( TAG, "Open Sdti session for " + associatedServer.getDescription() );
                    // Session access level for SDTI servers
                    int accessLevel = 38;
                    Session session = MulticamGateway.OpenSession( associatedServer.getMtpcIpAddress(), accessLevel );
                    sdtiServerinfo.setSession( session );
                    
                    // A zero handle marks failure. The entry goes to status 7, and the retry timer
                    // is started if the mode is Automatic.
                    if ( session.getHandle() == 0 ) {
                        EvsLog.e( TAG, "Opening session for Sdti server "
                                + associatedServer.getDescription() + " failed!" );
                        serverConnectionState = new ServerConnectionState( associatedServer,
                                null, -1, 7, 2 );
                        sdtiServerinfo.setServerConnectionState( serverConnectionState.clone() );
                        onSdtiConnectionError();
                    }
                    // Puts the same ServerInfo back under its key, so the map contents stay as
                    // they were.
                    sdtiServerInfos.put( associatedServer.getSerialNumber(), sdtiServerinfo );
                }
            }
        }
        
        if ( serverConnectionState != null ) {
            EvsLog.i( TAG, serverConnectionState.toString() );
            sendServerConnectionStatusNotification( new ServerConnectionStatusNotification( serverConnectionState ) );
        }
    }
    
    /**
     * Closes the session with the given Sdti connected server.
     * 
     * @param associatedServer
     */
    private void closeSdtiSession( Server associatedServer ) {
        // The map entry is kept; only the gateway session is closed. Callers update or remove the
        // entry themselves.
        synchronized (sdtiServerInfos) {
            ServerInfo sdtiServerinfo = sdtiServerInfos.get( associatedServer.getSerialNumber() );
            
            if ( (sdtiServerinfo == null) || !sdtiServerinfo.getSession().isOpened() ) {
                EvsLog.e( TAG, "closeSdtiSession: session of Sdti server "
                        + associatedServer.getDescription() + " is not opened" );
            }
            else {
                EvsLog.i( TAG, "Close session of Sdti server " + associatedServer.getDescription() );
                MulticamGateway.CloseSession( sdtiServerinfo.getSession() );
            }
        }
    }
    
    /**
     * Gets the list of synchronized STDI servers
     */
    private SparseArray<Server> getConnectedStdiServers() {
        // Only status 3 servers are included, and the stored Server objects are returned without
        // cloning.
        SparseArray<Server> sdtiServers = new SparseArray<Server>();
        
        synchronized (sdtiServerInfos) {
            for ( int cnt = 0; cnt < sdtiServerInfos.size(); cnt++ ) {
                int key = sdtiServerInfos.keyAt( cnt );
                ServerInfo sdtiServerInfo = sdtiServerInfos.get( key );
                
                if ( sdtiServerInfo.getServerConnectionState().getServerConnectionStatus() == 3 ) {
                    sdtiServers.put( key, sdtiServerInfo.getServerConnectionState().getServer() );
                }
            }
        }
        
        return sdtiServers;
    }
    
    /**
     * Actualize the list of sdti servers according to the list retrieved by MulticamGateway API
     */
    private void refreshAllSdtiServers() {
        // Skipped when there is no local server or it is a NetMachineTypeClient, so such machines
        // never track SDTI servers.
        Server local = getLocalServer();
        if ( (local != null) && (local.getNetMachineType() != NetMachineType.NetMachineTypeClient) ) {
            List<Server> listOfServers = null;
            try {
                // Runs without locking localServerInfo. If the call throws, listOfServers stays
                // null and is treated like an empty list, so every entry in the map is removed
                // below.
                listOfServers = MulticamGateway.GetVisibleServers( localServerInfo.getSession() );
                if ( listOfServers.size() == 0 ) {
                    EvsLog.d( TAG, "No SDTI server connected to the local server" );
                }
            }
            catch ( Exception e ) {
                EvsLog.e( TAG, "Error getting all SDTI servers" );
            }
            
            // Compare the new list of connected servers with the previous one
            List<ServerConnectionState> newConnections = new ArrayList<ServerConnectionState>();
            List<ServerConnectionState> closedConnections = new ArrayList<ServerConnectionState>();
            SparseArray<Server> serverById = new SparseArray<Server>();
            
            synchronized (sdtiServerInfos) {
                if ( (listOfServers != null) && (listOfServers.size() > 0) ) {
                    for ( Server serverInList : listOfServers ) {
                        // Servers reporting a serial number of zero or less are skipped, since the
                        // map is keyed by serial number.
                        if ( serverInList.getSerialNumber() > 0 ) {
                            serverById.append( serverInList.getSerialNumber(), serverInList );
                            ServerInfo sdtiServerInfo = sdtiServerInfos.get( serverInList.getSerialNumber() );
                            // An entry already connected or connecting is kept as it is. Any other
                            // entry is replaced by a fresh ServerInfo at status 0 and queued for
                            // opening.
                            if ( (sdtiServerInfo == null)
                                    || !ServerConnectionStatus.isConnectedOrConnecting( sdtiServerInfo
                                            .getServerConnectionState().getServerConnectionStatus() ) ) {
                                ServerConnectionState serverConnectionState = new ServerConnectionState(
                                        serverInList, null, -1, 0, 0 );
                                ServerInfo serverInfo = new ServerInfo();
                                serverInfo.setServerConnectionState( serverConnectionState );
                                newConnections.add( serverConnectionState.clone() );
                                sdtiServerInfos.put( serverInList.getSerialNumber(), serverInfo );
                            }
                        }
                    }
                }
                
                // Cleaning the list of connected servers by cleaning the one that are no more in the new list
                ArrayList<Integer> serverIdToRemoved = new ArrayList<Integer>();;
                for ( int cnt = 0; cnt < sdtiServerInfos.size(); cnt++ ) {
                    ServerInfo sdtiServerInfo = sdtiServerInfos.valueAt( cnt );
                    if ( serverById.get( sdtiServerInfo.getServerConnectionState().getServer()
                            .getSerialNumber() ) == null ) {
                        if ( ServerConnectionStatus.isConnectedOrConnecting( sdtiServerInfo
                                .getServerConnectionState().getServerConnectionStatus() ) ) {
                            // Only entries that were connected or connecting produce a close
                            // notification; it carries the state they had before removal.
                            closedConnections.add( sdtiServerInfo.getServerConnectionState().clone() );
                        }
                        serverIdToRemoved.add( sdtiServerInfo.getServerConnectionState().getServer()
                                .getSerialNumber() );
                    }
                }
                for ( Integer serialNumber : serverIdToRemoved ) {
                    sdtiServerInfos.remove( serialNumber );
                }
            }
            
            // Connect the new actors
            for ( ServerConnectionState serverStatus : newConnections ) {
                EvsLog.i( TAG, serverStatus.toString() );
                sendServerConnectionStatusNotification( new ServerConnectionStatusNotification( serverStatus ) );
                openSdtiSession( serverStatus.getServer() );
            }
            
            // Disconnect the actors
            for ( ServerConnectionState serverStatus : closedConnections ) {
                EvsLog.i( TAG, serverStatus.toString() );
                sendServerConnectionStatusNotification( new ServerConnectionStatusNotification( serverStatus ) );
                closeSdtiSession( serverStatus.getServer() );
            }
        }
    }
    
    /**
     * Uses the same client-machine and connected-or-connecting guards as refreshAllSdtiServers,
     * but for a single server reported by a network event.
     */
    private void addSdtiServer( Server serverToAdd ) {
        Server local = getLocalServer();
        if ( (local != null) && (local.getNetMachineType() != NetMachineType.NetMachineTypeClient) ) {
            ServerConnectionState serverConnectionState = null;
            
            // Register the server unless it is already connected or connecting
            synchronized (sdtiServerInfos) {
                ServerInfo sdtiServerInfo = sdtiServerInfos.get( serverToAdd.getSerialNumber() );
                if ( (sdtiServerInfo == null)
                        || !(ServerConnectionStatus.isConnectedOrConnecting( sdtiServerInfo
                                .getServerConnectionState().getServerConnectionStatus() )) ) {
                    serverConnectionState = new ServerConnectionState( serverToAdd, null, -1, 0, 0 );
                    ServerInfo serverInfo = new ServerInfo();
                    serverInfo.setServerConnectionState( serverConnectionState.clone() );
                    sdtiServerInfos.put( serverToAdd.getSerialNumber(), serverInfo );
                }
            }
            
            // Connect the new server
            if ( serverConnectionState != null ) {
                EvsLog.i( TAG, serverConnectionState.toString() );
                sendServerConnectionStatusNotification( new ServerConnectionStatusNotification(
                        serverConnectionState ) );
                // openSdtiSession looks the server up in the map again, which is why the entry is
                // registered first.
                openSdtiSession( serverConnectionState.getServer() );
            }
            
        }
    }
    
    /**
     * Disconnect all sdti servers according to the given disconnection reason.
     * 
     * @param disconnectionReason
     */
    private void disconnectAllSdtiServers( int disconnectionReason ) {
        // Entries stay in the map at status 4 with the given reason. They are removed when
        // updateSdtiServer receives status 5 for them.
        EvsLog.i( TAG, "Disconnect all Sdti servers" );
        
        List<ServerConnectionState> serverConnectionStates = new ArrayList<ServerConnectionState>();
        
        // For each server info instance still connected or connecting, transfer it to Disconnecting state
        synchronized (sdtiServerInfos) {
            for ( int cnt = 0; cnt < sdtiServerInfos.size(); cnt++ ) {
                int key = sdtiServerInfos.keyAt( cnt );
                ServerInfo serverInfo = sdtiServerInfos.get( key );
                
                // Servers not connected or connecting, for example those already in status 7, are
                // left unchanged and get no notification.
                if ( ServerConnectionStatus.isConnectedOrConnecting( serverInfo.getServerConnectionState()
                        .getServerConnectionStatus() ) ) {
                    ServerConnectionState stateOfSdtiServer = new ServerConnectionState( serverInfo
                            .getServerConnectionState().getServer(), null,
                            4, disconnectionReason, 0 );
                    serverConnectionStates.add( stateOfSdtiServer.clone() );
                    serverInfo.setServerConnectionState( stateOfSdtiServer );
                }
            }
        }
        
        // Close each session and emit a notification to the internal application layer
        for ( ServerConnectionState serverConnectionState : serverConnectionStates ) {
            EvsLog.i( TAG, serverConnectionState.toString() );
            sendServerConnectionStatusNotification( new ServerConnectionStatusNotification(
                    serverConnectionState ) );
            // Sessions are closed after the lock is released, one per notification, in map order.
            closeSdtiSession( serverConnectionState.getServer() );
        }
    }
    
    /**
     * Disconnect a SDTI server according to the given disconnection reason.
     * 
     * @param stdiServer
     * @param disconnectionReason
     */
    private void disconnectSdtiServer( Server stdiServer, int disconnectionReason ) {
        // A connected or connecting server moves to status 4 and its session is closed. A server
        // in status 7 with reason 1 is set to status 5 and removed at once. Any other state is
        // left alone.
        ServerConnectionState stateOfSdtiServer = null;
        
        // Set the internal state of the server to disconnecting and return the related ServerConnectionState
        synchronized (sdtiServerInfos) {
            ServerInfo serverInfo = sdtiServerInfos.get( stdiServer.getSerialNumber() );
            
            if ( serverInfo != null ) {
                if ( ServerConnectionStatus.isConnectedOrConnecting( serverInfo
                        .getServerConnectionState().getServerConnectionStatus() ) ) {
                    stateOfSdtiServer = new ServerConnectionState( stdiServer, null,
                            4, disconnectionReason, 0 );
                    serverInfo.setServerConnectionState( stateOfSdtiServer.clone() );
                }
                else if ( (serverInfo.getServerConnectionState().getServerConnectionStatus() == 7)
                        && (disconnectionReason == 1) ) {
                    stateOfSdtiServer = new ServerConnectionState( stdiServer, null,
                            5, disconnectionReason, 0 );
                    // Removed immediately, because a failed server has no open session left to
                    // close.
                    sdtiServerInfos.remove( stdiServer.getSerialNumber() );
                }
            }
        }
        
        if ( stateOfSdtiServer != null ) {
            EvsLog.i( TAG, stateOfSdtiServer.toString() );
            sendServerConnectionStatusNotification( new ServerConnectionStatusNotification( stateOfSdtiServer ) );
            // Only the status-4 path closes a session; the status-5 path only notifies.
            if ( stateOfSdtiServer.getServerConnectionStatus() == 4 ) {
                closeSdtiSession( stateOfSdtiServer.getServer() );
            }
        }
    }
    
    /**
     * At most one timer exists. 120000 ms means the first retry comes two minutes after the first
     * failure and then every two minutes.
     */
    private void onSdtiConnectionError() {
        if ( (timer == null) && (serverConnectionMode == ServerConnectionMode.Automatic) ) {
            EvsLog.i( TAG, "Start periodic task to handle server connection failures" );
            timer = new Timer();
            timer.schedule( new ConnectionErrorHandlerTask(), 120000, 120000 );
        }
    }
    
    /**
     * Runs on the Timer's own thread. It does nothing unless the local server is at status 3.
     */
    private class ConnectionErrorHandlerTask extends TimerTask {
        
        @Override
        public void run() {
            EvsLog.i( TAG, "Connection Error Handler Task" );
            List<ServerConnectionState> serverConnectionStates = new ArrayList<ServerConnectionState>();
            
            boolean isLocalLsmSynchronized = false;
            synchronized (localServerInfo) {
                // Read under the local lock and then released, so the SDTI lock below is never
                // held together with it.
                if ( localServerInfo.getServerConnectionState().getServerConnectionStatus() == 3 ) {
                    isLocalLsmSynchronized = true;
                }
            }
            
            if ( isLocalLsmSynchronized ) {
                synchronized (sdtiServerInfos) {
                    for ( int cnt = 0; cnt < sdtiServerInfos.size(); cnt++ ) {
                        int key = sdtiServerInfos.keyAt( cnt );
                        ServerInfo serverInfo = sdtiServerInfos.get( key );
                        if ( serverInfo.getServerConnectionState().getServerConnectionStatus() == 7 ) {
                            // These errors are not retried
                            switch (serverInfo.getServerConnectionState().getError()) {
                            // SDTI failures with error 12, 13 or 18 are left in status 7 and not
                            // retried.
                            case 12:
                            case 13:
                            case 18:
                                break;
                            default:
                                // Other failures are reset to status 0. The reset state is also
                                // what keeps the timer from cancelling while retries are pending.
                                ServerConnectionState serverConnectionState = new ServerConnectionState(
                                        serverInfo.getServerConnectionState().getServer(), null,
                                        -1, 0, 0 );
                                serverConnectionStates.add( serverConnectionState );
                                serverInfo.setServerConnectionState( serverConnectionState.clone() );
                                break;
                            }
                        }
                    }
                }
                
                // Notifications and session openings happen after the lock is released, like in
                // refreshAllSdtiServers.
                for ( ServerConnectionState serverConnectionState : serverConnectionStates ) {
                    EvsLog.i( TAG, serverConnectionState.toString() );
                    sendServerConnectionStatusNotification( new ServerConnectionStatusNotification(
                            serverConnectionState ) );
                    openSdtiSession( serverConnectionState.getServer() );
                }
            }
        }
    }
    
    /**
     * Gets the ServerInfo object associated to the given server, identified by its serial number or its ip address
     * 
     * @param server
     * @return ServerInfo
     */
    private ServerInfo internalGetSdtiServerInfo( Server server ) {
        // The caller must already hold the sdtiServerInfos lock; updateSdtiServer, its only
        // caller, does.
        ServerInfo serverInfo = null;
        
        // Identify the server thanks to its IP address (the Id is set at the end of the connection process)
        if ( server.getSerialNumber() <= 0 ) {
            // Linear scan by MTPC IP address; the first entry with an equal address wins.
            for ( int cnt = 0; cnt < sdtiServerInfos.size(); cnt++ ) {
                if ( sdtiServerInfos.valueAt( cnt ).getServerConnectionState().getServer().getMtpcIpAddress()
                        .equals( server.getMtpcIpAddress() ) ) {
                    serverInfo = sdtiServerInfos.valueAt( cnt );
                    EvsLog.i( TAG, "SDTI server identified by its IP address: "
                            + server.getMtpcIpAddress() );
                    break;
                }
            }
        }
        else {
            serverInfo = sdtiServerInfos.get( server.getSerialNumber() );
        }
        
        return serverInfo;
    }
    
    /**
     * This method is responsible for the state machine of the server (lsm internal server state)
     * depending upon the connection notification we get from the server, our internal state of the server will change.
     * Update a SDTI server according to the ConnectionStatusNotification data
     * 
     * @param stdiNotification
     */
    private void updateSdtiServer( ConnectionStatusNotification stdiNotification ) {
        // Notifications for servers not in the map are ignored entirely, with no state change and
        // no broadcast.
        ServerConnectionState stateOfSdtiServer = null;
        boolean postNotification = false;
        
        // Identify the server thanks to its IP address (the Id is set at the end of the connection process)
        synchronized (sdtiServerInfos) {
            ServerInfo sdtiServerInfo = internalGetSdtiServerInfo( stdiNotification.getServer() );
            
            if ( sdtiServerInfo != null ) {
                postNotification = true;
                
                // Generate the Stdi Connection State
                stateOfSdtiServer = toServerConnectionDataView( stdiNotification,
                        sdtiServerInfo.getServerConnectionState() );
                
                // Update Stdi server info
                switch (stateOfSdtiServer.getServerConnectionStatus()) {
                
                case 7:
                    // The failed entry keeps its state and gets an empty Session, so
                    // openSdtiSession's closed-session check lets a later retry through.
                    sdtiServerInfo.setServerConnectionState( stateOfSdtiServer.clone() );
                    sdtiServerInfo.setSession( new Session() );
                    onSdtiConnectionError();
                    break;
                
                case 5:
                    // The entry is removed by the serial number carried in the notification, not
                    // by the key found through the lookup.
                    sdtiServerInfos.remove( stdiNotification.getServer().getSerialNumber() );
                    break;
                
                case 3:
                    sdtiServerInfo.setServerConnectionState( stateOfSdtiServer.clone() );
                    // The configuration is fetched from the gateway while the SDTI lock is held,
                    // so other SDTI readers wait for it.
                    sdtiServerInfo.setGlobalConfig( OperatorConfigurationBuilder.BuildGlobalConfig(
                            stateOfSdtiServer,
                            MulticamGateway.GetConfiguration( sdtiServerInfo.getSession() ) ) );
                    
                    // Stop the connection status error handler since there are no more connection error
                    if ( timer != null ) {
                        boolean existsSdtiConnectionError = false;
                        
                        for ( int cnt = 0; cnt < sdtiServerInfos.size(); cnt++ ) {
                            int key = sdtiServerInfos.keyAt( cnt );
                            if ( sdtiServerInfos.get( key ).getServerConnectionState()
                                    .getServerConnectionStatus() == 7 ) {
                                existsSdtiConnectionError = true;
                                break;
                            }
                        }
                        
                        // The timer is stopped only when no entry at all remains in status 7.
                        if ( !existsSdtiConnectionError ) {
                            EvsLog.i( TAG, "No more failed connections => clear the periodic task" );
                            timer.cancel();
                            timer.purge();
                            // Set back to null so onSdtiConnectionError can schedule a new timer
                            // after a later failure.
                            timer = null;
                        }
                    }
                    break;
                
                default:
                    sdtiServerInfo.setServerConnectionState( stateOfSdtiServer.clone() );
                    break;
                }
            }
        }
        
        if ( postNotification ) {
            // Status 2 is not logged but is still broadcast, matching the local-server handler.
            if ( stateOfSdtiServer.getServerConnectionStatus() != 2 ) {
                EvsLog.i( TAG, stateOfSdtiServer.toString() );
            }
            sendServerConnectionStatusNotification( new ServerConnectionStatusNotification( stateOfSdtiServer ) );
        }
        
    }
    
    /**
     * Returns the ServerConnectionState data view corresponding to the given ConnectionStatusNotification<br>
     * 
     * @param notification
     * @param previousServerConnectionState
     */
    private ServerConnectionState toServerConnectionDataView( ConnectionStatusNotification notification,
            ServerConnectionState previousServerConnectionState ) {
        // Maps a gateway status to a stored one: 0 becomes 7, 1 stays 1, 2 becomes 3, 3 becomes 6
        // and 4 becomes 2. While the previous status is 4 every update is ignored except 0, which
        // completes it to 5.
        int error = 0;
        // Stays Disconnecting while disconnecting, Disconnected otherwise, unless changed below
        int status = (previousServerConnectionState.getServerConnectionStatus() == 4) ? 4 : 5;
        int disconnectionReason = 0;
        
        // Get the current disconnection reason if the server is disconnecting
        if ( (previousServerConnectionState != null)
                && (previousServerConnectionState.getServerConnectionStatus() == 4) ) {
            // Example: previous status 4 with reason r, then a gateway status 0, gives status 5
            // still carrying r. This is how receiveConnectionStatusNotification learns the
            // disconnection was by user action.
            disconnectionReason = previousServerConnectionState.getServerDisconnectionReason();
        }
        
        // Generate the stdi connection state
        switch (notification.getConnectionStatus()) {
        case 0:
            // Disconnection due to any unexpected reason
            error = notification.getErrorCode();
            
            if ( (previousServerConnectionState != null)
                    && (previousServerConnectionState.getServerConnectionStatus() == 4) ) {
                status = 5;
            }
            else {
                if ( error == 0 ) {
                    // An unexpected loss always gets a non-zero error code, substituting 2 when
                    // the gateway reported 0.
                    error = 2;
                }
                status = 7;
            }
            break;
        
        case 1:
            if ( (previousServerConnectionState != null) && (previousServerConnectionState
                    .getServerConnectionStatus() != 4) ) {
                status = 1;
            }
            break;
        
        case 2:
            if ( (previousServerConnectionState != null) && (previousServerConnectionState
                    .getServerConnectionStatus() != 4) ) {
                status = 3;
            }
            break;
        
        case 3:
            if ( (previousServerConnectionState != null) && (previousServerConnectionState
                    .getServerConnectionStatus() != 4) ) {
                error = notification.getErrorCode();
                // Only gateway status 3 keeps the gateway's error code besides the unexpected-loss
                // case.
                status = 6;
            }
            break;
        
        case 4:
            if ( (previousServerConnectionState != null) && (previousServerConnectionState
                    .getServerConnectionStatus() != 4) ) {
                status = 2;
            }
            break;
        
        default:
            break;
        }
        
        // Get the associated XtServer if no serial number
        Server inputServer = notification.getServer();
        Server associatedServer = inputServer;
        // Keeps the last known identity: a notification without a serial number reuses the
        // previous Server when that one has a positive serial number.
        if ( (inputServer.getSerialNumber() <= 0) && (previousServerConnectionState != null)
                && (previousServerConnectionState.getServer().getSerialNumber() > 0) ) {
            associatedServer = previousServerConnectionState.getServer();
        }
        
        // Create the stdi connection state
        ServerConnectionState serverConnectionState = new ServerConnectionState( associatedServer,
                notification.getController(), notification.getLSMIndex(), status, disconnectionReason,
                notification.getSynchronizationProgress(), error );
        return serverConnectionState;
    }
    
    /**
     * Logs a multicam notification and posts it to the observers on the main thread
     * 
     * @param notification
     * @param displayINFO
     */
    private void broadcastMulticamGatewayNotification( MulticamNotification notification, boolean displayINFO ) {
        
        // An error code forces an error-level log whatever displayINFO is; displayINFO only
        // decides the info-level logging of successful notifications.
        if ( notification.getErrorCode() != 0 ) {
            EvsLog.e( TAG, notification.toString() );
        }
        else if ( displayINFO ) {
            EvsLog.i( TAG, notification.toString() );
        }
        
        // Notify all observers
        if(handler == null)
            handler = new Handler(Looper.getMainLooper());
        
        // Posting to the main looper means observers run on the main thread, in the order the
        // notifications were posted.
        handler.post( new NotificationHandler( notification ) );
        

    }
    
    /**
     * Connection-status notifications are logged by their callers already, so they are broadcast
     * with displayINFO false.
     */
    private void sendServerConnectionStatusNotification( ServerConnectionStatusNotification notification ) {
        // Broadcast the connection status using this private method
        // in order to not display the information twice in the log view
        broadcastMulticamGatewayNotification( notification, false );

    }
    
    /*****************************************************************************/
    /* INTERNAL Notifications treatment */
    /*****************************************************************************/
    
    private void broadcastEpsioFxNotification( EpsioFxNotification notification, boolean displayINFO ) {
        // Unlike the Multicam path, EpsioFx notifications update epsioServerInfo here before they
        // are posted.
        if ( notification.getErrorCode() != 0 ) {
            EvsLog.e( TAG, notification.toString() );
        }
        else if ( displayINFO ) {
            EvsLog.i( TAG, notification.toString() );
        }
        
        if ( handler == null ) {
            handler = new Handler( Looper.getMainLooper() );
        }
        
        // Type 1 is handled as a connection-status notification and type 2 as a server-status
        // notification; other types are only forwarded.
        switch (notification.getNotificationType()) {
        case 1:
            // Connection status notification
            EpsioFxConnectionStatusNotification connectionStatusNotification = (EpsioFxConnectionStatusNotification) notification;
            
            synchronized (epsioServerInfo) {
                EpsioFxServerState server = epsioServerInfo.getEpsioFxServerState();
                
                switch (connectionStatusNotification.getConnectionStatus()) {
                case 0:
                    // Gateway status 0 clears the stored server, so getEpsioFxServer has no server
                    // to clone until the next connection.
                    server.setServer( null );
                    break;
                
                case 3:
                    server.setServer( ((EpsioFxConnectionStatusNotification) notification).getEpsioFxServer()
                            .clone() );
                    // Only status 3 marks the EpsioFx server as having been connected.
                    epsioServerInfo.setHasBeenConnected( true );
                    break;
                
                default:
                    server.setServer( ((EpsioFxConnectionStatusNotification) notification).getEpsioFxServer()
                            .clone() );
                    break;
                }
                
                // All fields are copied for every status, including status 0.
                server.setConnectionStatus( connectionStatusNotification.getConnectionStatus() );
                server.setProgressPercentage( connectionStatusNotification.getProgressPercentage() );
                server.setConnectedXtServerDescription( connectionStatusNotification.getXtServerDescription() );
                server.setConnectedPgmId( connectionStatusNotification.getPgmid() );
                server.setConnectionErrorCode( connectionStatusNotification.getErrorCode() );
                server.setCurrentSynchronizedEffectId( connectionStatusNotification.getEffectId() );
            }
            break;
        
        case 2:
            // EpsioFx server status notification
            EpsioFxStatusNotification epsioServerStatusNotification = (EpsioFxStatusNotification) notification;
            
            synchronized (epsioServerInfo) {
                EpsioFxServerState server = epsioServerInfo.getEpsioFxServerState();
                
                server.setServerStatus( epsioServerStatusNotification.getEpsioFxServerStatus() );
            }
            break;
        default:
            break;
        }
        
        // Posted after the state update, so observers reading getEpsioFxServerState see the new
        // values.
        handler.post( new NotificationHandler( notification ) );
    }
    
    /*****************************************************************************/
    /* Observables */
    /*****************************************************************************/
    
    private class NotificationObservable extends Observable {
        /**
         * When a notification is received, the observable will set the "changed" status to broadcast the
         * received notification to all activities connected to this observable object
         * 
         * @param notification
         */
        public void onNotificationReceived( Notification notification ) {
            // Observable.notifyObservers does nothing unless setChanged was called first, and it
            // clears the flag after notifying.
            setChanged();
            notifyObservers( notification );
        }
    }
    
    /**
     * The network Connectivity Broadcast is used to initialize lsm again on changing network level
     */
    
    private final BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        // Last Ethernet configuration seen. It is null until the first connected event, so that
        // first event never triggers a disconnection.
        private EthernetConfiguration mEthernetConfiguration = null;
        @Override
        public void onReceive( Context context, Intent intent ) {
            
            // Registered without a Handler, so onReceive runs on the main thread.
            String action = intent.getAction();
            if ( action.equals( "android.net.conn.CONNECTIVITY_CHANGE" ) ) {
                ConnectivityManager connectivityService = (ConnectivityManager) context
                        .getSystemService( Context.CONNECTIVITY_SERVICE );
                NetworkInfo activeNetworkInfo = connectivityService.getActiveNetworkInfo();
                // Only a connected Ethernet or Wi-Fi network is acted on here; the network type
                // check is repeated in the next branch.
                if ( (activeNetworkInfo != null)
                        && ((activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
                                || activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        && activeNetworkInfo.isConnected() ) {
                    
                    //check if ethernet setting has changed
                    if ( (mEthernetConfiguration != null)
                            && !(mEthernetConfiguration.equals( NetworkUtils.getEthernetConfiguration( context ) )) ) {
                        EvsLog.i( TAG, "Network connected " + activeNetworkInfo.getTypeName() + " - "
                                + mEthernetConfiguration.toString() );
                        // A changed Ethernet configuration closes the local server session, since
                        // the gateways get a new local address just below.
                        disconnectLocalServer();
                    }
                    
                    //get updated ethernet settings
                    mEthernetConfiguration = NetworkUtils.getEthernetConfiguration( context );
                    
                    if ( mEthernetConfiguration != null ) {
                        EvsLog.i( TAG, "Network connected " + activeNetworkInfo.getTypeName() + " - "
                                + mEthernetConfiguration.toString() );
                                
                        EvsLog.i( TAG, "Initilaize IP for native libs: "
                                + mEthernetConfiguration.getEthernetStaticIp() );
                        // Both gateways get the configured static IP, replacing the address set in
                        // onCreate.
                        MulticamGateway.SetLocalIpAddress( mEthernetConfiguration.getEthernetStaticIp() );
                        EpsioFxGateway.SetLocalIpAddress( mEthernetConfiguration.getEthernetStaticIp() );
                    }
                    else {
                        EvsLog.e( TAG, "Ethernet Config is NULL" );
                    }
                }
                else if ( (activeNetworkInfo != null) && (activeNetworkInfo != null)
                        && ((activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
                                || (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI))
                        && !activeNetworkInfo.isConnected() ) {
                    
                }
                
                networkAvailable = (mEthernetConfiguration != null) ? true : false;
                
                // Repeats onCreate's network checks on every connectivity broadcast, and the value
                // of networkAvailable it leaves is the one that stays.
                initializeNetwork();
            }
        }
    };
    
    /**
     * Initialize wifi and network property on the network change.
     */
    private void initializeNetwork() {
        
        // Each call with Wi-Fi enabled creates and acquires a new multicast lock and replaces
        // mcLock with it.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService( WIFI_SERVICE );
        if ( (wifiManager != null) && wifiManager.isWifiEnabled() ) {
            networkAvailable = true;
            
            // A Wi-Fi multicast lock lets the device receive multicast packets that Wi-Fi would
            // otherwise filter out.
            mcLock = wifiManager.createMulticastLock( "mylock" );
            mcLock.acquire();
            EvsLog.i( TAG, "Wifi multicam lock acquire" );
        }
        
        // Gets Ethernet connectivity state and preference
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo ethernetInfo = connectivityManager
                .getNetworkInfo( ConnectivityManager.TYPE_ETHERNET );
        // networkAvailable ends up true only when Ethernet is connected; the else branch sets it
        // false even after the Wi-Fi check set it true.
        if ( (ethernetInfo != null) && ethernetInfo.isConnected() ) {
            // Sets Ethernet connectivity preference
            connectivityManager.setNetworkPreference( ConnectivityManager.TYPE_ETHERNET );
            EvsLog.i( TAG, "Ethernet connectivity available" );
            networkAvailable = true;
            if ( wifiManager != null ) {
                // Wi-Fi is switched off whenever Ethernet is connected, so the next call normally
                // skips the multicast-lock step.
                wifiManager.setWifiEnabled( false );
            }
        }
        else {
            networkAvailable = false;
            EvsLog.i( TAG, "Ethernet connectivity not available" );
        }
    }
    
    /**
     * Release the multicast lock on the host
     */
    private void releaseLock() {
        // Releases only the lock held in mcLock, the one from the last initializeNetwork call.
        if ( mcLock != null ) {
            mcLock.release();
            EvsLog.i( TAG, "Wifi multicam lock release" );
        }
        
    }
    
    /**
     * Get the parameters which are not available through the usual Multicam
     * API calls
     */
    private void getMissingParameters() {
        // Called from the status-3 branch while localServerInfo is held. For versions without the
        // confirm-delete parameter it reads CFG_PARAM_CONFIRM_DELETE through XtConfigGateway,
        // defaulting to 3. For other versions, or a null version, it stores null, which leaves the
        // configuration untouched.
        Integer parameterValue = null;
        ProductVersion multicamVersion = localServerInfo.getServerConnectionState().getServer().getMulticamVersion();
        
        if ( (multicamVersion != null)
                && !ServerAvailableFunctionalities.hasConfirmDeleteClipPlaylistParameter( multicamVersion ) ) {
            
            // Default delete confirmation mode
            parameterValue = 3;
            
            ConfigParamValues configValues = XtConfigGateway
                    .getConfigValue( localServerInfo.getServerConnectionState()
                            .getServer(), "CFG_PARAM_CONFIRM_DELETE" );
            if ( configValues != null ) {
                // The long value is cast to int, so a read of 1 replaces the default 3.
                parameterValue = (int) configValues.getLongValue( "CFG_PARAM_CONFIRM_DELETE" );
            }
            else {
                EvsLog.e( TAG, "local server version: " + multicamVersion.toString()
                        + " - Getting 'Confirm delete' param value failed!!" );
            }
            EvsLog.i( TAG, "local server version: " + multicamVersion.toString()
                    + " - Confirm delete param value = "
                    + DeleteConfirmationMode.toString( parameterValue.intValue() ) );
        }
        
        // setDeleteConfirmationMode also pushes a non-null value into the loaded operation
        // configuration.
        localServerInfo.setDeleteConfirmationMode( parameterValue );
        
    }
    
    /**
     * Plain holder without its own locking; callers synchronize on localServerInfo or on
     * sdtiServerInfos.
     */
    private class ServerInfo {
        private ServerConnectionState serverConnectionState = null;
        private Session session = new Session();
        private GlobalConfigData globalConfig = null;
        private HashMap<ChannelId, PlayerState> playersState = new HashMap<ChannelId, PlayerState>();
        private boolean hasBeenConnected = false;
        private Integer deleteConfirmationMode = null;

        public ServerConnectionState getServerConnectionState() {
            return serverConnectionState;
        }
        
        /**
         * hasBeenConnected is only ever raised here, on status 3, and later statuses do not lower
         * it; only reset does.
         */
        public void setServerConnectionState( ServerConnectionState serverConnectionState ) {
            this.serverConnectionState = serverConnectionState;
                       
            if ( this.serverConnectionState.getServerConnectionStatus() == 3 ) {
                hasBeenConnected = true;
            }
        }
        
        public Session getSession() {
            return session;
        }
        
        /**
         * Replacing the session does not close the previous one; callers close it first when
         * needed.
         */
        public void setSession( Session session ) {
            this.session = session;
        }
        
        public GlobalConfigData getGlobalConfig() {
            return globalConfig;
        }
        
        public void setGlobalConfig( GlobalConfigData globalConfig ) {
            this.globalConfig = globalConfig;
        }
        
        /**
         * Gets the current playerState
         */
        public HashMap<ChannelId, PlayerState> getPlayersState() {
            return playersState;
        }
        
        /**
         * Only the flag is cleared; the state, session, configuration and player states stay as
         * they were.
         */
        public void reset() {
            hasBeenConnected = false;
        }
        
        public boolean hasBeenConnected() {
            return hasBeenConnected;
        }
        
        /**
         * @return the deleteConfirmationMode
         */
        public Integer getDeleteConfirmationMode() {
            return deleteConfirmationMode;
        }
        
        /**
         * @param deleteConfirmationMode the deleteConfirmationMode to set
         */
        public void setDeleteConfirmationMode( Integer deleteConfirmationMode ) {
            // The mode is stored and applied at once to the current operation configuration if one
            // exists, so it survives configuration reloads through
            // receiveOperationConfigNotification.
            this.deleteConfirmationMode = deleteConfirmationMode;
            if ( (this.deleteConfirmationMode != null) && (globalConfig != null)
                    && (globalConfig.getOperationConfig() != null) ) {
                this.globalConfig.getOperationConfig().setDeleteConfirmationMode( this.deleteConfirmationMode );
            }
        }
    }
    
    /**
     * Guarded by callers synchronizing on the instance, like ServerInfo.
     */
    private class EpsioServerInfo {
        private EpsioFxServerState epsioFxServerState = new EpsioFxServerState();
        private boolean hasBeenConnected = false;
        
        public EpsioFxServerState getEpsioFxServerState() {
            return epsioFxServerState;
        }
        
        public void setEpsioFxServerState( EpsioFxServerState epsioFxServerState ) {
            this.epsioFxServerState = epsioFxServerState;
        }
        
        public void reset() {
            hasBeenConnected = false;
        }
        
        public boolean hasBeenConnected() {
            return hasBeenConnected;
        }
        
        public void setHasBeenConnected( boolean hasBeenConnected ) {
            this.hasBeenConnected = hasBeenConnected;
        }
    }
    
    /**
     * Immutable pair of address and LSM index replayed by the status-5 branch of
     * receiveConnectionStatusNotification.
     */
    private class ServerConnectionRequest {
        private String serverIpAddress;
        private int LSMIndex = -1;
        
        public ServerConnectionRequest( String serverIpAddress, int LSMIndex ) {
            this.serverIpAddress = serverIpAddress;
            this.LSMIndex = LSMIndex;
        }
        
        public String getServerIpAddress() {
            return serverIpAddress;
        }
        
        public int getLSMIndex() {
            return LSMIndex;
        }
    }
    
    /**
     * Synchronizes on itself, so it can be read without locking localServerInfo.
     */
    private class PendingClipInfo {
        private Clip pendingClip = null;
        
        /**
         * Manages all ClipPending notification sent by the local server
         * by changing the value of isClipPending
         * 
         * @param inputNotification
         */
        public void receiveClipPendingNotification( ClipPendingNotification inputNotification ) {
            
            synchronized (this) {
                // Events 0 and 1 store the notification's clip, 2 and 3 clear it, and any other
                // event leaves it unchanged.
                switch (inputNotification.getClipPendingEventType()) {
                case 0:
                case 1:
                    pendingClip = inputNotification.getClip();
                    break;
                
                case 2:
                    pendingClip = null;
                    break;
                
                case 3:
                    pendingClip = null;
                    break;
                
                default:
                    break;
                }
            }
        }
        
        public boolean isClipPending() {
            synchronized (this) {
                return (pendingClip != null);
            }
        }
        
        public Clip getPendingClip() {
            synchronized (this) {
                
                return pendingClip;
            }
        }
    }
    
    /**
     * private handler to enqueue runnable task
     * 
     */
    private Handler handler = null;
    
    /**
     * private observable of the current connection process state
     */
    private ConnectionProcessStatusObservable _connectionProcessStatusObservable = new ConnectionProcessStatusObservable();
    
    /**
     * observable object to receive notification of the connection process state during its life time
     * 
     */
    private class ConnectionProcessStatusObservable extends Observable {
        /**
         * setChanged is required first, otherwise notifyObservers does nothing.
         */
        public void onConnectionProcessStateChange( ConnectionProcessState s ) {
            setChanged();
            notifyObservers( s );
        }
    }
    
    /**
     * Add an observer to observe the updated connection process
     * 
     * @param observer
     */
    public void addConnectionProcessStatusObserver( Observer observer ) {
        // Observers receive ConnectionProcessState objects on the main thread, posted from
        // notifyConnectionprocessStatusChange.
        _connectionProcessStatusObservable.addObserver( observer );
    }
    
    /**
     * Unregister the observer
     * 
     * @param observer
     */
    public void removeConnectionProcessStatusObserver( Observer observer ) {
        _connectionProcessStatusObservable.deleteObserver( observer );
    }
    
    /**
     * Stops the connection process
     */
    public void stopConnectionProcess() {
        // Delegates to ConfigurationGateway; progress still arrives through
        // notifyConnectionprocessStatusChange.
        ConfigurationGateway.stopConnectionProcess();
        
    }
    
    /**
     * returns the current connection process state
     */
    public ConnectionProcessState getConnectionProcessState() {
        // Read live from ConfigurationGateway, not from a cached copy.
        return ConfigurationGateway.getConnectionProcessState();
    }
    
    /**
     * Implementation for the interface of IConnectSink (See ConfigurationGateway.java)
     * On every connection process state change this listener is called and it posts the
     * notification of the _connectionProcessStatusObservable observers on the main thread
     * 
     * @param connectionProcessState
     */
    @Override
    public void notifyConnectionprocessStatusChange( final ConnectionProcessState connectionProcessState ) {
        // May be called from ConfigurationGateway's thread. The Handler moves delivery to the main
        // thread, the same as for gateway notifications.
        if ( handler == null ) {
            handler = new Handler( Looper.getMainLooper() );
        }
        handler.post( new Runnable() {
            
            @Override
            public void run() {
                // connectionProcessState is declared final so the anonymous Runnable can capture
                // it.
                _connectionProcessStatusObservable.onConnectionProcessStateChange( connectionProcessState );
                
            }
        } );
        
    }

    /**
     * Runnable notifying the observers of a notification, posted on the main thread
     * 
     */
    private class NotificationHandler implements Runnable {
        /**
         * Keeps one notification until the main looper runs it, so each post delivers exactly the
         * object it was created with.
         */
        private Notification notification;
        
        public NotificationHandler( Notification n ) {
            notification = n;
            
        }
        
        @Override
        public void run() {
            // Notify all observers
            notificationObservable.onNotificationReceived( notification );
            
        }
        
    }
    
    /**
     * This class observed for different local server connection events(Like disconnection/connection).
     * It forwards the local server connection state changes to ConfigurationGateway
     * 
     */
    public class LocalServerConnectionStateObserver implements Observer {
        
        @Override
        public void update( Observable arg0, Object arg1 ) {
            // Every other notification type is ignored; only connection-status notifications are
            // forwarded to ConfigurationGateway.
            if ( arg1 instanceof ServerConnectionStatusNotification ) {
                ServerConnectionStatusNotification noti = (ServerConnectionStatusNotification) arg1;
                
                // notify configurationGateway about the server connection change
                ConfigurationGateway.ReceiveLocalServerConnectionChangeNotification( noti
                        .getServerConnectionState() );
            }
        }
        
    }
    
    /**
     * Gets the notifications controller, creating it on first call and updating its controllers otherwise
     * 
     * @return NotificationsController instance
     */
    public NotificationsController getNotificationsController( ServerController serverController, DataAccessController epsioDataAccessController ) {
        
        // The controller is created on the first call only. Later calls just swap its server and
        // EpsioFx controllers, so the observer is registered once.
        if(notificationDispatcher == null)
        {
           notificationDispatcher = new NotificationsController(serverController, epsioDataAccessController);
           
           //register to get local server connection notifications
           notificationDispatcher.addLocalServerEventsObserver( localServerConnectionStateObserver, 1 );
        }
        else
        {
            notificationDispatcher.setEpsioDataAccessController( epsioDataAccessController );
            notificationDispatcher.setServerController( serverController );
        }
        
        return notificationDispatcher;
    }
    
    /**
     * private object to hold all the notification controller
     */
    
    private NotificationsController notificationDispatcher;
    

    /**
     * Server connection modes
     * 
     */
    public class ServerConnectionMode extends EnumSet {
        /**
         * Integer constants compared against serverConnectionMode; Automatic enables the SDTI
         * retry timer.
         */
        public static final int Automatic = 0;
        public static final int Manual = 1;
    }

    /**
     * Returns true if "Playlist" mode is allowed for this product
     * 
     * @return true if "Playlist" mode is allowed.
     */
    static public boolean isPlaylistAllowed( Server server ) {
        // Every base configuration except LsmReplayOnly allows playlists; OpenLocalServerSession
        // adds 4 to the access level when it does.
        return server.getBaseConfig() != BaseConfig.BaseConfigTypeLsmReplayOnly;
    }
    
    /**
     * Converts SDTI number to SerialNumber
     * 
     * @return SerialNumber if found, -1 otherwise
     */
    public int getSerialNumber( int sdtiNumber ) {
        // First look at local server
        if ( getLocalServer().getSdtiNumber() == sdtiNumber ) {
            // The local server is checked first and needs a non-null local server. Each
            // getLocalServer call returns a new clone.
            return getLocalServer().getSerialNumber();
        }
        
        // Second look at all connected servers
        boolean found = false;
        int serialNumber = -1;
        
        synchronized (sdtiServerInfos) {
            int cnt = 0;
            // Stops at the first SDTI entry whose SDTI number matches. When none matches, the
            // method returns -1.
            while ( !found && (cnt < sdtiServerInfos.size()) ) {
                serialNumber = sdtiServerInfos.keyAt( cnt );
                if ( sdtiNumber == sdtiServerInfos.get( serialNumber ).getServerConnectionState().getServer()
                        .getSdtiNumber() ) {
                    found = true;
                }
                else {
                    ++cnt;
                }
            }
        }
        if ( found ) {
            return serialNumber;
        }
        else {
            return -1;
        }
    }
    
}
