package tv.evs.lsmTablet.connectionService;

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
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.conn.util.InetAddressUtils;

import tv.evs.android.util.EnumSet;
import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.ClientMulticam;
import tv.evs.clientMulticam.INotificationsReceiver;
import tv.evs.clientMulticam.Session;
import tv.evs.clientMulticam.data.channels.ChannelId;
import tv.evs.clientMulticam.data.channels.Player;
import tv.evs.clientMulticam.data.channels.PlayerState;
import tv.evs.clientMulticam.data.clip.Clip;
import tv.evs.clientMulticam.data.config.GlobalConfig;
import tv.evs.clientMulticam.data.server.Controller;
import tv.evs.clientMulticam.data.server.LsmRemoteState;
import tv.evs.clientMulticam.data.server.Server;
import tv.evs.clientMulticam.notifications.ClipNotification;
import tv.evs.clientMulticam.notifications.ClipPendingNotification;
import tv.evs.clientMulticam.notifications.ConnectionStatusNotification;
import tv.evs.clientMulticam.notifications.DownloadApkNotification;
import tv.evs.clientMulticam.notifications.LSMRemoteStateNotifcation;
import tv.evs.clientMulticam.notifications.NetworkNotification;
import tv.evs.clientMulticam.notifications.Notification;
import tv.evs.clientMulticam.notifications.OperationConfigNotification;
import tv.evs.clientMulticam.notifications.PlayerStateNotification;
import tv.evs.clientMulticam.notifications.PlaylistElementNotification;
import tv.evs.clientMulticam.notifications.PlaylistNotification;
import tv.evs.clientMulticam.notifications.TimelineNotification;
import tv.evs.lsmTablet.utils.PackageUtils;

/**
 * The connection service manages the connection to the servers.
 * 
 */
public class ConnectionService extends Service implements INotificationsReceiver {
  // /// Definitions
  private static final String TAG = "ConnectionService";

  // Load the native client library
  static {
    // Loaded once, when the class is initialised, before any instance or native call exists.
    System.loadLibrary("ClientMulticam");
  }

  // /// Nested types

  public class ServerConnectionMode extends EnumSet {
    public static final int Automatic = 0;
    public static final int Manual = 1;
  }

  /** Binder to the service */
  public class ConnectionServiceBinder extends Binder {
    public ConnectionService getService() {
      return ConnectionService.this;
    }
  }

  /** Observable for Android EVS Multicam notifications */
  private class NotificationObservable extends Observable {
    /**
     * setChanged must come first. java.util.Observable ignores notifyObservers unless the changed
     * flag is set.
     */
    public void onNotificationReceived(Notification notification) {
      setChanged();
      notifyObservers(notification);
    }
  }

  /** Runnable to send Android EVS Multicam notifications */
  private class NotificationHandler implements Runnable {
    private Notification notification;

    public NotificationHandler(Notification notification) {
      this.notification = notification;
    }

    public void run() {
      notificationObservable.onNotificationReceived(notification);
    }
  }

  /** Provides data view for a server. */
  private class ServerInfo {
    private ServerConnectionState serverConnectionState = null;
    private Session session = new Session();
    private GlobalConfig globalConfig = null;
    private HashMap<ChannelId, PlayerState> playersState = new HashMap<ChannelId, PlayerState>();
    private boolean hasBeenConnected = false;

    public ServerInfo() {
    }

    public ServerConnectionState getServerConnectionState() {
      return serverConnectionState;
    }

    /**
     * The argument must not be null. hasBeenConnected latches true the first time status 3 is
     * stored, and only reset() clears it.
     */
    public void setServerConnectionState(
        final ServerConnectionState serverConnectionState) {
      this.serverConnectionState = serverConnectionState;
      switch (this.serverConnectionState.getServerConnectionStatus()) {
      case 3:
        hasBeenConnected = true;
        break;
      default:
        break;
      }
    }

    public Session getSession() {
      return session;
    }

    public void setSession(final Session session) {
      this.session = session;
    }

    public GlobalConfig getGlobalConfig() {
      return globalConfig;
    }

    public void setGlobalConfig(GlobalConfig globalConfig) {
      this.globalConfig = globalConfig;
    }

    public HashMap<ChannelId, PlayerState> getPlayersState() {
      return playersState;
    }

    public void reset() {
      hasBeenConnected = false;
    }

    public boolean hasBeenConnected() {
      return hasBeenConnected;
    }
  }

  private enum ActionType {
    NoAction, OpenSdtiSession, CloseSdtiSession, OpenLocalServerSession, CloseLocalServerSession
  }

  private class ConnectionAction {
    private ActionType actionType = ActionType.NoAction;
    private Server server;

    public ConnectionAction(final Server server,
        final ActionType actionType) {
      this.server = server;
      this.actionType = actionType;
    }

    public Server getServer() {
      return server;
    }

    public ActionType getActionType() {
      return actionType;
    }
  }

  /** Provides data view of the last received pending clip */
  private class PendingClipInfo {
    private Clip pendingClip = null;

