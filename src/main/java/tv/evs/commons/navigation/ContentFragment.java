/*
 * Base fragment for a navigation tab's content that shows a loading view until ConnectionService
 * is bound, then wires its controllers and swaps in the subclass's main view. onCreate makes the
 * preference controller, onActivityCreated casts the host activity and binds the service, and
 * onServiceConnected takes controllers from the service and the activity, then calls initialize
 * and buildMainView when a local server exists. The main view gets ROOT_VIEW_ID in both paths, and
 * getView returns it rather than its container. onDestroy unbinds and calls desinitialize, while
 * onServiceDisconnected calls desinitialize without unbinding.
 */
package tv.evs.commons.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.epsioFxTablet.controllers.CommandController;
import tv.evs.epsioFxTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.IActivityDialogInterface;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.controllers.CommandsController;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.controllers.ISelectionController;
import tv.evs.lsmTablet.controllers.NotificationsController;
import tv.evs.lsmTablet.controllers.SearchController;

/**
 * For Each Tab in the navigation Layout A Content Fragment Must be in it
 */
public abstract class ContentFragment extends Fragment {

	/**
	 * Stays null when the host activity does not implement the interface.
	 */
	protected IActivityDialogInterface _activityInterface;
	protected DataAccessController _dataAccessController;
	protected tv.evs.epsioFxTablet.controllers.DataAccessController _epsioDataAccessController;
	/**
	 * Its bound state decides whether onCreateView returns the loading view or the main view.
	 */
	protected ServerController _serverController = new ServerController();
	protected SearchController _searchController;
	protected tv.evs.lsmTablet.controllers.PreferencesController _preferenceController;
	protected NotificationsController _notificationsDispatcher;
	protected CommandsController _commandsController;
	protected tv.evs.epsioFxTablet.controllers.PreferencesController _epsioFxPreferenceController;
	protected CommandController _epsioCommandController;
	protected ISelectionController _selectionController;
	/**
	 * Last view from getMainView, passed back to it so a subclass can reuse it; set to null while
	 * the loading view is shown.
	 */
	protected View convertView;
	private boolean mainViewCreated = false;
	/**
	 * Holds the bindService result so onDestroy can unbind a request whose connection callback
	 * never arrived.
	 */
	private boolean mBindRequested = false;
	protected LayoutInflater _inflater;
	/**
	 * Kept because initialize runs later, when the service connects.
	 */
	protected Bundle _savedInstanceState;
	/**
	 * Fixed id given to the main view; getView and the containers use it to find that view.
	 */
	private static final int ROOT_VIEW_ID = 1;

	/**
	 * Should Build The View While Still Not Added to Any Parent
	 * 
	 * @return the main view of fragment content
	 */
	protected abstract View getMainView(LayoutInflater inflater, View convertView);

	protected abstract void initialize(Bundle savedInstanceState);

	protected abstract void desinitialize();

	protected abstract String getLogTag();

	/**
	 * The loading layout's root must be a FrameLayout; onCreateView also uses it as a container
	 * for the main view.
	 */
	protected View getLoadingView(LayoutInflater inflater) {
		FrameLayout view = (FrameLayout) inflater.inflate(R.layout.app_loading, null);

		return view;
	}

	public ContentFragment() {
		super();

	}

	/**
	 * Destroys the main view similarly to getMainView implementation
	 */
	protected abstract void destroyMainView();

	/**
	 * Uses super.getView to reach the container, since getView returns only the main view. If
	 * onCreateView has not yet returned a view, nothing is built and mainViewCreated stays false.
	 */
	private void buildMainView() {
		if (super.getView() != null) {
			EvsLog.d(getLogTag(), "Building Main view .... ");
			((ViewGroup) super.getView()).removeAllViews();
			convertView = getMainView(_inflater, convertView);
			convertView.setId(ROOT_VIEW_ID);
			((ViewGroup) super.getView()).addView(convertView);
			mainViewCreated = true;
			onViewReady();
		}
	}

	protected int getRootViewId() {
		return -1;
	}

