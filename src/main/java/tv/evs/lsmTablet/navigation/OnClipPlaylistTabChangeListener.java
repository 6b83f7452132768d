/*
 * Callbacks for the tab's clip/playlist switch, grid/list toggle and network controls, each
 * passing the tab that raised it.
 */
package tv.evs.lsmTablet.navigation;

public interface OnClipPlaylistTabChangeListener {
    void onNavigationTabSwitchClipPlaylist(ClipPlaylistNavigationTabView sender, boolean isPlaylist);
    void onNavigationTabSwitchClipGridList(ClipPlaylistNavigationTabView sender, boolean isChecked);
    void onNavigationTabNetworkClicked(ClipPlaylistNavigationTabView sender);
}