    /**
     * Event types 0 and 1 store the clip, and 2 and 3 clear it. Other types leave the last pending
     * clip in place.
     */
    public void receiveClipPendingNotification(
        final ClipPendingNotification clipPendingNotification) {
      // Use synchronization statement to avoid concurrent modification of the
      // object
      synchronized (this) {
        switch (clipPendingNotification.getClipPendingEventType()) {
        case 0:
        case 1:
          pendingClip = clipPendingNotification.getClip();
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
      // Use synchronization statement to avoid concurrent modification of the
      // object
      synchronized (this) {
        boolean result;
        if (pendingClip != null) {
          result = true;
        } else {
          result = false;
        }
        return result;
      }
    }

    public Clip getPendingClip() {
      // Use synchronization statement to avoid concurrent modification of the
      // object
      synchronized (this) {
        Clip result = pendingClip;
        return result;
      }
    }
  }

  /** Defines a task to process connection actions in the background. */
  private class ConnectionTask extends AsyncTask<Void, Void, Void> {
    public ConnectionTask() {
    }

    /**
     * Drains the shared queue until poll returns null. Several tasks may drain it at the same
     * time, and poll hands each action to exactly one of them. No order is kept between actions
     * taken by different tasks.
     */
    @Override
    protected Void doInBackground(Void... unused) {
      try {
        ConnectionAction connectionAction;
        do {
          connectionAction = connectionActionQueue.poll();
          if (connectionAction != null) {
            switch (connectionAction.getActionType()) {
            case OpenLocalServerSession:
              OpenLocalServerSession();
              break;
            case CloseLocalServerSession:
              CloseLocalServerSession();
              break;
            case OpenSdtiSession:
              openSdtiSession(connectionAction.getServer());
              break;
            case CloseSdtiSession:
              closeSdtiSession(connectionAction.getServer());
              break;
            default:
              break;
            }
          }
        } while (connectionAction != null);
      } catch (Exception e) {
        EvsLog.e(TAG, "ConnectionTask.doInBackground " + e.toString());
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
    }
  }

  private class ServerConnectionRequest {
    private Server server;
    private Controller controller = null;

    public ServerConnectionRequest(final Server server,
        final Controller controller) {
      this.server = server;
      this.controller = controller;
    }

    public Server getServer() {
      return server;
    }

    public Controller getController() {
      return controller;
    }
  }

  /**
   * Runs on the Timer thread every 120 s while the timer exists. It does nothing unless the local
   * server has status 3. It then resets each SDTI entry with status 7, except errors 12, 13 and
   * 18, to status 0 and queues an OpenSdtiSession for it.
   */
  private class ConnectionErrorHandlerTask extends TimerTask {
    @Override
    public void run() {
      EvsLog.i(TAG, "Connection Error Handler Task");
      List<ServerConnectionState> serverConnectionStates = new ArrayList<ServerConnectionState>();
      boolean localServerConnected;
      // Use synchronization statement to avoid concurrent modification of the
      // object
      synchronized (localServerInfo) {
        // Throws if no local state has been set yet. The timer is only created after an SDTI entry
        // exists, which happens after a local server was chosen.
        if (localServerInfo.getServerConnectionState()
            .getServerConnectionStatus() == 3) {
          localServerConnected = true;
        } else {
          localServerConnected = false;
        }
      }
      if (!localServerConnected) {
        return;
      }
      // Use synchronization statement to avoid concurrent modification of the
      // object
      synchronized (sdtiServerInfos) {
        for (int i = 0; i < sdtiServerInfos.size(); i++) {
          int key = sdtiServerInfos.keyAt(i);
          ServerInfo serverConnectionInfo = sdtiServerInfos.get(key);
          if (serverConnectionInfo.getServerConnectionState()
              .getServerConnectionStatus() != 7) {
            continue;
          }
          switch (serverConnectionInfo.getServerConnectionState().getError()) {
          // These connection errors are not retried automatically
          case 12:
          case 13:
          case 18:
            break;
          default:
            // The stored state is a clone and the notification uses the original, so observers
            // never hold the object kept in the map.
            ServerConnectionState serverConnectionState = new ServerConnectionState(
                serverConnectionInfo.getServerConnectionState().getServer(),
                null, 0, 0);
            serverConnectionStates.add(serverConnectionState);
            serverConnectionInfo.setServerConnectionState(serverConnectionState
                .clone());
            break;
          }
        }
      }

      for (ServerConnectionState serverConnectionState : serverConnectionStates) {
        EvsLog.i(TAG, serverConnectionState.toString());
        sendServerConnectionStatusNotification(new ServerConnectionStatusNotification(
            serverConnectionState));
        // Connect server(s) in error
        connectionActionQueue.add(new ConnectionAction(serverConnectionState
            .getServer(), ActionType.OpenSdtiSession));
      }
      // Any queued action, including one queued by another thread, starts a task here.
      if (connectionActionQueue.size() > 0) {
        new ConnectionTask().execute();
      }
    }
  }

  // /// Fields

  /**
   * ServerInfo of the local server
   * 
   * this member is synchronized using a local object (localServerInfo) since it is accessed by
   * several threads
   */
  private ServerInfo localServerInfo = new ServerInfo();

  /**
   * Map of ServerInfo of the SDTI servers
   * 
   * this member is synchronized using a local object (sdtiServerInfos) since it is accessed by
   * several threads
   */
  private SparseArray<ServerInfo> sdtiServerInfos = new SparseArray<ServerInfo>();

  /**
   * Queue of connection actions
   * 
   * This member is not synchronized, since it is a thread-safe collection
   */
  private Queue<ConnectionAction> connectionActionQueue = new ConcurrentLinkedQueue<ConnectionAction>();

  /**
   * Current server connection request
   * 
   * Used when the connection to the local server is handled after the disconnection of all the SDTI servers.
   */
  private ServerConnectionRequest serverConnectionRequest = null;

  /** Info of the last received pending clip */
  private PendingClipInfo pendingClipInfo = new PendingClipInfo();

  private NotificationObservable notificationObservable = new NotificationObservable();

  /**
   * Starts as Manual; the retry timer in onSdtiConnectionError runs only in Automatic mode.
   */
  private int serverConnectionMode = ServerConnectionMode.Manual;

  private Timer timer = null;

  /**
   * State of the network connectivity
   */
  private boolean networkAvailable = false;

  /**
   * Wifi multicast lock
   */
  private WifiManager.MulticastLock mcLock;

  private final IBinder serviceBinder = new ConnectionServiceBinder();

  /**
   * Handler for network status
   */
  private final BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only Ethernet and Wi-Fi changes update the library's IP address and networkAvailable.
      // Other network types are logged only.
      if (intent.getAction()
          .equals("android.net.conn.CONNECTIVITY_CHANGE")) {
        NetworkInfo info = intent
            .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        EvsLog.i(TAG, "Network Type: " + info.getTypeName() + ", subtype: "
            + info.getSubtypeName() + ", connected: " + info.isConnected());
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET || info.getType() == ConnectivityManager.TYPE_WIFI) {
          if (info.isConnected()) {
            EvsLog.i(TAG, "Network connected " + info.getTypeName());
            // With no non-loopback IPv4 address, null is passed and the library falls back to its
            // default adapter.
            final String networkIp = getLocalIpAddress();
            if (networkIp != null) {
              ClientMulticam.SetLocalIpAddress(networkIp);
              EvsLog.i(TAG, "Update IP address: " + networkIp);
            } else {
              ClientMulticam.SetLocalIpAddress(null); // server will use Default
                                                      // adapter
              EvsLog.i(TAG, "Update IP address failed");
            }
            networkAvailable = true;
          } else {
            EvsLog.i(TAG, "Network disconnected " + info.getTypeName());
            // server will use Default network adapter
            ClientMulticam.SetLocalIpAddress(null);
            networkAvailable = false;
          }
        }
      }
    }
  };

  // /// Callable methods

  @Override
  public IBinder onBind(Intent intent) {
    return serviceBinder;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Add Product and version info to logs
    final PackageManager pm = this.getPackageManager();
    try {
      final PackageInfo infoCurr = pm
          .getPackageInfo(this.getPackageName(), 0);
      EvsLog.setProductInfo("Evs", "Evs Serial No: " + Build.SERIAL,
          infoCurr.packageName + " Version: " + infoCurr.versionName
              + " Build: " + PackageUtils.lsmGetBuildNumber(this));
    }
    catch (Exception e) {
      EvsLog.setProductInfo("Evs", "Evs", "LsmConnect unkown version");
    }

    EvsLog.d(TAG, "ConnectionService created");

    // The receiver is registered before the network is set up, so library notifications raised
    // during setup reach this service.
    ClientMulticam.setNotificationsReceiver(this);

    initializeNetwork();

    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    registerReceiver(networkBroadcastReceiver, filter);

    // initialize network state
    final String networkIp = getLocalIpAddress();

    if (networkIp != null) {
    
      ClientMulticam.SetLocalIpAddress(networkIp);
      EvsLog.i(TAG, "mode online, IP address: " + networkIp);
    } else {
      ClientMulticam.SetLocalIpAddress(null); // server will use Default
                                              // adapter
      EvsLog.i(TAG, "mode offline");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      // An opened local session is closed synchronously here, not through the action queue,
      // because the service is going away.
      if (localServerInfo.getSession().isOpened()) {
        ClientMulticam.CloseSession(localServerInfo.getSession());
      }
    }
    unregisterReceiver(networkBroadcastReceiver);
    releaseLock();
    EvsLog.i(TAG, "ConnectionService destroyed");
  }

  /** Sends a server connection status notification */
  private void sendServerConnectionStatusNotification(
      final ServerConnectionStatusNotification serverConnectionStatusNotification) {
    broadcastNotification(serverConnectionStatusNotification, false);
  }

  /**
   * Broadcasts a notification
   * 
   * @param notification
   *          Notification
   * @param log
   *          Indicates whether the notification shall be logged
   */
  private void broadcastNotification(Notification notification, boolean log) {
    // Error notifications are always logged, whatever the log flag says.
    if (notification.getError() != 0) {
      EvsLog.e(TAG, notification.toString());
    } else if (log) {
      EvsLog.i(TAG, notification.toString());
    }
    // Post the notification in the main thread message queue
    new Handler(Looper.getMainLooper())
        .post(new NotificationHandler(notification));
  }

