/*
 * Callbacks reporting loading start, progress as an integer, and end.
 */
package tv.evs.lsmTablet.navigation;

public interface OnLoadingListener {
	public void onLoadingProgress(int progress);

	public void onStartLoading();

	public void onEndLoading();
}
