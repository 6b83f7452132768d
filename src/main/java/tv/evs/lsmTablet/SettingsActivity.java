package tv.evs.lsmTablet;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceActivity;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.android.util.Utils;
import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.epsioFxTablet.settings.TopLevelFragment;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.controllers.ISelectionController;
import tv.evs.lsmTablet.controllers.NotificationsController;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.settings.ConnectionFragment;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;

/**
 * The settings screen: a preference activity whose headers come from app_settings_headers. It is
 * where the application starts (after the splash) and where it comes back when the connection to
 * the local server is lost. Once the local server is connected, it goes to the main activity.
 * <p>
 * Extras: START_MODE 1 shows the connection screen (ConnectionFragment), also when the activity
 * is brought back to the front; EXTRA_SHOW_FRAGMENT shows the given settings fragment. The
 * EpsioFx effects header is shown only while an EpsioFx server is synchronized (see
 * setEpsioHeaderVisible).
 * <p>
 * It binds the ConnectionService like BaseActivity and shares the service's notifications
 * controller with its fragments.
 */
public class SettingsActivity extends PreferenceActivity
		implements NotificationsDialogManager.NotificationsDialogManagerInterface, ApplicationListener
{
	private static final String TAG = "SettingsActivity";

	/**
	 * Intent extra: 1 shows the connection screen.
	 */
	public static final String START_MODE = "START_MODE";

	private DataAccessController _dataAccessController;
	private NotificationsController _notificationsDispatcher;
	private ServerController _serverController = new ServerController();
	private boolean mBindRequested = false;
	private NotificationsDialogManager mNotificationsDialogManager;
	private tv.evs.epsioFxTablet.controllers.DataAccessController _epsioDataAccessController;
	private PreferencesController _lsmPreferencesController;
	private tv.evs.epsioFxTablet.controllers.PreferencesController _epsioFxPreferencesController;

	/**
	 * The EpsioFx effects header is left out of the headers while this is false.
	 */
	private boolean epsioHeaderVisible = false;

	/**
	 * Last settings fragment attached (dialogs aside), so a fragment already shown is not created
	 * again.
	 */
	private Fragment currentFragment;

	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Without an explicit fragment, START_MODE 1 opens the connection screen. The extra must
		// be in place before PreferenceActivity reads it in onCreate.
		Intent intent = getIntent();
		if (intent.getIntExtra(START_MODE, 0) == 1 && intent.getStringExtra(EXTRA_SHOW_FRAGMENT) == null)
		{
			intent.putExtra(EXTRA_SHOW_FRAGMENT, ConnectionFragment.class.getName());
		}

		super.onCreate(savedInstanceState);
		EvsLog.d(TAG, "Create activity");
		mNotificationsDialogManager = new NotificationsDialogManager(this);
		mNotificationsDialogManager.setActivityStatus(NotificationsDialogManager.ActivityStatus.CREATED);

		if (!_serverController.isConnectionServiceBound())
		{
			mBindRequested = bindService(new Intent(getApplicationContext(), ConnectionService.class), _connection,
					BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		EvsLog.d(TAG, "Intent received: " + intent.toString());
		setIntent(intent);

		String fragmentName = intent.getStringExtra(EXTRA_SHOW_FRAGMENT);
		if (fragmentName == null && intent.getIntExtra(START_MODE, 0) == 1)
		{
			fragmentName = ConnectionFragment.class.getName();
		}
		if (fragmentName != null)
		{
			showFragment(fragmentName);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mNotificationsDialogManager.setActivityStatus(NotificationsDialogManager.ActivityStatus.STARTED);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		mNotificationsDialogManager.setActivityStatus(NotificationsDialogManager.ActivityStatus.STARTED);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mNotificationsDialogManager.setActivityStatus(NotificationsDialogManager.ActivityStatus.RESUMED);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mNotificationsDialogManager.setActivityStatus(NotificationsDialogManager.ActivityStatus.PAUSED);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mNotificationsDialogManager.setActivityStatus(NotificationsDialogManager.ActivityStatus.STOPPED);
	}

	/**
	 * Removes the dialog observers and the cache observers, then unbinds.
	 */
	@Override
	protected void onDestroy()
	{
		EvsLog.d(TAG, "Destroy activity");
		destroyNotificationsController();
		if (_dataAccessController != null && _notificationsDispatcher != null)
		{
			_dataAccessController.notificationsUnregister(_notificationsDispatcher);
		}
		if (mBindRequested || _serverController.isConnectionServiceBound())
		{
			unbindService(_connection);
		}
		mNotificationsDialogManager.setActivityStatus(NotificationsDialogManager.ActivityStatus.DESTROYED);
		super.onDestroy();
	}

	// ****************************************************************************************
	// Headers
	// ****************************************************************************************

	@Override
	public void onBuildHeaders(List<Header> target)
	{
		loadHeadersFromResource(R.xml.app_settings_headers, target);

		if (!epsioHeaderVisible)
		{
			Iterator<Header> iterator = target.iterator();
			while (iterator.hasNext())
			{
				if (TopLevelFragment.class.getName().equals(iterator.next().fragment))
				{
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Only the application's own fragments may be shown.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName)
	{
		return fragmentName != null && fragmentName.startsWith("tv.evs.");
	}

	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		if (!(fragment instanceof DialogFragment))
		{
			currentFragment = fragment;
		}
	}

	/**
	 * Shows or hides the EpsioFx effects header. The headers are rebuilt only when this changes.
	 */
	public void setEpsioHeaderVisible(boolean visible)
	{
		if (epsioHeaderVisible != visible)
		{
			epsioHeaderVisible = visible;
			invalidateHeaders();
		}
	}

	/**
	 * Shows the given settings fragment, unless it is the one already shown.
	 */
	private void showFragment(String fragmentName)
	{
		if (currentFragment != null && currentFragment.isAdded() && !currentFragment.isRemoving()
				&& currentFragment.getClass().getName().equals(fragmentName))
		{
			return;
		}
		if (isValidFragment(fragmentName))
		{
			switchToHeader(fragmentName, null);
		}
	}

	// ****************************************************************************************
	// Controllers
	// ****************************************************************************************

	protected ServiceConnection _connection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			EvsLog.i(TAG, "SettingsActivity: Connection service bound");
			ConnectionService connectionService = ((ConnectionService.ConnectionServiceBinder) service)
					.getService();

			// The server controller must hold the service before the notifications controller is
			// built from it, and the dispatcher must be registered before the caches register
			// with it.
			_serverController.onConnectionServiceBound(connectionService);
			getDataAccessController();
			getNotificationsController(connectionService);
			_notificationsDispatcher.register();
			_dataAccessController.notificationsRegister(_notificationsDispatcher);
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			EvsLog.i(TAG, "SettingsActivity: Connection service unbound");
			_serverController.onConnectionServiceUnBound();
			if (_notificationsDispatcher != null)
			{
				_notificationsDispatcher.unregister();
				destroyNotificationsController();
				if (_dataAccessController != null)
				{
					_dataAccessController.notificationsUnregister(_notificationsDispatcher);
				}
			}
		}
	};

	/**
	 * Built only once. Later calls return the existing dispatcher and ignore connectionService.
	 * The dialog observers are attached only at creation.
	 */
	private NotificationsController getNotificationsController(ConnectionService connectionService)
	{
		if (_notificationsDispatcher == null)
		{
			_notificationsDispatcher = connectionService.getNotificationsController(getServerController(),
					getEpsioFxDataAccessController());
			_notificationsDispatcher.addAppDownloadEventsObserver(
					mNotificationsDialogManager.getDownloadApkNotificationObserver());
			_notificationsDispatcher.addLocalServerEventsObserver(
					mNotificationsDialogManager.getLocalServerStatusConnectionObserver(), 99);
			_notificationsDispatcher.addEpsioFxConnectionEventsObserver(
					mNotificationsDialogManager.getEpsiofxServerConnectionStatusObserver(), 99);
			_notificationsDispatcher.addEpsioFxTgaTransferEventsObserver(
					mNotificationsDialogManager.getTgaTransferNotificationObserver(), 99);
			_notificationsDispatcher.addConnectionProcessEventsObserver(
					mNotificationsDialogManager.getConnectionProcessStatusObserver(), 99);
		}

		return _notificationsDispatcher;
	}

	/**
	 * Removes exactly the observers added in getNotificationsController.
	 */
	private void destroyNotificationsController()
	{
		if (_notificationsDispatcher != null)
		{
			_notificationsDispatcher.deleteAppDownloadEventsEventsObserver(
					mNotificationsDialogManager.getDownloadApkNotificationObserver());
			_notificationsDispatcher.deleteLocalServerEventsObserver(
					mNotificationsDialogManager.getLocalServerStatusConnectionObserver());
			_notificationsDispatcher.deleteEpsioFxConnectionEventsObserver(
					mNotificationsDialogManager.getEpsiofxServerConnectionStatusObserver());
			_notificationsDispatcher.deleteEpsioFxTgaTransferEventsObserver(
					mNotificationsDialogManager.getTgaTransferNotificationObserver());
			_notificationsDispatcher.deleteConnectionProcessEventsObserver(
					mNotificationsDialogManager.getConnectionProcessStatusObserver());
		}
	}

	@Override
	public ServerController getServerController()
	{
		return _serverController;
	}

	/**
	 * Null until the connection service is bound.
	 */
	@Override
	public NotificationsController getNotificationsController()
	{
		return _notificationsDispatcher;
	}

	/**
	 * Same object as getNotificationsController(); null until the connection service is bound.
	 */
	public NotificationsController getNotificationsDispatcher()
	{
		return _notificationsDispatcher;
	}

	/**
	 * The settings select nothing.
	 */
	@Override
	public ISelectionController getSelectionController()
	{
		return null;
	}

	public DataAccessController getDataAccessController()
	{
		if (_dataAccessController == null)
		{
			_dataAccessController = new DataAccessController();
		}
		return _dataAccessController;
	}

	public tv.evs.epsioFxTablet.controllers.DataAccessController getEpsioFxDataAccessController()
	{
		if (_epsioDataAccessController == null)
		{
			_epsioDataAccessController = new tv.evs.epsioFxTablet.controllers.DataAccessController();
		}
		return _epsioDataAccessController;
	}

	public PreferencesController getLsmPreferencesController()
	{
		if (_lsmPreferencesController == null)
		{
			_lsmPreferencesController = new PreferencesController(this);
		}
		return _lsmPreferencesController;
	}

	public tv.evs.epsioFxTablet.controllers.PreferencesController getEpsioFxPreferencesController()
	{
		if (_epsioFxPreferencesController == null)
		{
			_epsioFxPreferencesController = new tv.evs.epsioFxTablet.controllers.PreferencesController(this);
		}
		return _epsioFxPreferencesController;
	}

	// ****************************************************************************************
	// NotificationsDialogManagerInterface and ApplicationListener
	// ****************************************************************************************

	@Override
	public String getName()
	{
		return "SettingsActivity";
	}

	/**
	 * The local server is connected: the main activity is brought to the front, or started when
	 * there is none.
	 */
	@Override
	public void gotoMainActivity()
	{
		Intent intent = new Intent(this, LsmTabletActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * The connection screen is shown, so the user can connect again.
	 */
	@Override
	public void connectionMulticamLost()
	{
		showFragment(ConnectionFragment.class.getName());
	}

	@Override
	public void connectionEpsioFxLost()
	{
		setEpsioHeaderVisible(false);
	}

	/**
	 * Keywords are keyed by path and file name joined with the file separator.
	 */
	@Override
	public ParcelableSparseArray getkeywords(String file_path, String filename)
	{
		return getDataAccessController().getKeywords(file_path + File.separator + filename);
	}

	@Override
	public void restartApplication()
	{
		Utils.restartApplication(this);
	}
}
