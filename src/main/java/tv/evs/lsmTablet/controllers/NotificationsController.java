package tv.evs.lsmTablet.controllers;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.configuration.OperationConfigDataNotification;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.notification.NotificationObservable;
import tv.evs.configuration.ConnectionProcessState;
import tv.evs.epsioFxGateway.notifications.AllPresetsChangeNotification;
import tv.evs.epsioFxGateway.notifications.AllPresetsSetAsFavoriteNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxConnectionStatusNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxElementEffectsNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxStatusNotification;
import tv.evs.epsioFxGateway.notifications.PresetChangeNotification;
import tv.evs.epsioFxGateway.notifications.TgaTransferNotification;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.notifications.ChannelConfigNotification;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.ClipPendingNotification;
import tv.evs.multicamGateway.notifications.DownloadApkNotification;
import tv.evs.multicamGateway.notifications.KeywordsNotification;
import tv.evs.multicamGateway.notifications.LSMRemoteStateNotifcation;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;
import tv.evs.multicamGateway.notifications.TransportNotification;

/**
 * Subscribes once to the notification stream of the connection service (through the server
 * controller), to its connection process states and to the EpsioFx data access notifications, and
 * fans them out into one observable per kind, so screens only observe the kinds they use.
 * <p>
 * A notification is routed by its class, since type numbers overlap between kinds (a timeline
 * notification has the type of a playlist notification, and EpsioFx types restart at 1).
 * Connection status is split by server: the local server, matched by serial number, goes to the
 * local server observers, every other server to the SDTI servers observers. Kinds without
 * observers here (network events, for example) are dropped.
 * <p>
 * Observers are notified in ascending priority: those added with priority 1 (caches, the
 * connection service itself) before those added without one, and those with 99 (the dialogs)
 * last. Observers sharing a priority follow java.util.Observable, most recently added first.
 * Adding an observer again moves it to the new priority.
 */
public class NotificationsController
{
	private static final String TAG = "NotificationsController";

	/**
	 * Priority given to observers added without one.
	 */
	private static final int DEFAULT_PRIORITY = 50;

	/**
	 * Notifies its observers priority by priority, lowest value first. Each priority has its own
	 * NotificationObservable.
	 */
	private static class PriorityNotificationObservable
	{
		private final TreeMap<Integer, NotificationObservable<Object>> observablesByPriority =
				new TreeMap<Integer, NotificationObservable<Object>>();

		synchronized void addObserver(Observer observer, int priority)
		{
			deleteObserver(observer);
			NotificationObservable<Object> observable = observablesByPriority.get(priority);
			if (observable == null)
			{
				observable = new NotificationObservable<Object>();
				observablesByPriority.put(priority, observable);
			}
			observable.addObserver(observer);
		}

		synchronized void deleteObserver(Observer observer)
		{
			for (NotificationObservable<Object> observable : observablesByPriority.values())
			{
				observable.deleteObserver(observer);
			}
		}

		/**
		 * Observers may add or delete observers while they are notified: the priorities are
		 * copied first, and each observable copies its own observers.
		 */
		void receiveNotification(Object notification)
		{
			List<NotificationObservable<Object>> observables;
			synchronized (this)
			{
				observables = new ArrayList<NotificationObservable<Object>>(observablesByPriority.values());
			}
			for (NotificationObservable<Object> observable : observables)
			{
				observable.receiveNotification(notification);
			}
		}
	}

	private final PriorityNotificationObservable localServerObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable sdtiServersObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable clipObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable playlistObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable timelineObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable playlistElementObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable playerStateObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable clipPendingObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable operationConfigObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable appDownloadObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable lsmRemoteStateObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable transportObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable channelConfigObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable keywordsObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable connectionProcessObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable epsioFxConnectionObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable epsioFxStatusObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable epsioFxElementEffectsObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable epsioFxTgaTransferObservable = new PriorityNotificationObservable();
	private final PriorityNotificationObservable epsioFxPresetChangeObservable = new PriorityNotificationObservable();

	private ServerController serverController;
	private tv.evs.epsioFxTablet.controllers.DataAccessController epsioDataAccessController;

