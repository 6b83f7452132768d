/*
 * Base activity that binds to ConnectionService in onCreate and, once bound, creates the
 * data-access, selection and notifications controllers, wires them together and calls the
 * subclass's initialize. Each lifecycle step records its state in NotificationsDialogManager, and
 * resume and pause register and unregister the dock-status receiver. onResume retries initialize
 * until it succeeds and calls connectionMulticamLost when the service is bound but the local
 * server is not connected. onDestroy and onServiceDisconnected remove observers, unregister
 * controllers and call desinitialize. Keyword edits go to the data-access controller, and their
 * progress and result go back to the dialog manager.
 */
package tv.evs.lsmTablet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.ui.OnProgressListener;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.controllers.ISelectionController;
import tv.evs.lsmTablet.controllers.NotificationsController;
import tv.evs.lsmTablet.controllers.SelectionController;
import tv.evs.lsmTablet.keyword.editor.OnEditKeywordsListener;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;
import tv.evs.multicamGateway.data.clip.Keyword;

public abstract class BaseActivity extends Activity
		implements NotificationsDialogManager.NotificationsDialogManagerInterface, OnProgressListener,
		OnEditKeywordsListener
{
	protected DataAccessController _dataAccessController;
	protected ISelectionController _selectionController;
	protected NotificationsController _notificationsDispatcher;
	/**
	 * Created eagerly so onCreate can ask isConnectionServiceBound before any binding exists.
	 */
	protected ServerController _serverController = new ServerController();
	protected NotificationsDialogManager mNotificationsDialogManager;
	private tv.evs.epsioFxTablet.controllers.DataAccessController _epsioDataAccessController;

	@Override
	public Activity getActivity()
	{
		return this;
	}

	/**
	 * Kept so initialize can be retried from onResume and onServiceConnected with the bundle
	 * passed to onCreate.
	 */
	protected Bundle _savedInstanceState = null;
	/**
	 * Set by both onResume and onServiceConnected; internalOnResume runs only while it is true.
	 */
	private boolean initialized = false;
	/**
	 * True when bindService accepted the request, so onDestroy unbinds even if the connection
	 * never completed.
	 */
	private boolean mBindRequested = false;

	// By default we never save Keywords
	@Override
	public void onSaveKeywords(ParcelableSparseArray keywords)
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The framework gets null instead of the saved state; the bundle goes to internalOnCreate
		// and later to initialize instead.
		super.onCreate(null);
		EvsLog.d(getTag(), "Create activity");
		_savedInstanceState = savedInstanceState;
		mNotificationsDialogManager = new NotificationsDialogManager(this);
		mNotificationsDialogManager
				.setActivityStatus(NotificationsDialogManager.ActivityStatus.CREATED);
		// Subclass setup runs before the bind is requested; onServiceConnected is delivered later
		// on the main thread, after onCreate returns.
		internalOnCreate(savedInstanceState);

		if (!_serverController.isConnectionServiceBound())
		{
			mBindRequested = bindService(
					new Intent(getApplicationContext(), ConnectionService.class),
					_connection, BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EvsLog.d(getTag(), "Start activity");
		mNotificationsDialogManager.setActivityStatus(NotificationsDialogManager.ActivityStatus.STARTED);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		EvsLog.d(getTag(), "Restart activity");
		mNotificationsDialogManager.setActivityStatus(NotificationsDialogManager.ActivityStatus.STARTED);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		EvsLog.d(getTag(), "Resume activity");
		mNotificationsDialogManager.setActivityStatus(NotificationsDialogManager.ActivityStatus.RESUMED);
		mNotificationsDialogManager.registerDockStatusChangeReceiver();
		// On an early resume the service may not be bound yet, so initialize can return false; it
		// is tried again on each resume until it returns true.
		if (!initialized)
		{
			EvsLog.i(getTag(), "Call initialize...");
			initialized = initialize(_savedInstanceState);
		}
		if (initialized)
		{
			EvsLog.i(getTag(), "Call internalOnResume...");
			internalOnResume();
		}

		// Checked only once bound; before that, onServiceConnected performs the same check when
		// the binding completes.
		if (_serverController.isConnectionServiceBound())
		{
			if (!_serverController.isLocalServerConnected())
			{
				EvsLog.i(getTag(),
						"onResume: Local server not connected => go to settings activity");
				connectionMulticamLost();
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		EvsLog.d(getTag(), "Pause activity");
		mNotificationsDialogManager.setActivityStatus(NotificationsDialogManager.ActivityStatus.PAUSED);
		mNotificationsDialogManager.unregisterDockStatusChangeReceiver();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mNotificationsDialogManager.setActivityStatus(NotificationsDialogManager.ActivityStatus.STOPPED);
		EvsLog.d(getTag(), "Stop activity");
	}


	@Override
	protected void onDestroy()
	{
		EvsLog.d(getTag(), "Destroy activity");
		// Observers come off the notifications controller before the controllers are unregistered
		// and the service is unbound.
		destroyNotificationsController();
		mNotificationsDialogManager.unregisterKeywordsfilesAvailableReceiver();
		if (_dataAccessController != null)
		{
			_dataAccessController.notificationsUnregister(_notificationsDispatcher);
		}
		if (_selectionController != null)
		{
			_selectionController.notificationsUnregister(_notificationsDispatcher);
			_selectionController.deinitialize();
		}

		desinitialize();
		// Unbinds if either the request was accepted or the controller reports a bound service,
		// covering a bind that never connected.
		if (mBindRequested || _serverController.isConnectionServiceBound())
		{
			unbindService(_connection);
		}
		mNotificationsDialogManager
				.setActivityStatus(NotificationsDialogManager.ActivityStatus.DESTROYED);
		super.onDestroy();
	}

	@Override
	public String getName()
	{
		return "BaseActivity";
	}

	protected ServiceConnection _connection = new ServiceConnection()
	{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			EvsLog.i(getTag(), "BaseActivity: Connection service bound");
			ConnectionService connectionService = ((ConnectionService.ConnectionServiceBinder) service)
					.getService();

			_serverController.onConnectionServiceBound(connectionService);
			// The getters are called for their lazy creation; the notifications controller must
			// exist before register and the notificationsRegister calls below use the field.
			getDataAccessController();
			getNotificationsController(connectionService);
			_notificationsDispatcher.register();
			getSelectionController();
			_selectionController
					.notificationsRegister(_notificationsDispatcher);
			_dataAccessController
					.notificationsRegister(_notificationsDispatcher);
			// initialize runs here whatever its earlier result; a failure or a disconnected local
			// server sends the activity to connectionMulticamLost.
			initialized = initialize(_savedInstanceState);
			if (!initialized || !_serverController.isLocalServerConnected())
			{
				EvsLog.i(getTag(),
						"onServiceConnected: Local server not connected => go to settings activity");
				connectionMulticamLost();
			}
			// Registered only after binding; onDestroy unregisters it.
			mNotificationsDialogManager
					.registerKeywordsfilesAvailableReceiver();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			EvsLog.i(getTag(), "BaseActivity: Connection service unbound");
			_serverController.onConnectionServiceUnBound();
			_notificationsDispatcher.unregister();
			destroyNotificationsController();
			desinitialize();
			if (_dataAccessController != null)
			{
				_dataAccessController.notificationsUnregister(
						_notificationsDispatcher);
			}
			if (_selectionController != null)
			{
				_selectionController.notificationsUnregister(
						_notificationsDispatcher);
				_selectionController.deinitialize();
			}
		}
	};

	@Override
	public ServerController getServerController()
	{
		return this._serverController;
	}

	@Override
	public ISelectionController getSelectionController()
	{
		// Created on first use around the data-access controller, which is itself created if
		// needed.
		if (_selectionController == null)
		{
			_selectionController = new SelectionController(
					getDataAccessController());

		}
		return _selectionController;
	}

	/**
	 * Obtains the notifications controller from the service once and attaches the dialog manager's
	 * five observers, passing 99 to the last four. Later calls return the cached instance and do
	 * not use connectionService.
	 */
	public NotificationsController getNotificationsController(
			ConnectionService connectionService)
	{
		if (_notificationsDispatcher == null)
		{
			_notificationsDispatcher = connectionService.getNotificationsController(
					getServerController(),
					getEpsioDataAccessController());
			_notificationsDispatcher.addAppDownloadEventsObserver(
					mNotificationsDialogManager.getDownloadApkNotificationObserver());
			_notificationsDispatcher.addLocalServerEventsObserver(
					mNotificationsDialogManager
							.getLocalServerStatusConnectionObserver(),
					99);
			_notificationsDispatcher.addEpsioFxConnectionEventsObserver(
					mNotificationsDialogManager.getEpsiofxServerConnectionStatusObserver(),
					99);
			_notificationsDispatcher.addEpsioFxTgaTransferEventsObserver(
					mNotificationsDialogManager.getTgaTransferNotificationObserver(), 99);
			_notificationsDispatcher.addConnectionProcessEventsObserver(mNotificationsDialogManager.getConnectionProcessStatusObserver(), 99);

		}

		return _notificationsDispatcher;
	}

	/**
	 * Removes the same five observers that getNotificationsController added; the controller itself
	 * stays in the field.
	 */
	public void destroyNotificationsController()
	{
		if (_notificationsDispatcher != null)
		{
			_notificationsDispatcher
					.deleteAppDownloadEventsEventsObserver(
							mNotificationsDialogManager.getDownloadApkNotificationObserver());

			_notificationsDispatcher
					.deleteLocalServerEventsObserver(mNotificationsDialogManager
							.getLocalServerStatusConnectionObserver());

			_notificationsDispatcher
					.deleteEpsioFxConnectionEventsObserver(mNotificationsDialogManager.getEpsiofxServerConnectionStatusObserver());
			_notificationsDispatcher.deleteEpsioFxTgaTransferEventsObserver(mNotificationsDialogManager.getTgaTransferNotificationObserver());
			_notificationsDispatcher.deleteConnectionProcessEventsObserver(mNotificationsDialogManager
					.getConnectionProcessStatusObserver());
		}
	}

	public DataAccessController getDataAccessController()
	{
		if (_dataAccessController == null)
		{
			_dataAccessController = new DataAccessController();
		}
		return _dataAccessController;
	}

	public tv.evs.epsioFxTablet.controllers.DataAccessController getEpsioDataAccessController()
	{
		if (_epsioDataAccessController == null)
		{
			_epsioDataAccessController = new tv.evs.epsioFxTablet.controllers.DataAccessController();
		}
		return _epsioDataAccessController;
	}


	protected abstract void internalOnCreate(Bundle savedInstanceState);

	protected abstract void internalOnResume();

	protected abstract boolean initialize(Bundle savedInstance);

	protected abstract void desinitialize();

	@Override
	public abstract void gotoMainActivity();

	@Override
	public abstract void connectionMulticamLost();

	@Override
	public ParcelableSparseArray getkeywords(String showID, String programID)
	{
		// Keywords are looked up by show and program joined with the path separator, e.g. "S1" and
		// "P2" give "S1/P2" on Android.
		return _dataAccessController.getKeywords(
				showID + File.separator + programID);
	}

	protected abstract String getTag();

	@Override
	public void onApplyKeywords(ParcelableSparseArray keywords,
			String lsmText, OnProgressListener listener)
	{
		// The keywords are applied through the session of the local server, found by its serial
		// number.
		int serialNumber = _serverController.getLocalServer().getSerialNumber();

		ArrayList<Keyword> keywordsInfo = new ArrayList<>();
		// Each sparse-array entry becomes a Keyword built from its key and value, kept in index
		// order.
		for (int i = 0; i < keywords.size(); i++)
		{
			keywordsInfo
					.add(new Keyword(keywords.keyAt(i), keywords.valueAt(i)));
		}
		_dataAccessController.applyKeywords(
				_serverController.getSession(serialNumber), keywordsInfo,
				lsmText, listener);
	}

	@Override
	public void onProgress(int progress)
	{
		mNotificationsDialogManager.notifyKeywordsApplyProgress(progress);
	}

	@Override
	public void onFinished(int result, Object data)
	{
		// The result code goes to notifyError whatever its value.
		mNotificationsDialogManager.notifyError(result);
	}
}
