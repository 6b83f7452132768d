/*
 * Decides whether two playlists may be merged, and which message to show when they may not. Both
 * answers depend on whether the connected server version supports merging distant playlists.
 */
package tv.evs.lsmTablet.capabilities;

import android.content.Context;

import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.lsmTablet.R;
import tv.evs.multicamGateway.ProductVersion;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;

public class MergePlaylistCapability {
    private final Context mContext;
    private static final String TAG = "MergePlaylistCapability";
    private final ProductVersion mMulticamVersion;

    public MergePlaylistCapability(ProductVersion multicamVersion , Context context) {
        mContext = context;
        mMulticamVersion = multicamVersion;
    }

    /**
     * With distant merge support, only playlist1 must be on the local server and playlist2 is not
     * checked; without it, both playlists must have the same server id.
     */
    public boolean isPossible(ServerController serverController, PlaylistHeader playlist1, PlaylistHeader playlist2) {
        return ServerAvailableFunctionalities.isDistantPlaylistMergeAvailable(mMulticamVersion) ?
                serverController.isLocal(playlist1.getServerId()) :
                playlist1.getServerId() == playlist2.getServerId();
    }

    /**
     * Returns a string resource id chosen by the same version test as isPossible, so the message
     * matches the rule that was applied.
     */
    public int getErrorMessage() {
        return ServerAvailableFunctionalities.isDistantPlaylistMergeAvailable(mMulticamVersion) ?
                R.string.merge_only_a_playlist_in_local_playlist :
                R.string.merge_playlist_not_allowed_message;
    }
}
