/*
 * Callbacks for content and preset changes, lock toggling, and tools orientation changes.
 */
package tv.evs.lsmTablet.navigation;

public interface OnNavigationChangeListener {

	public void onContentChanged(int contentView, int listContentViewType, int multiViewPreset);
	public void onLockChanged(boolean locked);
	public void onToolsChanged(int toolsViewOrientation);
}
