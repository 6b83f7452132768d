/*
 * Callbacks for a loading task's start, percent progress and end.
 */
package tv.evs.commons.navigation;

public interface OnLoadingListener {
	public void onStartLoading();

	public void onLoadingProgress(int percent);

	public void onEndLoading();

}
