/*
 * Callbacks NavigationTabView fires on a mode change, a close tap, or a network tap.
 */
package tv.evs.lsmTablet.navigation;

public interface OnNavigationTabChangeListener {
	public void onNavigationTabContentViewChanged(NavigationTabView view, int contentView);
	public void onNavigationTabClosed(NavigationTabView view);
	public void onNavigationTabNetworkClicked(NavigationTabView navigationTabView);
}