	/**
	 * True once the dispatch observers are subscribed to the connection service. The subscription
	 * is deferred while the server controller is not bound.
	 */
	private boolean registeredOnConnectionService = false;

	/**
	 * True while register() waits for the server controller to be bound.
	 */
	private boolean waitingForServerController = false;

	/**
	 * True while the EpsioFx dispatch observer is subscribed to epsioDataAccessController.
	 */
	private boolean registeredOnEpsioDataAccess = false;

	/**
	 * Serial number of the local server the last time the server controller could tell it, or -1.
	 * It is used while the server controller is not bound (its owner may have unbound it).
	 */
	private int lastLocalServerSerialNumber = -1;

	/**
	 * Receives every notification of the connection service and of the EpsioFx data access
	 * controller, and distributes them in the dedicated observables.
	 */
	private final Observer notificationDispatchObserver = new Observer()
	{
		@Override
		public void update(Observable observable, Object data)
		{
			// An observer that throws is logged, and the rest of the dispatch for this
			// notification is abandoned; later notifications are still processed.
			try
			{
				dispatch(data);
			}
			catch (Exception e)
			{
				EvsLog.e(TAG, "notificationDispatchObserver", e);
			}
		}
	};

	/**
	 * Receives the connection process states of the connection service.
	 */
	private final Observer connectionProcessObserver = new Observer()
	{
		@Override
		public void update(Observable observable, Object data)
		{
			try
			{
				if (data instanceof ConnectionProcessState)
				{
					connectionProcessObservable.receiveNotification(data);
				}
			}
			catch (Exception e)
			{
				EvsLog.e(TAG, "connectionProcessObserver", e);
			}
		}
	};

	/**
	 * One-shot subscriber: on the first true ready signal it subscribes the dispatch observers and
	 * removes itself. A false signal leaves it waiting.
	 */
	private final Observer serverControllerReadyObserver = new Observer()
	{
		@Override
		public void update(Observable observable, Object data)
		{
			synchronized (NotificationsController.this)
			{
				// It is only ever added to the current server controller, and moved with it.
				if (Boolean.TRUE.equals(data) && waitingForServerController)
				{
					waitingForServerController = false;
					serverController.deleteServerControllerReadyObserver(this);
					subscribe(serverController);
				}
			}
		}
	};

	public NotificationsController(ServerController serverController,
			tv.evs.epsioFxTablet.controllers.DataAccessController epsioDataAccessController)
	{
		this.serverController = serverController;
		this.epsioDataAccessController = epsioDataAccessController;
	}

	/**
	 * Subscribes to the connection service notifications and to the EpsioFx data access
	 * notifications. When the server controller is not bound yet, the connection service part
	 * waits until it is. Calling it again changes nothing.
	 */
	public synchronized void register()
	{
		if (!registeredOnConnectionService && !waitingForServerController && serverController != null)
		{
			if (serverController.isConnectionServiceBound())
			{
				subscribe(serverController);
			}
			else
			{
				waitingForServerController = true;
				serverController.addServerControllerReadyObserver(serverControllerReadyObserver);
			}
		}

		if (!registeredOnEpsioDataAccess && epsioDataAccessController != null)
		{
			epsioDataAccessController.addNotificationObserver(notificationDispatchObserver);
			registeredOnEpsioDataAccess = true;
		}
	}

	/**
	 * Unsubscribes from the connection service and the EpsioFx data access controller. The
	 * observers added here stay in place for a later register().
	 */
	public synchronized void unregister()
	{
		if (serverController != null)
		{
			if (waitingForServerController)
			{
				serverController.deleteServerControllerReadyObserver(serverControllerReadyObserver);
				waitingForServerController = false;
			}
			if (registeredOnConnectionService)
			{
				serverController.removeNotificationDispachedObserver(notificationDispatchObserver);
				serverController.removeConnectionProcessStatusObserver(connectionProcessObserver);
			}
		}
		registeredOnConnectionService = false;

		if (registeredOnEpsioDataAccess && epsioDataAccessController != null)
		{
			epsioDataAccessController.removeNotificationObserver(notificationDispatchObserver);
		}
		registeredOnEpsioDataAccess = false;
	}

