/*
 * Plain int constants numbered 0 to 5 that name the cached views; the class holds no state.
 */
package tv.evs.clientMulticam.cache;

public class ViewCache {

    public final static int ViewCacheClipList = 0;

    public final static int ViewCacheKeyword = 1;

    public final static int ViewCacheClipName = 2;

    public final static int ViewCachePage = 3;

    public final static int ViewCachePageBank = 4;

    public final static int ViewCacheClipByServer = 5;
}
