package tv.evs.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the effects server and its gateway (LinXApi, MulticamGatewayExt): the natives of
 * epsioFxGateway.EpsioFxGateway, answered by the in-memory {@link EffectsServer}. Arguments are
 * taken in the order the callers really pass them, which for some calls differs from the native
 * parameter names (noted where it does).
 */
@Implements(className = "tv.evs.epsioFxGateway.EpsioFxGateway", isInAndroidSdk = false)
public class ShadowEpsioFxGateway {

    private static EffectsServer server() {
        return EffectsServer.get();
    }

    // ---------------------------------------------------------------- connection

    /**
     * localInterfaceIp is the effects server's address; serverIp, serverName and serialNumber
     * describe the replay server; connectionTimeout is the remote's number; nodeName names the client.
     */
    @Implementation
    protected static int Connect(String localInterfaceIp, String serverIp, String serverName, int serialNumber,
            int connectionTimeout, byte[] playerJson, boolean enablePlayerTimeline, String nodeName) {
        return server().connect(localInterfaceIp, serverName, playerJson);
    }

    @Implementation
    protected static int Disconnect(boolean deleteAllPresets) {
        return server().disconnect(deleteAllPresets);
    }

    @Implementation
    protected static void SetLocalIpAddress(String szLocalIpAddress) {
        server().setLocalIpAddress(szLocalIpAddress);
    }

    // ---------------------------------------------------------------- preset media

    @Implementation
    protected static int GetUpdatePresetStatus(String presetName) {
        return server().updatePresetStatus(presetName);
    }

    /** tgaName is the file's path and tgaPath the preset's id. */
    @Implementation
    protected static int StartTgaTransfer(String tgaName, String tgaPath) {
        return server().startTransfer(tgaName, tgaPath);
    }

    @Implementation
    protected static int CancelTgaTransfer() {
        return server().cancelTransfer();
    }

    @Implementation
    protected static int ClearTga(String tgaName) {
        return server().clearMedia(tgaName);
    }

    // ---------------------------------------------------------------- element effects

    @Implementation
    protected static long SetElementEffects(int serverId, int number, byte[] jsonList) {
        return server().setElementEffects(serverId, number, jsonList);
    }

    @Implementation
    protected static long SetAllElementEffects(int serverId, int number, byte[] json) {
        return server().setAllElementEffects(serverId, number, json);
    }

    @Implementation
    protected static byte[] GetElementEffects(int serverId, int number) {
        return server().elementEffects(serverId, number);
    }

    /** layerType is the element's id. */
    @Implementation
    protected static byte[] GetElementEffect(int serverId, int number, int layerType) {
        return server().elementEffect(serverId, number, layerType);
    }

    // ---------------------------------------------------------------- cursors

    @Implementation
    protected static long _OpenEffectCategoryCursor() {
        return server().openCursor("EffectCategories", null);
    }

    @Implementation
    protected static long _OpenEffectCategoryCursor(byte[] cacheJson) {
        return server().openCursor("EffectCategories", cacheJson);
    }

    @Implementation
    protected static long _OpenPresetCategoryCursor() {
        return server().openCursor("PresetCategories", null);
    }

    @Implementation
    protected static long _OpenPresetCategoryCursor(byte[] cacheJson) {
        return server().openCursor("PresetCategories", cacheJson);
    }

    @Implementation
    protected static long _OpenEffectCursor() {
        return server().openCursor("Effects", null);
    }

    @Implementation
    protected static long _OpenEffectCursor(byte[] cacheJson) {
        return server().openCursor("Effects", cacheJson);
    }

    @Implementation
    protected static long _OpenPresetCursor() {
        return server().openCursor("Presets", null);
    }

    @Implementation
    protected static long _OpenPresetCursor(byte[] cacheJson) {
        return server().openCursor("Presets", cacheJson);
    }

    @Implementation
    protected static byte[] _ReadEffectCategoryCursor(long hCursor, int startIndex, int numItems) {
        return server().readCursor(hCursor, startIndex, numItems);
    }

    @Implementation
    protected static byte[] _ReadPresetCategoryCursor(long hCursor, int startIndex, int numItems) {
        return server().readCursor(hCursor, startIndex, numItems);
    }

    @Implementation
    protected static byte[] _ReadEffectCursor(long hCursor, int startIndex, int numItems) {
        return server().readCursor(hCursor, startIndex, numItems);
    }

    @Implementation
    protected static byte[] _ReadPresetCursor(long hCursor, int startIndex, int numItems) {
        return server().readCursor(hCursor, startIndex, numItems);
    }

    @Implementation
    protected static int _TotalItemsCursor(long hCursor) {
        return server().totalItems(hCursor);
    }

    @Implementation
    protected static int _CloseCursor(long qCursor) {
        return server().closeCursor(qCursor);
    }

    // ---------------------------------------------------------------- favourites and thumbnails

    @Implementation
    protected static void SetPresetFavorite(String presetName, boolean favoriteState) {
        server().setFavorite(presetName, favoriteState);
    }

    @Implementation
    protected static void SetAllPresetsAsFavorite(boolean favoriteState) {
        server().setAllFavorites(favoriteState);
    }

    /** The path in the platform's default charset, as the wrapper encodes it. */
    @Implementation
    protected static int _ExportFavoritePresets(byte[] path) {
        return server().exportFavorites(new String(path));
    }

    @Implementation
    protected static int _ImportFavoritePresets(byte[] path) {
        return server().importFavorites(new String(path));
    }

    /** name is the preset's id; presetCategoryId the kind of picture asked (1, the thumbnail). */
    @Implementation
    protected static byte[] GetPresetThumbnail(byte[] name, int presetCategoryId) {
        return server().thumbnail(new String(name));
    }
}