  /**
   * The local server is matched by serial number first. If it matches but its session is not
   * opened, null is returned without looking in the SDTI map.
   */
  public Session getSession(final int serverId) {
    Session s = null;
    boolean localServer = false;
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      ServerConnectionState localServerConnectionState = localServerInfo
          .getServerConnectionState();
      if (localServerConnectionState != null
          && localServerConnectionState.getServer().getSerialNumber() == serverId) {
        localServer = true;
        if (localServerInfo.getSession().isOpened()) {
          s = localServerInfo.getSession().clone();
        }
      }
    }
    if (!localServer) {
      // Use synchronization statement to avoid concurrent modification of the
      // object
      synchronized (sdtiServerInfos) {
        ServerInfo serverConnectionInfo = sdtiServerInfos.get(serverId);
        if (serverConnectionInfo != null
            && serverConnectionInfo.getSession().isOpened()) {
          s = serverConnectionInfo.getSession().clone();
        }
      }
    }
    if (s == null) {
      EvsLog.e(TAG,
          "getSession: Session not found for server ID "
              + Integer.toString(serverId));
    }
    return s;
  }

  /** Gets the local server */
  public Server getLocalServer() {
    Server server = null;
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      if (localServerInfo.getServerConnectionState() != null) {
        server = localServerInfo.getServerConnectionState().getServer().clone();
      }
      return server;
    }
  }

  public boolean hasLocalServerBeenConnected() {
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      boolean result = localServerInfo.hasBeenConnected();
      return result;
    }
  }

  /**
   * Gets the controller associated to the local server
   */
  public Controller getAssociatedLsm() {
    Controller controller = null;
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      if (localServerInfo.getServerConnectionState() != null
          && localServerInfo.getServerConnectionState().getController() != null) {
        controller = localServerInfo.getServerConnectionState().getController()
            .clone();
      }
      return controller;
    }
  }

  /** Selects a bank/page of another server */
  public synchronized void selectPageBankServer(int _page, int _bank,
      int _serverId) {
    // A different server id takes precedence. Page and bank are ignored in that call. Example:
    // current server 5 at page 1, bank 2; (1, 3, 5) sends SelectPageBank, while (1, 3, 6) sends
    // only SelectServerId.
    LsmRemoteState currentLsmState = getLsmRemoteState();

    try {
      if (currentLsmState.getServerId() != _serverId) {
        ClientMulticam.SelectServerId(localServerInfo.getSession(), _serverId);
      } else if (currentLsmState.getPageNumber() != _page
          || currentLsmState.getBankNumber() != _bank) {
        ClientMulticam
            .SelectPageBank(localServerInfo.getSession(), _page, _bank);
      }
    } catch (Exception e) {
      EvsLog.e(TAG, "selectPageBankServer Error", e);
    }
  }

  /**
   * Retrieves the remote control state
   * 
   * @return LsmRemoteState
   */
  public LsmRemoteState getLsmRemoteState() {
    return ClientMulticam.GetLsmRemoteState(localServerInfo.getSession());
  }

  public boolean isClipPending() {
    return pendingClipInfo.isClipPending();
  }

  public Clip getPendingClip() {
    return pendingClipInfo.getPendingClip();
  }

  /**
   * Gets the connection state of all the servers.
   * 
   * @return SparseArray<ServerConnectionState>
   */
  public SparseArray<ServerConnectionState> getConnectionStateOfAllServers() {
    SparseArray<ServerConnectionState> result = new SparseArray<ServerConnectionState>();
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (sdtiServerInfos) {
      for (int i = 0; i < sdtiServerInfos.size(); i++) {
        int key = sdtiServerInfos.keyAt(i);
        ServerInfo serverConnectionInfo = sdtiServerInfos.get(key);
        result.put(key, serverConnectionInfo.getServerConnectionState().clone());
      }
    }
    // The local entry is added last, so it overrides an SDTI entry with the same serial number. A
    // local state must already be set.
    result.put(localServerInfo.getServerConnectionState().getServer()
        .getSerialNumber(), localServerInfo.getServerConnectionState().clone());
    return result;
  }

  /**
   * Gets the server connection state of a connected or disconnected server.
   * 
   * @param serverId
   *          Server ID
   * @return ServerConnectionState
   */
  public ServerConnectionState getServerConnectionState(final int serverId) {
    ServerConnectionState result = null;
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      if (localServerInfo.getServerConnectionState() != null
          && localServerInfo.getServerConnectionState().getServer()
              .getSerialNumber() == serverId) {
        result = localServerInfo.getServerConnectionState().clone();
      }
    }
    if (result == null) {
      // Use synchronization statement to avoid concurrent modification of the
      // object
      synchronized (sdtiServerInfos) {
        ServerInfo serverInfo = sdtiServerInfos.get(serverId);
        if (serverInfo != null) {
          result = serverInfo.getServerConnectionState().clone();
        }
      }
    }
    return result;
  }

  /**
   * Gets the players state of the local server.
   * 
   * @return HashMap <ChannelId, PlayerState>
   */
  public HashMap<ChannelId, PlayerState> getLocalServerPlayerStates() {
    HashMap<ChannelId, PlayerState> result = new HashMap<ChannelId, PlayerState>();
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      Iterator<Map.Entry<ChannelId, PlayerState>> it = localServerInfo
          .getPlayersState().entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<ChannelId, PlayerState> entry = it.next();
        ChannelId c = entry.getKey().clone();
        PlayerState p = entry.getValue().clone();
        result.put(c, p);
      }
      return result;
    }
  }

  /**
   * Get the global configuration data view
   * 
   * @param serverId
   *          Server ID
   * @return GlobalConfig
   */
  public GlobalConfig getServerGlobalConfig(final int serverId) {
    GlobalConfig config = null;
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      if (localServerInfo.getGlobalConfig() != null
          && localServerInfo.getServerConnectionState().getServer()
              .getSerialNumber() == serverId) {
        config = (GlobalConfig) localServerInfo.getGlobalConfig().clone();
      }
    }
    if (config == null) {
      // Use synchronization statement to avoid concurrent modification of the
      // object
      synchronized (sdtiServerInfos) {
        ServerInfo sdtiServerInfo = sdtiServerInfos.get(serverId);
        if (sdtiServerInfo != null && sdtiServerInfo.getGlobalConfig() != null) {
          config = (GlobalConfig) sdtiServerInfo.getGlobalConfig().clone();
        }
      }
    }
    return config;
  }

  /**
   * Gets all the connected servers (local and SDTI)
   * 
   * @return SparseArray<Server>
   */
  public SparseArray<Server> getAllConnectedServers() {
    // SDTI servers count only at status 3. The local server counts when connected or connecting.
    SparseArray<Server> servers = getConnectedStdiServers();
    if (isLocalServerConnectedOrConnecting()) {
      Server localServer = getLocalServer();
      servers.put(localServer.getSerialNumber(), localServer);
    }
    return servers;
  }

  /**
   * Discovers the local servers on the network
   * 
   * @return List<Server>
   */
  public List<Server> getDiscoveredServers() throws Exception {
    // get servers discovered on the network
    List<Server> servers = ClientMulticam.DiscoverServers();
    List<Server> validServers = new ArrayList<Server>();
    // Only servers whose base config is Multicam LSM or replay-only are returned. An empty
    // discovery result gives an empty list.
    for (Server server : servers) {
      // ignore servers with unsupported operation modes
      if (server.isBaseConfigMulticamLsm()
          || server.isBaseConfigReplayOnly()) {
        validServers.add(server);
      } else {
        // invalid support operation modes: server should
        // not be displayed in the GUI
      }
    }
    return validServers;
  }

  /**
   * Starts a connection session to the local server.
   * 
   * @param server
   *          Server
   * @param controller
   *          Controller
   */
  public void connectLocalServer(final Server server,
      final Controller controller) {
    EvsLog.i(TAG, "Connect to local server " + server.toString()
        + " (Net type: " + server.getNetMachineType()
        + ") with controller " + controller.toUserString());
    boolean updated = false;
    ServerConnectionState localServerConnectionState;
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      // Get the current server connection state of the local server.
      localServerConnectionState = localServerInfo.getServerConnectionState();
      // With no state yet, or an isDisconnected status, the connection starts at once. Otherwise
      // it is postponed. The SDTI servers are disconnected, the local session is closed with
      // reason 3, and the request is stored. receiveConnectionStatusNotification replays the
      // request once the local server reaches status 5 with reason 3.
      if (localServerConnectionState == null
          || ServerConnectionStatus
              .isDisconnected(localServerConnectionState
                  .getServerConnectionStatus())) {
        
        // Prepare and launch the connection
        localServerInfo.setSession(new Session());

        localServerConnectionState = new ServerConnectionState(
              server, controller, 0, 0);
          localServerInfo.setServerConnectionState(localServerConnectionState
              .clone());
          // reset follows setServerConnectionState so that hasBeenConnected refers only to this
          // connection attempt.
          localServerInfo.reset();
          updated = true;
          connectionActionQueue.add(new ConnectionAction(server,
              ActionType.OpenLocalServerSession));
          // This task runs on the thread-pool executor, while the other call sites use execute().
          // Either kind of task drains the whole shared queue, so this open may be run by a task
          // started elsewhere.
          new ConnectionTask().executeOnExecutor(ConnectionTask.THREAD_POOL_EXECUTOR);
      } else {
        // Pospone the connection:
        // 1 - Disconnect all the SDTI servers
        // 2 - Delete the SDTI servers if all of them are disconnected
        // 3 - Disconnect the local server
        // 4 - Connect to the local server.
        EvsLog.i(TAG, "Disconnect local server "
            + localServerConnectionState.getServer().getDescription()
            + " and connected SDTI servers");
        // Lock order: localServerInfo is already held here and sdtiServerInfos is taken inside. No
        // shown path takes localServerInfo while holding sdtiServerInfos, and keeping that order
        // avoids a deadlock between the two monitors.
        disconnectAllSdtiServers(3);
        // The close is queued only for a connected or connecting local server. The request is
        // stored even when no close is queued, and it is then replayed only if a later status 5
        // with reason 3 arrives.
        if (ServerConnectionStatus
            .isConnectedOrConnecting(localServerConnectionState
                .getServerConnectionStatus())) {
          localServerConnectionState = new ServerConnectionState(
              localServerConnectionState.getServer(),
              localServerConnectionState.getController(),
              4, 3, 0);
          localServerInfo.setServerConnectionState(localServerConnectionState
              .clone());
          updated = true;
          connectionActionQueue.add(new ConnectionAction(null,
              ActionType.CloseLocalServerSession));
          new ConnectionTask().execute();
        }

        // Pospone the connection until all SDTI servers have been
        // disconnected
        EvsLog.i(TAG, "Pospone connection to server " + server.getDescription());
        // Only one postponed request is kept. A second call before the replay overwrites the
        // first.
        serverConnectionRequest = new ServerConnectionRequest(server,
            controller);
      }
    }
    // Send Server Connection Status Notification to all receivers who
    // registered a notification observer
    if (updated) {
      // The notification is sent after leaving the lock. The state was set from a clone, so the
      // object sent is not the one stored.
      EvsLog.i(TAG, localServerConnectionState.toString());
      sendServerConnectionStatusNotification(new ServerConnectionStatusNotification(
          localServerConnectionState));
    }
  }

  /**
   * Disconnects the local server
   */
  public void disconnectLocalServer() {
    EvsLog.i(TAG, "Disconnect local server");
    boolean updated = false;
    ServerConnectionState localServerConnectionState;
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      localServerConnectionState = localServerInfo.getServerConnectionState();
      if (localServerConnectionState != null) {
        disconnectAllSdtiServers(3);
        if (ServerConnectionStatus
            .isConnectedOrConnecting(localServerConnectionState
                .getServerConnectionStatus())) {
          localServerConnectionState = new ServerConnectionState(
              localServerConnectionState.getServer(),
              localServerConnectionState.getController(),
              4, 3, 0);
          localServerInfo.setServerConnectionState(localServerConnectionState
              .clone());
          updated = true;
          connectionActionQueue.add(new ConnectionAction(null,
              ActionType.CloseLocalServerSession));
          new ConnectionTask().execute();
        }
      }
    }

    // Send Server Connection Status Notification to all receivers who
    // registered a notification observer
    if (updated) {
      EvsLog.i(TAG, localServerConnectionState.toString());
      sendServerConnectionStatusNotification(new ServerConnectionStatusNotification(
          localServerConnectionState));
    }
  }

  public boolean isNetworkAvailable() {
    return networkAvailable;
  }

  /**
   * Indicates whether the local server is connected
   * 
   * @return boolean
   */
  public boolean isLocalServerConnected() {
    boolean result = false;
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      if (localServerInfo.getServerConnectionState() != null
          && localServerInfo.getServerConnectionState()
              .getServerConnectionStatus() == 3) {
        result = true;
      }
      return result;
    }
  }

  /**
   * Indicates whether the local server is connected / connecting
   * 
   * @return boolean
   */
  public boolean isLocalServerConnectedOrConnecting() {
    boolean result = false;
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      if (localServerInfo.getServerConnectionState() != null
          && ServerConnectionStatus.isConnectedOrConnecting(localServerInfo
              .getServerConnectionState().getServerConnectionStatus())) {
        result = true;
      }
      return result;
    }
  }

  public void connectSdtiServer(final Server server) {
    openSdtiSession(server);
  }

  /**
   * Runs on a ConnectionTask thread. A successful open does not change the stored state; progress
   * arrives later through receiveConnectionStatusNotification. Only a failed open, with handle 0,
   * sets status 7 with error 2 here.
   */
  private void OpenLocalServerSession() {
    ServerConnectionState localServerConnectionState = null;

    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      Server localServer = localServerInfo.getServerConnectionState()
          .getServer();
      
      if (!localServerInfo.getSession().isOpened()) {
        EvsLog.i(TAG,
            "Open session for local server " + localServer.getDescription());
        // Options stay at -1 unless the server is replay-only, which uses 59.
        int sessionOptions = -1;
        if (localServer.isBaseConfigReplayOnly()) {
          // Replay only servers requires additional session options
          sessionOptions = 59;
        }
        Session s = ClientMulticam.OpenSession(
            localServer,
            localServerInfo.getServerConnectionState().getController(),
            sessionOptions);
        localServerInfo.setSession(s);
        if (s.getHandle() == 0) {
          EvsLog.e(TAG,
              "Opening session for local server " + localServer.getDescription()
              + " failed!");
          localServerConnectionState = new ServerConnectionState(localServer,
              localServerInfo.getServerConnectionState().getController(),
              7, 2);
          localServerInfo.setServerConnectionState(localServerConnectionState
              .clone());
        }
      } else {
        EvsLog.e(TAG,
            "OpenLocalServerSession: session already opened for server "
                + localServer.getDescription());
      }
    }

    // Send Server Connection Status Notification to all receivers who
    // registered a notification observer in case of an error
    if (localServerConnectionState != null) {
      EvsLog.i(TAG, localServerConnectionState.toString());
      sendServerConnectionStatusNotification(new ServerConnectionStatusNotification(
          localServerConnectionState));
    }
  }

  /**
   * Closing does not change the stored state. The library's status 0 notification then turns
   * status 4 into 5.
   */
  private void CloseLocalServerSession() {
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (localServerInfo) {
      ServerConnectionState localServerConnectionState = localServerInfo
          .getServerConnectionState();
      if (localServerConnectionState != null) {
        Server localServer = localServerInfo.getServerConnectionState()
            .getServer();
        if (localServerInfo.getSession().isOpened()) {
          EvsLog.i(TAG,
              "Close session of local server " + localServer.getDescription());
          ClientMulticam.CloseSession(localServerInfo.getSession());
        } else {
          EvsLog
              .e(TAG, "CloseLocalServerSession: Session of local server "
                  + localServer.getDescription() + " is not opened");
        }
      }
    }
  }

  /**
   * Acts only on a server already in sdtiServerInfos whose session is not opened. A server not
   * added through refreshAllSdtiServers or addSdtiServer is ignored, including one passed to
   * connectSdtiServer.
   */
  private void openSdtiSession(final Server server) {
    ServerConnectionState serverConnectionState = null;
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (sdtiServerInfos) {
      ServerInfo serverConnectionInfo = sdtiServerInfos.get(server
          .getSerialNumber());
      if (serverConnectionInfo != null
          && !serverConnectionInfo.getSession().isOpened()) {
        if (serverConnectionInfo.getSession().isOpened()) {
          EvsLog.i(TAG, "openSdtiSession: session already opened for "
              + server.getDescription());
        } else {
          EvsLog.i(TAG, "Open Sdti session for " + server.getDescription());
          Session s = ClientMulticam.OpenSession(server, 2);
          serverConnectionInfo.setSession(s);
          // A handle of 0 is treated as a failed open. The entry goes to status 7 with error 2 and
          // the retry timer may start. The failed Session stays stored.
          if (s.getHandle() == 0) {
            EvsLog.e(
                TAG,
                "Opening session for Sdti server " + server.getDescription()
                    + " failed!");
            serverConnectionState = new ServerConnectionState(server, null,
                7, 2);
            serverConnectionInfo.setServerConnectionState(serverConnectionState
                .clone());
            onSdtiConnectionError();
          }
          // The entry is put back under the same key after its session is replaced.
          sdtiServerInfos.put(server.getSerialNumber(), serverConnectionInfo);
        }
      }
    }
    // Send Server Connection Status Notification to all receivers who
    // registered a notification observer
    if (serverConnectionState != null) {
      EvsLog.i(TAG, serverConnectionState.toString());
      sendServerConnectionStatusNotification(new ServerConnectionStatusNotification(
          serverConnectionState));
    }
  }

  private void closeSdtiSession(final Server server) {
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (sdtiServerInfos) {
      ServerInfo serverConnectionInfo = sdtiServerInfos.get(server
          .getSerialNumber());
      if (serverConnectionInfo != null
          && serverConnectionInfo.getSession().isOpened()) {
        EvsLog.i(TAG,
            "Close session of Sdti server " + server.getDescription());
        ClientMulticam.CloseSession(serverConnectionInfo.getSession());
      } else {
        EvsLog.e(TAG, "closeSdtiSession: session of Sdti server "
            + server.getDescription() + " is not opened");
      }
    }
  }

  private SparseArray<Server> getConnectedStdiServers() {
    SparseArray<Server> result = new SparseArray<Server>();
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (sdtiServerInfos) {
      for (int i = 0; i < sdtiServerInfos.size(); i++) {
        int key = sdtiServerInfos.keyAt(i);
        ServerInfo serverConnectionInfo = sdtiServerInfos.get(key);
        if (serverConnectionInfo.getServerConnectionState()
            .getServerConnectionStatus() == 3) {
          result.put(key, serverConnectionInfo.getServerConnectionState()
              .getServer());
        }
      }
      return result;
    }
  }

  /**
   * Refreshes the list of all visible SDTI servers
   */
  private void refreshAllSdtiServers() {
    // Skipped when the local server's net machine type is 1, or when no local server is set.
    Server localServer = getLocalServer();
    if (localServer != null
        && localServer.getNetMachineType() != 1) {
      List<Server> sdtiServers = null;
      // If GetVisibleServers throws, sdtiServers stays null and every SDTI entry is removed below,
      // just as for an empty list.
      try {
        sdtiServers = ClientMulticam
            .GetVisibleServers(localServerInfo.getSession());
        if (sdtiServers.size() == 0) {
          EvsLog.d(TAG, "No SDTI server connected to the local server");
        }
      } catch (Exception e) {
        EvsLog.e(TAG, "Error getting all SDTI servers");
      }

      List<ServerConnectionState> connectServerConnectionStates = new ArrayList<ServerConnectionState>();
      List<ServerConnectionState> closeServerConnectionStates = new ArrayList<ServerConnectionState>();
      SparseArray<Server> visibleServersArray = new SparseArray<Server>();

      // Use synchronization statement to avoid concurrent modification of the
      // object
      synchronized (sdtiServerInfos) {
        // Creates connection and disconnection actions
        if (sdtiServers != null && sdtiServers.size() > 0) {
          for (Server server : sdtiServers) {
            // Fill in the array of SDTI servers
            visibleServersArray.append(server.getSerialNumber(), server);
            // Get related server connection info
            ServerInfo serverInfo = sdtiServerInfos.get(server
                .getSerialNumber());
            // Visible servers with no entry, or with an entry that is not connected or connecting,
            // get a fresh ServerInfo with status 0 and an open action. Active entries are kept as
            // they are.
            if (serverInfo == null
                || !ServerConnectionStatus
                    .isConnectedOrConnecting(serverInfo
                        .getServerConnectionState()
                        .getServerConnectionStatus())) {
              ServerConnectionState serverConnectionState = new ServerConnectionState(
                  server, null, 0, 0);
              ServerInfo newServerInfo = new ServerInfo();
              newServerInfo.setServerConnectionState(serverConnectionState);
              // Backup server connection states in order to send notifications
              // after synchronization statement
              connectServerConnectionStates.add(serverConnectionState.clone());
              // All the detected servers that are not in the map of server
              // connection states are stored in the map and connected
              sdtiServerInfos.put(server.getSerialNumber(), newServerInfo);
            }
          }
        }
        // Remove closed SDTI servers from the map
        ArrayList<Integer> serverIdToRemove = new ArrayList<Integer>();
        // Entries not in the visible list are collected first and removed after the scan. Removing
        // inside the index loop would shift the remaining indices. A close is queued only for
        // entries that were active.
        for (int i = 0; i < sdtiServerInfos.size(); i++) {
          ServerInfo serverInfo = sdtiServerInfos.valueAt(i);
          if (visibleServersArray.get(serverInfo.getServerConnectionState()
              .getServer().getSerialNumber()) == null) {
            // Backup server connection states in order to send notifications
            // after synchronization statement
            if (ServerConnectionStatus
                .isConnectedOrConnecting(serverInfo
                    .getServerConnectionState()
                    .getServerConnectionStatus())) {
              closeServerConnectionStates.add(serverInfo
                  .getServerConnectionState().clone());
            }
            serverIdToRemove.add(serverInfo.getServerConnectionState()
                .getServer().getSerialNumber());
          }
        }
        for (Integer i : serverIdToRemove) {
          sdtiServerInfos.remove(i);
        }
      }
      // Notifications and actions are issued after leaving the lock, from the backed-up clones.
      for (ServerConnectionState serverConnectionState : connectServerConnectionStates) {
        EvsLog.i(TAG, serverConnectionState.toString());
        // Send Server Connection Status Notification to all receivers who
        // registered a notification observer
        sendServerConnectionStatusNotification(new ServerConnectionStatusNotification(
            serverConnectionState));
        connectionActionQueue.add(new ConnectionAction(serverConnectionState
            .getServer(), ActionType.OpenSdtiSession));
      }

      for (ServerConnectionState serverConnectionState : closeServerConnectionStates) {
        EvsLog.i(TAG, serverConnectionState.toString());
        // Send Server Connection Status Notification to all receivers who
        // registered a notification observer
        sendServerConnectionStatusNotification(new ServerConnectionStatusNotification(
            serverConnectionState));
        connectionActionQueue.add(new ConnectionAction(serverConnectionState
            .getServer(), ActionType.CloseSdtiSession));
      }

      // In case of action to process, start the connection task
      if (connectionActionQueue.size() > 0) {
        new ConnectionTask().execute();
      }
    }
  }

  /** Processes a added SDTI server */
  private void addSdtiServer(final Server server) {
    Server localServer = getLocalServer();
    if (localServer != null
        && localServer.getNetMachineType() != 1) {
      ServerConnectionState serverConnectionState = null;
      // Use synchronization statement to avoid concurrent modification of the
      // object
      synchronized (sdtiServerInfos) {
        ServerInfo serverConnectionInfo = sdtiServerInfos.get(server
            .getSerialNumber());
        // Same rule as refreshAllSdtiServers for one server. An existing connected or connecting
        // entry is left untouched and no action is queued.
        if (serverConnectionInfo == null
            || !ServerConnectionStatus
                .isConnectedOrConnecting(serverConnectionInfo
                    .getServerConnectionState()
                    .getServerConnectionStatus())) {
          serverConnectionState = new ServerConnectionState(server, null,
              0, 0);
          ServerInfo newServerInfo = new ServerInfo();
          newServerInfo.setServerConnectionState(serverConnectionState.clone());
          sdtiServerInfos.put(server.getSerialNumber(), newServerInfo);
        }
      }

      // Send Server Connection Status Notification to all receivers who
      // registered a notification observer
      if (serverConnectionState != null) {
        EvsLog.i(TAG, serverConnectionState.toString());
        sendServerConnectionStatusNotification(new ServerConnectionStatusNotification(
            serverConnectionState));
        connectionActionQueue.add(new ConnectionAction(serverConnectionState
            .getServer(), ActionType.OpenSdtiSession));
        // Start task to process connection actions
        new ConnectionTask().execute();
      }
    }
  }

  /** Disconnects all the SDTI servers */
  private void disconnectAllSdtiServers(int serverDisconnectionReason) {
    EvsLog.i(TAG, "Disconnect all Sdti servers");
    // Disconnect all the servers
    List<ServerConnectionState> serverConnectionStates = new ArrayList<ServerConnectionState>();
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (sdtiServerInfos) {
      for (int i = 0; i < sdtiServerInfos.size(); i++) {
        int key = sdtiServerInfos.keyAt(i);
        ServerInfo serverConnectionInfo = sdtiServerInfos.get(key);
        // Only active entries change. They move to status 4 with the given reason and stay in the
        // map until their own status 5 notification removes them in updateSdtiServer.
        if (ServerConnectionStatus
            .isConnectedOrConnecting(serverConnectionInfo
                .getServerConnectionState().getServerConnectionStatus())) {
          ServerConnectionState serverConnectionState = new ServerConnectionState(
              serverConnectionInfo.getServerConnectionState().getServer(),
              null, 4,
              serverDisconnectionReason, 0);
          serverConnectionStates.add(serverConnectionState.clone());
          serverConnectionInfo.setServerConnectionState(serverConnectionState);
        }
      }
    }
    // Send Server Connection Status Notification to all receivers who
    // registered a notification observer
    for (ServerConnectionState serverConnectionState : serverConnectionStates) {
      EvsLog.i(TAG, serverConnectionState.toString());
      sendServerConnectionStatusNotification(new ServerConnectionStatusNotification(
          serverConnectionState));
      connectionActionQueue.add(new ConnectionAction(serverConnectionState
          .getServer(), ActionType.CloseSdtiSession));
    }
    // Start task to process close actions
    if (connectionActionQueue.size() > 0) {
      new ConnectionTask().execute();
    }
  }

  /** Disconnects a SDTI server */
  private void disconnectSdtiServer(final Server server,
      int serverDisconnectionReason) {
    ServerConnectionState serverConnectionState = null;
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (sdtiServerInfos) {
      ServerInfo serverConnectionInfo = sdtiServerInfos.get(server
          .getSerialNumber());
      if (serverConnectionInfo != null) {
        // An active server moves to status 4 and gets a close action. An entry with status 7 is
        // removed only for reason 1, and gets a status 5 notification with no close action. Any
        // other state is left unchanged.
        if (ServerConnectionStatus
            .isConnectedOrConnecting(serverConnectionInfo
                .getServerConnectionState().getServerConnectionStatus())) {
          serverConnectionState = new ServerConnectionState(server, null,
              4, serverDisconnectionReason, 0);
          serverConnectionInfo.setServerConnectionState(serverConnectionState
              .clone());
        } else if (serverConnectionInfo.getServerConnectionState()
            .getServerConnectionStatus() == 7) {
          // take into account the disconnection event: server should be
          // removed from the list (when needed)
          if (serverDisconnectionReason == 1) {
            serverConnectionState = new ServerConnectionState(server, null,
                5, serverDisconnectionReason, 0);
            sdtiServerInfos.remove(server.getSerialNumber());
          }
        }
      }
    }
    // Send Server Connection Status Notification to all receivers who
    // registered a notification observer
    if (serverConnectionState != null) {
      EvsLog.i(TAG, serverConnectionState.toString());
      sendServerConnectionStatusNotification(new ServerConnectionStatusNotification(
          serverConnectionState));
      // Status 5 here comes from the removal branch, which queues nothing.
      if (serverConnectionState.getServerConnectionStatus() == 4) {
        connectionActionQueue.add(new ConnectionAction(serverConnectionState
            .getServer(), ActionType.CloseSdtiSession));
        // Start task to process close actions
        new ConnectionTask().execute();
      }
    }
  }

  /**
   * At most one timer exists, and it is created only in Automatic mode. serverConnectionMode
   * starts as Manual, so retries stay off unless that mode changes.
   */
  private void onSdtiConnectionError() {
    if (timer == null && serverConnectionMode == ServerConnectionMode.Automatic) {
      EvsLog.i(TAG,
          "Start periodic task to handle server connection failures");
      timer = new Timer();
      // Delay and period are both 120 * 1000 = 120000 ms.
      timer.schedule(new ConnectionErrorHandlerTask(), 120 * 1000, 120 * 1000); // wait for 2 min, then every 2 min
    }
  }
  
  /** Handles notifications from one SDTI server */
  private void updateSdtiServer(
      final ConnectionStatusNotification connectionStatusNotification) {
    ServerConnectionState serverConnectionState = null;
    boolean updated = false;
    // Use synchronization statement to avoid concurrent modification of the
    // object
    synchronized (sdtiServerInfos) {
      // Notifications for serial numbers not in the map are dropped without a status notification.
      ServerInfo serverInfo = sdtiServerInfos.get(connectionStatusNotification
          .getServer().getSerialNumber());
      if (serverInfo != null) {
        ServerConnectionState oldServerConnectionState = serverInfo
            .getServerConnectionState();
        serverConnectionState = toServerConnectionDataView(
            connectionStatusNotification, oldServerConnectionState);
        switch (serverConnectionState.getServerConnectionStatus()) {
        case 3:
          serverInfo.setServerConnectionState(serverConnectionState.clone());
          GlobalConfig config = ClientMulticam.GetConfiguration(serverInfo
              .getSession());
          serverInfo.setGlobalConfig(config);

          // No more failed connection requests to process?
          if (timer != null) {
            // The retry timer is cancelled once a server reaches status 3 and no SDTI entry is
            // left with status 7. A later failure restarts it through onSdtiConnectionError.
            boolean connectionError = false;
            for (int i = 0; i < sdtiServerInfos.size(); i++) {
              int key = sdtiServerInfos.keyAt(i);
              ServerInfo sdtiServerConnectionInfo = sdtiServerInfos.get(key);
              if (sdtiServerConnectionInfo.getServerConnectionState()
                  .getServerConnectionStatus() == 7) {
                connectionError = true;
                break;
              }
            }
            if (!connectionError) {
              EvsLog.i(TAG,
                  "No more failed connections => clear the periodic task");
              timer.cancel();
              timer.purge();
              timer = null;
            }
          }
          break;
        // Status 5 removes the entry, so a later notification for this serial number is ignored
        // until the server is added again.
        case 5:
          sdtiServerInfos
              .remove(connectionStatusNotification.getServer()
                  .getSerialNumber());
          break;
        case 7:
          // Indicate that the session is not connected anymore
          serverInfo.setServerConnectionState(serverConnectionState.clone());
          // After a drop the entry gets a new Session, as a fresh ServerInfo has, so that
          // openSdtiSession will reopen it on retry.
          serverInfo.setSession(new Session());
          onSdtiConnectionError();
          break;
        default:
          serverInfo.setServerConnectionState(serverConnectionState.clone());
          break;
        }
        updated = true;
      }
    }
    // Send Server Connection Status Notification to all receivers who
    // registered a notification observer
    if (updated) {
      // Status 2 is not logged because it repeats with each progress update. It is still
      // broadcast.
      if (serverConnectionState.getServerConnectionStatus() != 2) {
        EvsLog.i(TAG, serverConnectionState.toString());
      }
      sendServerConnectionStatusNotification(new ServerConnectionStatusNotification(
          serverConnectionState));
    }
  }

  /** Converts a connection status notification into a data view */
  private ServerConnectionState toServerConnectionDataView(
      final ConnectionStatusNotification connectionStatusNotification,
      final ServerConnectionState oldServerConnectionState) {
    // Rebuilds a server state from a library notification and the state held before it. The
    // disconnection reason is carried over only while the old status is 4; otherwise it resets to
    // 0. Once the old status is 4, only connection status 0 moves it on, to 5, and every other
    // notification keeps it at 4. Example: old status 4 with reason 3, notification status 0,
    // gives status 5 with reason 3. Old status 3, notification status 0 with error 0, gives status
    // 7 with error 2 and reason 0.
    int serverConnectionStatus;
    int serverDisconnectionReason = 0;
    if (oldServerConnectionState != null
        && oldServerConnectionState.getServerConnectionStatus() == 4) {
      serverDisconnectionReason = oldServerConnectionState
          .getServerDisconnectionReason();
    }
    int error = 0;
    if (oldServerConnectionState.getServerConnectionStatus() == 4) {
      serverConnectionStatus = 4;
    } else {
      serverConnectionStatus = 5;
    }
    // A notification status outside 0..4 leaves the default chosen above: 4 if the old status was
    // 4, otherwise 5.
    switch (connectionStatusNotification.getConnectionStatus()) {
    case 0:
      error = connectionStatusNotification.getError();
      if (oldServerConnectionState != null
          && oldServerConnectionState.getServerConnectionStatus() == 4) {
        serverConnectionStatus = 5;
      } else {
        // Unexpected disconnection
        serverConnectionStatus = 7;
        // An unexpected drop must always carry a non-zero error. A library error of 0 is replaced
        // by 2, so observers and the retry task see an error state.
        if (error == 0) {
          error = 2;
        }
      }
      break;
    case 1:
      if (oldServerConnectionState != null
          && oldServerConnectionState.getServerConnectionStatus() != 4) {
        serverConnectionStatus = 1;
      }
      break;
    case 2:
      if (oldServerConnectionState != null
          && oldServerConnectionState.getServerConnectionStatus() != 4) {
        serverConnectionStatus = 3;
      }
      break;
    // Only status 6 and the drop handled by case 0 take the library's error. Cases 1, 2 and 4
    // leave it at 0.
    case 3:
      if (oldServerConnectionState != null
          && oldServerConnectionState.getServerConnectionStatus() != 4) {
        serverConnectionStatus = 6;
        error = connectionStatusNotification.getError();
      }
      break;
    case 4:
      if (oldServerConnectionState != null
          && oldServerConnectionState.getServerConnectionStatus() != 4) {
        serverConnectionStatus = 2;
      }
      break;
    default:
      break;
    }
    return new ServerConnectionState(
        connectionStatusNotification.getServer(),
        connectionStatusNotification.getController(), serverConnectionStatus,
        serverDisconnectionReason,
        connectionStatusNotification.getSynchronizationProgress(), error);
  }

  /**
   * Gets current network IP address
   * 
   * @return String
   */
  private static String getLocalIpAddress() {
    // Returns the first non-loopback IPv4 address in interface enumeration order. Returns null
    // when there is none or when enumeration throws SocketException.
    try {
      List<NetworkInterface> networkInterfaces = Collections
          .list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface networkInterface : networkInterfaces) {
        List<InetAddress> internetAddresses = Collections
            .list(networkInterface.getInetAddresses());
        for (InetAddress address : internetAddresses) {
          if (!address.isLoopbackAddress()) {
            String ip = address.getHostAddress();
            if (InetAddressUtils.isIPv4Address(ip)) {
              return ip;
            }
          }
        }
      }
    } catch (SocketException e) {
      EvsLog.e(TAG, e.toString());
    }
    return null;
  }

  /**
   * Initializes the network connections
   */
  private void initializeNetwork() {

    // preconditions : ConnectionService created
    WifiManager wifiMan = (WifiManager) this
        .getSystemService(Context.WIFI_SERVICE);
    if (wifiMan != null) {
      // The multicast lock is held from creation until releaseLock in onDestroy.
      mcLock = wifiMan.createMulticastLock("mylock");
      mcLock.acquire();
      EvsLog.i(TAG, "Wifi multicam lock acquire");
    }

    ConnectivityManager conMan = (ConnectivityManager) this
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = conMan
        .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
    // At startup only Ethernet sets networkAvailable. A connected Ethernet link is preferred and
    // Wi-Fi is switched off. The broadcast receiver updates the flag later for Wi-Fi as well.
    if (netInfo != null && netInfo.isConnected()) {
      conMan.setNetworkPreference(ConnectivityManager.TYPE_ETHERNET);
      EvsLog.i(TAG, "Ethernet connectivity available");
      networkAvailable = true;

      // and turn off wifi
      if (wifiMan != null) {
        wifiMan.setWifiEnabled(false);
      }
    } else {
      networkAvailable = false;
      EvsLog.i(TAG, "Ethernet connectivity not available");
    }

    String netHost = getLocalIpAddress();
    EvsLog.i(TAG, "Local ip : " + netHost);
  }

  /**
   * Releases the Wifi multicast lock
   */
  private void releaseLock() {
    if (mcLock != null) {
      mcLock.release();
      EvsLog.i(TAG, "Wifi multicam lock release");
    }
  }

  /** Receives connection notifications from the Android Evs Multicam SDK */
  @Override
  public void receiveConnectionStatusNotification(
      final ConnectionStatusNotification connectionStatusNotification) {
    // Notifications with connection status 4 are logged only at progress 0, which keeps repeated
    // progress reports out of the log.
    if (connectionStatusNotification.getConnectionStatus() != 4
        || connectionStatusNotification.getSynchronizationProgress() == 0) {
      EvsLog.i(TAG, connectionStatusNotification.toString());
    }
    Server localServer = getLocalServer();
    if (localServer != null) {
      // A notification is routed by serial number. Anything other than the local server's serial
      // goes to the SDTI path. With no local server chosen, every connection notification is
      // ignored.
      if (localServer.getSerialNumber() != connectionStatusNotification
          .getServer().getSerialNumber()) {
        updateSdtiServer(connectionStatusNotification);

      } else {
        ServerConnectionState localServerConnectionState;
        // Use synchronization statement to avoid concurrent modification of the
        // object
        synchronized (localServerInfo) {
          ServerConnectionState oldLocalServerConnectionState = localServerInfo
              .getServerConnectionState();
          localServerConnectionState = toServerConnectionDataView(
              connectionStatusNotification, oldLocalServerConnectionState);
          localServerInfo.setServerConnectionState(localServerConnectionState
              .clone());
        }
        if (localServerConnectionState != null) {
          if (localServerConnectionState.getServerConnectionStatus() != 2) {
            EvsLog.i(TAG, localServerConnectionState.toString());
          }
          // On reaching status 3 the configuration and all player states are reloaded under the
          // lock. Only then are the SDTI servers refreshed; refreshAllSdtiServers takes
          // localServerInfo again through getLocalServer.
          if (localServerConnectionState.getServerConnectionStatus() == 3) {
            // Get global config and players state of the local server
            // Use synchronization statement to avoid concurrent modification of
            // the object
            synchronized (localServerInfo) {
              GlobalConfig config = ClientMulticam
                  .GetConfiguration(localServerInfo.getSession());
              localServerInfo.setGlobalConfig(config);
              // Old player states are cleared so that players missing from the new configuration
              // do not remain.
              localServerInfo.getPlayersState().clear();
              Iterator<Player> it = config.getChannelConfig().getPlayers()
                  .iterator();
              while (it.hasNext()) {
                Player p = it.next();
                PlayerState s = ClientMulticam.GetPlayerState(
                    localServerInfo.getSession(), p);
                localServerInfo.getPlayersState().put(p.getId(), s);
              }
            }
            refreshAllSdtiServers();
          } else if (localServerConnectionState.getServerConnectionStatus() == 5) {
            switch (localServerConnectionState
                .getServerDisconnectionReason()) {
            case 3:
              // This is the second half of the postponed switch started in connectLocalServer. The
              // local close that ran with reason 3 has now reported status 5. The stored request
              // is replayed only if every SDTI entry reports isDisconnected. In that case the map
              // is cleared first, so the new local server starts with no SDTI entries.
              if (serverConnectionRequest != null) {
                // Connect to the requested server only when all SDTI servers
                // have been disconnected
                boolean unexpectedSdtiServerState = false;
                // Use synchronization statement to avoid concurrent
                // modification
                // of the object
                synchronized (sdtiServerInfos) {
                  if (sdtiServerInfos.size() > 0) {
                    for (int i = 0; i < sdtiServerInfos.size(); i++) {
                      int key = sdtiServerInfos.keyAt(i);
                      ServerInfo serverConnectionInfo = sdtiServerInfos
                          .get(key);
                      if (!ServerConnectionStatus
                          .isDisconnected(serverConnectionInfo
                              .getServerConnectionState()
                              .getServerConnectionStatus())) {
                        unexpectedSdtiServerState = true;
                        EvsLog.i(TAG, "Unexpected server state: "
                            + serverConnectionInfo.getServerConnectionState()
                                .toString());
                      }
                    }
                  }
                  if (!unexpectedSdtiServerState) {
                    sdtiServerInfos.clear();
                  }
                }
                if (unexpectedSdtiServerState) {
                  EvsLog
                      .i(TAG,
                          "Not all sdti server have been disconnected, application should be restarted");
                } else {
                  connectLocalServer(serverConnectionRequest.getServer(),
                      serverConnectionRequest.getController());
                }
                // The request is dropped in both branches. If some SDTI server was still active,
                // no reconnection happens until connectLocalServer is called again.
                serverConnectionRequest = null;
              } else {
                // No more connection with another server will be performed
                EvsLog.i(
                    TAG,
                    "No connection with another server has been requested.");
              }
              break;
            default:
              EvsLog.i(TAG,
                  "Local server disconnected for an unexpected reason: "
                      + ServerDisconnectionReason
                          .toString(localServerConnectionState
                              .getServerDisconnectionReason()));
              // Any other reason for the local server reaching status 5 closes the SDTI sessions
              // with reason 4 and connects nothing.
              disconnectAllSdtiServers(4);
              break;
            }
          } else if (localServerConnectionState.getServerConnectionStatus() == 7) {
            // No need to perform additional closing actions: session has
            // already been closed
            disconnectAllSdtiServers(4);
          }
          // Every converted local state is broadcast, including status 2, which is not logged.
          sendServerConnectionStatusNotification(new ServerConnectionStatusNotification(
              localServerConnectionState));
        }
      }
    }
  }

  /** Receives player state notifications from the Android Evs Multicam SDK */
  @Override
  public void receivePlayerStateNotification(
      final PlayerStateNotification notification) {
    // Only the players state of the local server are managed
    if (isLocalServerConnected()) {
      // Use synchronization statement to avoid concurrent modification of the
      // object
      synchronized (localServerInfo) {
        HashMap<ChannelId, PlayerState> playtersState = null;
        // The state is stored only once the local configuration is loaded and the serial number
        // matches. The notification is still broadcast whenever the local server has status 3.
        if (localServerInfo.getGlobalConfig() != null
            && localServerInfo.getServerConnectionState().getServer()
                .getSerialNumber() == notification.getServer()
                .getSerialNumber()) {
          playtersState = localServerInfo.getPlayersState();
        }
        if (playtersState != null) {
          playtersState.put(notification.getPlayer().getId().clone(),
              notification.getPlayerState().clone());
        }
      }
      // Send Notification to all receivers who registered a notification
      // observer
      broadcastNotification(notification, false);
    }
  }

  /** Receives network notifications from the Android Evs Multicam SDK */
  @Override
  public void receiveNetNotification(
      final NetworkNotification networkNotification) {
    // Network events are acted on only for the current local server. Type 1 disconnects all SDTI
    // servers with reason 2, type 3 adds one, and type 4 disconnects one with reason 1. The
    // notification is broadcast in every case.
    if (isLocalServerConnectedOrConnecting()
        && getLocalServer().getSerialNumber() == networkNotification
            .getLocalServer().getSerialNumber()) {
      switch (networkNotification.getNetworkEventType()) {
      case 1:
        disconnectAllSdtiServers(2);
        break;
      case 3:
        addSdtiServer(networkNotification.getServer());
        break;
      case 4:
        disconnectSdtiServer(networkNotification.getServer(), 1);
        break;
      default:
        break;
      }
    }

    // Send Notification to all receivers who registered a notification
    // observer
    broadcastNotification(networkNotification, true);
  }

  /** Receives clip notifications from the Android Evs Multicam SDK */
  @Override
  public void receiveClipNotification(ClipNotification notification) {
    // Send Notification to all receivers who registered a notification observer
    broadcastNotification(notification, false);
  }

  /**
   * Receives playlist notifications from the Android Evs Multicam SDK
   */
  @Override
  public void receivePlaylistNotification(PlaylistNotification notification) {
    // Send Notification to all receivers who registered a notification observer
    broadcastNotification(notification, true);
  }

  /**
   * Receives playlist element notifications from the Android Evs Multicam SDK
   */
  @Override
  public void receiveElementPlaylistNotification(
      PlaylistElementNotification notification) {
    // Send Notification to all receivers who registered a notification observer
    broadcastNotification(notification, true);
  }

  /**
   * Receives timeline notifications from the Android Evs Multicam SDK
   */
  @Override
  public void receiveTimelineNotification(TimelineNotification notification) {
    // Send Notification to all receivers who registered a notification observer
    broadcastNotification(notification, false);
  }

  /**
   * Receives clip pending notifications from the Android Evs Multicam SDK
   */
  @Override
  public void receiveClipPendingNotification(
      ClipPendingNotification notification) {
    // Only the pending clip of the local server is handled
    if (isLocalServerConnected()) {
      // The pending clip is stored before the broadcast, so observers that call getPendingClip see
      // the new value.
      pendingClipInfo.receiveClipPendingNotification(notification);
      // Send Notification to all receivers who registered a notification
      // observer
      broadcastNotification(notification, true);
    }
  }

  /** Receives LSM remote state notifications from the Android Evs Multicam SDK */
  @Override
  public void receiveLsmRemoteStateNotification(
      LSMRemoteStateNotifcation notification) {
    // Only the remote state of the local server is handled
    if (isLocalServerConnected()) {
      // Send Notification to all receivers who registered a notification
      // observer
      broadcastNotification(notification, false);
    }
  }

  /** Receives operation config notifications from the Android Evs Multicam SDK */
  @Override
  public void receiveOperationConfigNotification(
      OperationConfigNotification notification) {
    // The operation config is updated for all servers
    if (isLocalServerConnected()) {
      // The local server's configuration is updated first. The SDTI map is searched only when the
      // serial number is not the local one or no local configuration is loaded.
      GlobalConfig config = null;
      // Use synchronization statement to avoid concurrent modification of the
      // object
      synchronized (localServerInfo) {
        if (localServerInfo.getGlobalConfig() != null
            && localServerInfo.getServerConnectionState().getServer()
                .getSerialNumber() == notification.getServer()
                .getSerialNumber()) {
          config = localServerInfo.getGlobalConfig();
        }
        if (config != null) {
          config.setOperationConfig(notification.getOperationConfig().clone());
        }
      }
      if (config == null) {
        // Use synchronization statement to avoid concurrent modification of the
        // object
        synchronized (sdtiServerInfos) {
          ServerInfo sdtiServerInfo = sdtiServerInfos.get(notification
              .getServer().getSerialNumber());
          if (sdtiServerInfo != null) {
            config = sdtiServerInfo.getGlobalConfig();
          }
          if (config != null) {
            config.setOperationConfig(notification.getOperationConfig().clone());
          }
        }
      }
      // Send Notification to all receivers who registered a notification
      // observer
      broadcastNotification(notification, false);
    }
  }

  @Override
  public void receiveDownloadApkNotification(DownloadApkNotification downloadApkNotification) {
    broadcastNotification(downloadApkNotification, false);    
  }
  
  
  // /// Properties

  /**
   * Returns the current server connection mode : manual or automatic
   * 
   * @return int
   */
  public int getServerConnectionMode() {
    return serverConnectionMode;
  }

  // /// Methods
  /* Add an observer for Android EVS Multicam notifications */
  public void addNotificationObserver(Observer observer) {
    notificationObservable.addObserver(observer);
  }

  /* Delete an observer for Android EVS Multicam notifications */
  public void removeNotificationObserber(Observer observer) {
    notificationObservable.deleteObserver(observer);
  }
}