	/**
	 * Replaces the server controller used to subscribe and to tell the local server. A
	 * subscription made, or waited for, with the previous controller is moved to the new one.
	 */
	public synchronized void setServerController(ServerController serverController)
	{
		if (this.serverController == serverController)
		{
			return;
		}

		boolean wasRegistered = registeredOnConnectionService || waitingForServerController;
		if (this.serverController != null)
		{
			if (waitingForServerController)
			{
				this.serverController.deleteServerControllerReadyObserver(serverControllerReadyObserver);
			}
			if (registeredOnConnectionService)
			{
				this.serverController.removeNotificationDispachedObserver(notificationDispatchObserver);
				this.serverController.removeConnectionProcessStatusObserver(connectionProcessObserver);
			}
		}
		registeredOnConnectionService = false;
		waitingForServerController = false;

		this.serverController = serverController;

		if (wasRegistered && serverController != null)
		{
			if (serverController.isConnectionServiceBound())
			{
				subscribe(serverController);
			}
			else
			{
				waitingForServerController = true;
				serverController.addServerControllerReadyObserver(serverControllerReadyObserver);
			}
		}
	}

	/**
	 * Replaces the EpsioFx data access controller whose notifications are dispatched. A
	 * subscription to the previous one is moved to the new one.
	 */
	public synchronized void setEpsioDataAccessController(
			tv.evs.epsioFxTablet.controllers.DataAccessController epsioDataAccessController)
	{
		if (this.epsioDataAccessController == epsioDataAccessController)
		{
			return;
		}

		boolean wasRegistered = registeredOnEpsioDataAccess;
		if (registeredOnEpsioDataAccess && this.epsioDataAccessController != null)
		{
			this.epsioDataAccessController.removeNotificationObserver(notificationDispatchObserver);
		}
		registeredOnEpsioDataAccess = false;

		this.epsioDataAccessController = epsioDataAccessController;

		if (wasRegistered && epsioDataAccessController != null)
		{
			epsioDataAccessController.addNotificationObserver(notificationDispatchObserver);
			registeredOnEpsioDataAccess = true;
		}
	}

	/**
	 * Both adds go through the connection service's observables, which ignore an observer already
	 * added, so subscribing twice is harmless.
	 */
	private synchronized void subscribe(ServerController controller)
	{
		controller.addNotificationDispatchedObserver(notificationDispatchObserver);
		controller.addConnectionProcessStatusObserver(connectionProcessObserver);
		registeredOnConnectionService = true;
	}

	/**
	 * Routes one notification to the observable of its kind, by its class.
	 */
	private void dispatch(Object notification)
	{
		if (notification instanceof ServerConnectionStatusNotification)
		{
			ServerConnectionStatusNotification connectionNotification =
					(ServerConnectionStatusNotification) notification;
			Server server = connectionNotification.getServerConnectionState().getServer();

			if (server != null && isLocalServer(server.getSerialNumber()))
			{
				localServerObservable.receiveNotification(notification);
			}
			else
			{
				sdtiServersObservable.receiveNotification(notification);
			}
		}
		else if (notification instanceof ClipNotification)
		{
			clipObservable.receiveNotification(notification);
		}
		else if (notification instanceof PlaylistNotification)
		{
			playlistObservable.receiveNotification(notification);
		}
		else if (notification instanceof TimelineNotification)
		{
			timelineObservable.receiveNotification(notification);
		}
		else if (notification instanceof PlaylistElementNotification)
		{
			playlistElementObservable.receiveNotification(notification);
		}
		else if (notification instanceof PlayerStateNotification)
		{
			playerStateObservable.receiveNotification(notification);
		}
		else if (notification instanceof ClipPendingNotification)
		{
			clipPendingObservable.receiveNotification(notification);
		}
		else if (notification instanceof OperationConfigDataNotification)
		{
			operationConfigObservable.receiveNotification(notification);
		}
		else if (notification instanceof DownloadApkNotification)
		{
			appDownloadObservable.receiveNotification(notification);
		}
		else if (notification instanceof LSMRemoteStateNotifcation)
		{
			lsmRemoteStateObservable.receiveNotification(notification);
		}
		else if (notification instanceof TransportNotification)
		{
			transportObservable.receiveNotification(notification);
		}
		else if (notification instanceof ChannelConfigNotification)
		{
			channelConfigObservable.receiveNotification(notification);
		}
		else if (notification instanceof KeywordsNotification)
		{
			keywordsObservable.receiveNotification(notification);
		}
		else if (notification instanceof EpsioFxConnectionStatusNotification)
		{
			epsioFxConnectionObservable.receiveNotification(notification);
		}
		else if (notification instanceof EpsioFxStatusNotification)
		{
			epsioFxStatusObservable.receiveNotification(notification);
		}
		else if (notification instanceof EpsioFxElementEffectsNotification)
		{
			epsioFxElementEffectsObservable.receiveNotification(notification);
		}
		else if (notification instanceof TgaTransferNotification)
		{
			epsioFxTgaTransferObservable.receiveNotification(notification);
		}
		else if (notification instanceof PresetChangeNotification
				|| notification instanceof AllPresetsChangeNotification
				|| notification instanceof AllPresetsSetAsFavoriteNotification)
		{
			epsioFxPresetChangeObservable.receiveNotification(notification);
		}
	}

