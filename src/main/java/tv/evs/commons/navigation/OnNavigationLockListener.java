/*
 * Callback told when navigation becomes locked or unlocked.
 */
package tv.evs.commons.navigation;

public interface OnNavigationLockListener {
	public void onLockChanged(boolean isLocked);
}