	/**
	 * Runs after buildMainView and again at each onStart once a main view exists.
	 */
	protected void onViewReady() {

	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		EvsLog.d(getLogTag(), "Activity Created ");
		super.onActivityCreated(savedInstanceState);
		try {
			// The cast comes before bindService, so a host without the interface is never bound.
			_activityInterface = (IActivityDialogInterface) getActivity();
			// BIND_AUTO_CREATE starts the service if it is not running.
			if (!_serverController.isConnectionServiceBound()) {
				mBindRequested = getActivity().bindService(new Intent(getActivity(), ConnectionService.class), connection, Context.BIND_AUTO_CREATE);
			}

		} catch (ClassCastException e) {
			EvsLog.e(getLogTag(), "Host Activity Must Implement: " + IActivityDialogInterface.class.getName());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		EvsLog.d(getLogTag(), "Attached ... ");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		EvsLog.d(getLogTag(), "Fragment Created");
		_savedInstanceState = savedInstanceState;
		// Made before binding, so onServiceConnected can hand it to CommandsController.
		_preferenceController = new tv.evs.lsmTablet.controllers.PreferencesController(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		if (mainViewCreated) {
			EvsLog.d(getLogTag(), "Destroying Main view .... ");
			destroyMainView();
		}
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A null convertView means the loading view is showing; buildMainView then calls
		// onViewReady itself.
		if (convertView != null) {
			onViewReady();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Unbinding and desinitialize() happen while the service is bound. A bind whose callback
		// has not arrived yet is only unbound.
		if (_serverController.isConnectionServiceBound()) {
			getActivity().unbindService(connection);
			EvsLog.i(getLogTag(), "Connection service unbound");
			_serverController.onConnectionServiceUnBound();
			desinitialize();
		} else {
			EvsLog.e(getLogTag(), "Not bound services");
			if (mBindRequested) {
				getActivity().unbindService(connection);
			}
		}
		super.onDestroy();

	}

	/** Called when the fragment is no longer in use. */
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
   
	public abstract int getNavigationContentViewType();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_inflater = inflater;

		// While unbound, the loading view is returned and buildMainView replaces its contents once
		// the service connects.
		if (!_serverController.isConnectionServiceBound()) {
			convertView = null;
			return getLoadingView(inflater);
		}
		EvsLog.d(getLogTag(), "Service already Bound");
		convertView = getMainView(inflater, convertView);
		ViewGroup parent = (ViewGroup) convertView.getParent();
		convertView.setId(ROOT_VIEW_ID);
		// The parent is returned instead of the main view, so lookups by ROOT_VIEW_ID search the
		// container. A main view without a parent gets a loading view as its container.
		if (parent == null) {
			parent = (ViewGroup) getLoadingView(inflater);
		}
		// Clears the loading content from the container before adding the main view.
		parent.removeAllViews();
		parent.addView(convertView);
		mainViewCreated = true;
		return parent;
	}

	@Override
	public View getView() {
		// Returns null while only the loading view is shown, because no child has ROOT_VIEW_ID
		// yet.
		return super.getView() == null ? null : (View)super.getView().findViewById(ROOT_VIEW_ID);
	}
	protected ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// A callback that arrives with no activity wires nothing and never calls initialize.
			if (getActivity() != null) {
				EvsLog.i(getLogTag(), "Connection service bound");
				ConnectionService service = ((ConnectionService.ConnectionServiceBinder) binder).getService();
				_serverController.onConnectionServiceBound(service);
				// Fetched first because the service needs it to build the notifications
				// controller.
				_epsioDataAccessController = _activityInterface.getEpsioDataAccessController();
				_notificationsDispatcher = service.getNotificationsController(_serverController, _epsioDataAccessController);
				_notificationsDispatcher.register();
				_dataAccessController = _activityInterface.getDataAccessController();
				_selectionController = _activityInterface.getSelectionController();
				_searchController = _activityInterface.getSearchController();
				_commandsController = new CommandsController(_serverController, _preferenceController);
				_epsioCommandController = new CommandController(_serverController);
				_epsioFxPreferenceController = new PreferencesController(getActivity());
				// Without a local server, initialize is skipped and the loading view stays.
				if(_serverController.getLocalServer()!=null ){
					initialize(_savedInstanceState);
					buildMainView();
				}else{
					EvsLog.e(getLogTag(),"Local Server Lost !!!!!");
				}
			} else {
				EvsLog.e(getLogTag(),"Fragment not Attached yet "+name.getClassName());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			EvsLog.i(getLogTag(),"Connection service unbound");
			_serverController.onConnectionServiceUnBound();
			_notificationsDispatcher.unregister();
			desinitialize();
		}
	};
}
