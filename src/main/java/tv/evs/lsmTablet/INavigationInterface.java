package tv.evs.lsmTablet;

import android.view.MenuItem;

import tv.evs.commons.navigation.NavigationBarView;

/**
 * Interface representing all the actions fragments need to perform and therefore be handled by
 * the navigator implementer.
 */
public interface INavigationInterface {

    /**
     * Called when a search mode has been changed by the user<br>
     * The fragment uses this information to update the ui
     *
     *@param item item to be set on toolbar
     */
    void onSelectionModeChanged(MenuItem item);


    /**
     * Restarts the current search mode.
     */
    void restartSearchMode();

    /**
     * Update the selection mode icon with the item provided or with null to reuse the
     * previous one
     *
     *@param item item to be set on toolbar
     */
    void updateSelectionModeIcon(MenuItem item);

    /**
     * Returns the navigation bar held by the navigator implementer, so fragments can update it
     * without keeping their own reference.
     */
    NavigationBarView getNavigationBar();
}
