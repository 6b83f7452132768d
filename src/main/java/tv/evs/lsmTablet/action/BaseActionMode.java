package tv.evs.lsmTablet.action;

import android.app.Activity;
import android.view.ActionMode;
import android.view.MenuItem;

import tv.evs.commons.navigation.NavigationBarView;
import tv.evs.lsmTablet.IControllerProvider;
import tv.evs.lsmTablet.INavigationInterface;

/**
 * It centralizes common functionalities that may concern
 * different action modes
 */
abstract class BaseActionMode {

    /**
     * Activity application is running on
     */
    private Activity activity;

    /**
     * ControllerProvider
     */
    private IControllerProvider _controllerProvider;

    /**
     * Action mode
     */
    private ActionMode _actionMode;

    /**
     * Navigation interface in order to communicate with fragment
     * running into the navigationBar
     */
    private INavigationInterface _navigationInterface;

    /**
     * Class constructor
     *
     * @param activity the activity the selection mode belongs to
     * @param controllerProvider the controller provider
     * @param navigationInterface the navigation interface
     */
    public BaseActionMode(Activity activity,
                          IControllerProvider controllerProvider,
                          INavigationInterface navigationInterface) {
        // References are stored as given, with no null checks. The navigation helpers below call
        // _navigationInterface directly, so they need a non-null instance.
        this.activity = activity;
        this._controllerProvider = controllerProvider;
        this._navigationInterface = navigationInterface;
    }

    /**
     * Extending classes must implement the action mode launch by
     * calling start();
     */
    public abstract void start();

    /**
     * Finish the selection mode
     */
    public void finish() {
        // Before an action mode has been set, this does nothing.
        if (_actionMode != null) {
            _actionMode.finish();
        }
    }

    /**
     * Get the running actionMode
     *
     * @return _actionMode
     */
    protected ActionMode getActionMode() {
        return _actionMode;
    }

    /**
     * Set the actionMode
     *
     * @param actionMode the actionMode
     */
    public void setActionMode(ActionMode actionMode) {
        // Subclasses store the result of Activity#startActionMode here. finish() acts on this
        // value, and start() can check it to avoid launching a second action mode.
        _actionMode = actionMode;
    }

    /**
     * Get the controller provider
     *
     * @return _controllerProvider
     */
    public IControllerProvider getControllerProvider() {
        return _controllerProvider;
    }

    /**
     * Get the activity to which this selection mode is attached to
     *
     * @return the activity passed to the constructor
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Update the selection mode icon after the user chose another mode through
     * the popup menu
     *
     * @param item The MenuItem containing the selection mode description
     */
    protected void setSelectionModeIcon(MenuItem item) {
        // This and the other navigation helpers forward straight to the navigation interface given
        // to the constructor.
        _navigationInterface.updateSelectionModeIcon(item);
    }

    /**
     * Notify the navigation interface that the selection mode changed.
     */
    protected void onSelectionModeChanged(MenuItem item) {
        _navigationInterface.onSelectionModeChanged(item);
    }

    protected NavigationBarView getNavigationBar() {
        return _navigationInterface.getNavigationBar();
    }

    /**
     * re-start a search session if necessary
     */
    protected void restartSearchMode() {
        _navigationInterface.restartSearchMode();
    }

}