	/**
	 * True when the serial number is the local server's. While the server controller cannot tell
	 * the local server (it is not bound), the last local serial number it gave is used.
	 */
	private boolean isLocalServer(int serialNumber)
	{
		ServerController controller = serverController;
		Server localServer = (controller != null) ? controller.getLocalServer() : null;
		if (localServer != null)
		{
			lastLocalServerSerialNumber = localServer.getSerialNumber();
			return localServer.getSerialNumber() == serialNumber;
		}
		return lastLocalServerSerialNumber != -1 && lastLocalServerSerialNumber == serialNumber;
	}

	// ****************************************************************************************
	// Observers
	// ****************************************************************************************

	/**
	 * Adds an observer on the local server connection status.
	 */
	public void addLocalServerEventsObserver(Observer observer)
	{
		localServerObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	/**
	 * Adds an observer on the local server connection status, notified in the given priority.
	 */
	public void addLocalServerEventsObserver(Observer observer, int priority)
	{
		localServerObservable.addObserver(observer, priority);
	}

	public void deleteLocalServerEventsObserver(Observer observer)
	{
		localServerObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the connection status of the other (SDTI) servers.
	 */
	public void addSdtiServersEventsObserver(Observer observer)
	{
		sdtiServersObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	public void addSdtiServersEventsObserver(Observer observer, int priority)
	{
		sdtiServersObservable.addObserver(observer, priority);
	}

	public void deleteSdtiServersEventsObserver(Observer observer)
	{
		sdtiServersObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the clip notifications.
	 */
	public void addClipEventsObserver(Observer observer)
	{
		clipObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	public void addClipEventsObserver(Observer observer, int priority)
	{
		clipObservable.addObserver(observer, priority);
	}

	public void deleteClipEventsObserver(Observer observer)
	{
		clipObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the playlist notifications.
	 */
	public void addPlaylistEventsObserver(Observer observer)
	{
		playlistObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	public void addPlaylistEventsObserver(Observer observer, int priority)
	{
		playlistObservable.addObserver(observer, priority);
	}

	public void deletePlaylistEventsObserver(Observer observer)
	{
		playlistObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the timeline notifications.
	 */
	public void addTimelineEventsObserver(Observer observer)
	{
		timelineObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	public void addTimelineEventsObserver(Observer observer, int priority)
	{
		timelineObservable.addObserver(observer, priority);
	}

	public void deleteTimelineEventsObserver(Observer observer)
	{
		timelineObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the playlist element notifications.
	 */
	public void addPlaylistElemEventsObserver(Observer observer)
	{
		playlistElementObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	public void addPlaylistElemEventsObserver(Observer observer, int priority)
	{
		playlistElementObservable.addObserver(observer, priority);
	}

	public void deletePlaylistElemEventsObserver(Observer observer)
	{
		playlistElementObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the player state notifications.
	 */
	public void addPlayerStateObserver(Observer observer)
	{
		playerStateObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	public void deletePlayerStateObserver(Observer observer)
	{
		playerStateObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the pending clip notifications.
	 */
	public void addClipPendingEventsObserver(Observer observer)
	{
		clipPendingObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	public void deleteClipPendingEventsObserver(Observer observer)
	{
		clipPendingObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the operation configuration notifications.
	 */
	public void addOperationConfigEventsObserver(Observer observer)
	{
		operationConfigObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	public void deleteOperationConfigEventsObserver(Observer observer)
	{
		operationConfigObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the application download notifications.
	 */
	public void addAppDownloadEventsObserver(Observer observer)
	{
		appDownloadObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	public void deleteAppDownloadEventsEventsObserver(Observer observer)
	{
		appDownloadObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the LSM remote state notifications.
	 */
	public void addLSMRemoteStateEventsObserver(Observer observer)
	{
		lsmRemoteStateObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	public void deleteLSMRemoteStateEventsObserver(Observer observer)
	{
		lsmRemoteStateObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the transport notifications.
	 */
	public void addTransportEventsObserver(Observer observer)
	{
		transportObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	public void deleteTransportEventsObserver(Observer observer)
	{
		transportObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the channel configuration notifications.
	 */
	public void addChannelConfigEventsObserver(Observer observer)
	{
		channelConfigObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	public void deleteChannelConfigEventsObserver(Observer observer)
	{
		channelConfigObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the keywords notifications.
	 */
	public void addKeywordsEventsObserver(Observer observer)
	{
		keywordsObservable.addObserver(observer, DEFAULT_PRIORITY);
	}

	public void deleteKeywordsEventsObserver(Observer observer)
	{
		keywordsObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the connection process states; it receives ConnectionProcessState
	 * objects.
	 */
	public void addConnectionProcessEventsObserver(Observer observer, int priority)
	{
		connectionProcessObservable.addObserver(observer, priority);
	}

	public void deleteConnectionProcessEventsObserver(Observer observer)
	{
		connectionProcessObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the EpsioFx server connection status.
	 */
	public void addEpsioFxConnectionEventsObserver(Observer observer, int priority)
	{
		epsioFxConnectionObservable.addObserver(observer, priority);
	}

	public void deleteEpsioFxConnectionEventsObserver(Observer observer)
	{
		epsioFxConnectionObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the EpsioFx server status.
	 */
	public void addEpsioFxStatusEventsObserver(Observer observer, int priority)
	{
		epsioFxStatusObservable.addObserver(observer, priority);
	}

	public void deleteEpsioFxStatusEventsObserver(Observer observer)
	{
		epsioFxStatusObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the EpsioFx element effects notifications.
	 */
	public void addEpsioFxElementEffectsEventsObserver(Observer observer, int priority)
	{
		epsioFxElementEffectsObservable.addObserver(observer, priority);
	}

	public void deleteEpsioFxElementEffectsEventsObserver(Observer observer)
	{
		epsioFxElementEffectsObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the EpsioFx TGA transfer notifications.
	 */
	public void addEpsioFxTgaTransferEventsObserver(Observer observer, int priority)
	{
		epsioFxTgaTransferObservable.addObserver(observer, priority);
	}

	public void deleteEpsioFxTgaTransferEventsObserver(Observer observer)
	{
		epsioFxTgaTransferObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the EpsioFx preset changes: one preset changed
	 * (PresetChangeNotification), all presets changed (AllPresetsChangeNotification) or all set
	 * or unset as favorites (AllPresetsSetAsFavoriteNotification).
	 */
	public void addEpsioFxPresetChangeEventsObserver(Observer observer, int priority)
	{
		epsioFxPresetChangeObservable.addObserver(observer, priority);
	}

	public void deleteEpsioFxPresetChangeEventsObserver(Observer observer)
	{
		epsioFxPresetChangeObservable.deleteObserver(observer);
	}
}
