/*
 * Callback fired when the tab's camera filter toggle changes state.
 */
package tv.evs.lsmTablet.navigation;

public interface OnCameraFilterChangeListener {
    public void onToggleCameraFilter(ClipPlaylistNavigationTabView sender);
}
