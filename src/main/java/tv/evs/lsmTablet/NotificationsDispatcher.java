package tv.evs.lsmTablet;

import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.server.Server;
import tv.evs.clientMulticam.notifications.DownloadApkNotification;
import tv.evs.clientMulticam.notifications.Notification;
import tv.evs.clientMulticam.notifications.NotificationObservable;
import tv.evs.lsmTablet.connectionService.ServerConnectionState;
import tv.evs.lsmTablet.connectionService.ServerConnectionStatusNotification;

/**
 * Subscribes once to the server controller's notification stream and fans it out into one
 * observable per kind, so screens only observe the kinds they use.
 */
public class NotificationsDispatcher {
	private static final String TAG = "NotificationsDispatcher";

	/**
	 * This observer receives all the notifications and distributes them in
	 * dedicated observables
	 */
	private Observer notificationDispatchObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			try {

				// A payload that is not a Notification fails this cast and is caught and logged
				// below, so the observer stays subscribed.
				Notification notification = (Notification) data;

				// Routing is keyed by notification type code. Codes without a case are dropped.
				switch (notification.getNotificationType()) {
				case 2:
					clipObservable.receiveNotification(notification);
					break;
				case 3:
					playlistObservable.receiveNotification(notification);
					break;
				case 4:
					playlistElementObservable.receiveNotification(notification);
					break;
				case 10:
					timelineObservable.receiveNotification(notification);
					break;
				case 7:
					playerObservable.receiveNotification(notification);
					break;
				case 15:
					clipPendingObservable.receiveNotification(notification);
					break;
				case 14:
					operationConfigObservable.receiveNotification(notification);
					break;
				case 13:
					lsmRemoteStateChangeObservable
							.receiveNotification(notification);
					break;
				case 17:
					// Download-apk notifications go only to the handler and are dropped when there
					// is none.
					if (errorEventsHandler != null) {
						errorEventsHandler
								.handleDownloadApkNotification((DownloadApkNotification) notification);
					}
					break;
				// Connection status is split by server: the local server (matched by serial
				// number) goes to one observable, every other server to the SDTI observable.
				case 1:

					ServerConnectionStatusNotification connectionNotification = (ServerConnectionStatusNotification) notification;
					ServerConnectionState serverConnectionState = connectionNotification
							.getServerConnectionState();
					Server localServer = activity.getServerController()
							.getLocalServer();

					// If the connection status is related to the local server
					if (localServer != null
							&& (localServer.getSerialNumber() == serverConnectionState
									.getServer().getSerialNumber())) {

						// Local-status observers are notified before the events handler.
						localServerStatusObservable
								.receiveNotification(connectionNotification);

						if (errorEventsHandler != null) {
							errorEventsHandler
									.onConnectionNotification(connectionNotification);
						} else {
							EvsLog.e(TAG, "Events Handler is gone...");
						}
					} else {
						sdtiServersStatusObservable
								.receiveNotification(connectionNotification);
					}
				default:
					// Don't care about other notification
					break;
				}
			} catch (Exception e) {
				// Exceptions thrown by downstream observers also land here. The rest of the
				// dispatch for this notification is abandoned, but later notifications are still
				// processed.
				EvsLog.e(TAG, "notificationDispatchObserver", e);
			}
		}
	};

	/**
	 * One-shot subscriber: on the first true ready signal it attaches the dispatch observer and
	 * removes itself, so no further ready signals reach it. A false signal leaves it waiting.
	 */
	private Observer serverControllerReadyObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {

			Boolean serverControllerReady = (Boolean) data;
			if (serverControllerReady) {
				NotificationsDispatcher.this.activity.getServerController().addNotificationDispatchedObserver(
						notificationDispatchObserver);
				// Records the subscription so unregister() knows there is an observer to remove.
				registeredOnConnectionSerivce = true;

				NotificationsDispatcher.this.activity.getServerController()
						.deleteServerControllerReadyObserver(this);
			}
		}

	};

	private NotificationObservable clipObservable = new NotificationObservable();
	private NotificationObservable playlistObservable = new NotificationObservable();
	private NotificationObservable timelineObservable = new NotificationObservable();
	private NotificationObservable playlistElementObservable = new NotificationObservable();
	private NotificationObservable playerObservable = new NotificationObservable();
	private NotificationObservable localServerStatusObservable = new NotificationObservable();
	private NotificationObservable sdtiServersStatusObservable = new NotificationObservable();
	private NotificationObservable clipPendingObservable = new NotificationObservable();
	private NotificationObservable operationConfigObservable = new NotificationObservable();
	private NotificationObservable appDownloadObservable = new NotificationObservable();
	private NotificationObservable lsmRemoteStateChangeObservable = new NotificationObservable();

	private NotificationsDialogManager.NotificationsDialogManagerInterface activity;

	// If true, the notifications dispatching has been subscribed to the connection service.
	// The subscription may not have taken place if the connection service is not bound yet.
	private boolean registeredOnConnectionSerivce = false;

	/**
	 * Without an events handler, download-apk notifications are dropped, and local connection
	 * status is logged as an error after reaching its observers.
	 */
	public NotificationsDispatcher(
			NotificationsDialogManager.NotificationsDialogManagerInterface activity) {
		this.activity = activity;
	}

	private NotificationsDialogManager errorEventsHandler;

	public NotificationsDispatcher(
			NotificationsDialogManager.NotificationsDialogManagerInterface activity,
			NotificationsDialogManager errorEventsHandler) {
		this.activity = activity;
		this.errorEventsHandler = errorEventsHandler;
	}

	/**
	 * Registers on the Connection Service
	 */
	public void register() {
		// If the connection service is already bound, subscribe now. Otherwise defer until the
		// controller reports it is ready.
		if (activity.getServerController().isConnectionServiceBound()) {
			activity.getServerController().addNotificationDispatchedObserver(
					notificationDispatchObserver);
			registeredOnConnectionSerivce = true;
		} else {
			activity.getServerController().addServerControllerReadyObserver(
					serverControllerReadyObserver);
		}
	}

	/**
	 * Unregisters from the ServerController
	 */
	public void unregister() {
		// When the deferred subscription has not happened yet, the pending ready observer is removed instead.
		if (registeredOnConnectionSerivce) {
			activity.getServerController()
					.removeNotificationDispachedObserver(
							notificationDispatchObserver);
			registeredOnConnectionSerivce = false;
		} else {
			activity.getServerController()
					.deleteServerControllerReadyObserver(
							serverControllerReadyObserver);
		}
	}

	/**
	 * Adds an observer on the local server state in the ConnectionService.
	 */
	public void addLocalServerEventsObserver(Observer observer) {
		localServerStatusObservable.addObserver(observer);
	}

	/**
	 * Removes an observer on the local server state in the ConnectionService.
	 */
	public void deleteLocalServerEventsObserver(Observer observer) {
		localServerStatusObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the sdti server state in the ConnectionService.
	 */
	public void addSdtiServersEventsObserver(Observer observer) {
		sdtiServersStatusObservable.addObserver(observer);
	}

	/**
	 * Removes an observer on the sdti server state in the ConnectionService.
	 */
	public void deleteSdtiServersEventsObserver(Observer observer) {
		sdtiServersStatusObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the clip state in the ConnectionService.
	 */
	public void addClipEventsObserver(Observer observer) {
		clipObservable.addObserver(observer);
	}

	/**
	 * Removes an observer on the clip state in the ConnectionService.
	 */
	public void deleteClipEventsObserver(Observer observer) {
		clipObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the playlist state in the ConnectionService.
	 */
	public void addPlaylistEventsObserver(Observer observer) {
		playlistObservable.addObserver(observer);
	}

	/**
	 * Removes an observer on the playlist state in the ConnectionService.
	 */
	public void deletePlaylistEventsObserver(Observer observer) {
		playlistObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the timeline state in the ConnectionService.
	 */
	public void addTimelineEventsObserver(Observer observer) {
		timelineObservable.addObserver(observer);
	}

	/**
	 * Removes an observer on the timeline state in the ConnectionService.
	 */
	public void deleteTimelineEventsObserver(Observer observer) {
		timelineObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the playlistElement state in the ConnectionService.
	 */
	public void addPlaylistElemEventsObserver(Observer observer) {
		playlistElementObservable.addObserver(observer);
	}

	/**
	 * Removes an observer on the playlistElement state in the
	 * ConnectionService.
	 */
	public void deletePlaylistElemEventsObserver(Observer observer) {
		playlistElementObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on notification type Player.
	 */
	public void addPlayerStateObserver(Observer observer) {
		playerObservable.addObserver(observer);
	}

	/**
	 * Removes an observer to notification type Player.
	 */
	public void deletePlayerStateObserver(Observer observer) {
		playerObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the clipsPending state in the ConnectionService.
	 */
	public void addClipPendingEventsObserver(Observer observer) {
		clipPendingObservable.addObserver(observer);
	}

	/**
	 * Removes an observer on the clipsPending state in the ConnectionService.
	 */
	public void deleteClipPendingEventsObserver(Observer observer) {
		clipPendingObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the OperationConfig state in the ConnectionService.
	 */
	public void addOperationConfigEventsObserver(Observer observer) {
		operationConfigObservable.addObserver(observer);
	}

	/**
	 * Removes an observer on the OperationConfig state in the ConnectionService
	 * .
	 */
	public void deleteOperationConfigEventsObserver(Observer observer) {
		operationConfigObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the App Download state in the ConnectionService.
	 */
	public void addAppDownloadEventsObserver(Observer observer) {
		appDownloadObservable.addObserver(observer);
	}

	/**
	 * Removes an observer on the App Download state in the ConnectionService.
	 */
	public void deleteAppDownloadEventsEventsObserver(Observer observer) {
		appDownloadObservable.deleteObserver(observer);
	}

	/**
	 * Adds an observer on the LSM remote state in the ConnectionService.
	 */
	public void addLSMRemoteStateEventsObserver(Observer observer) {
		lsmRemoteStateChangeObservable.addObserver(observer);
	}

	/**
	 * Removes an observer on the LSM remote state in the ConnectionService.
	 */
	public void deleteLSMRemoteStateEventsObserver(Observer observer) {
		lsmRemoteStateChangeObservable.deleteObserver(observer);
	}

}
