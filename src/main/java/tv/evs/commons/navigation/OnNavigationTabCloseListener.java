/*
 * Callback told when a navigation tab closes, receiving that tab's view.
 */
package tv.evs.commons.navigation;

public interface OnNavigationTabCloseListener {

	public void onNavigationTabClosed(NavigationTabView view);
}
