package tv.evs.lsmTablet.clip;

/**
 *
 * Listener for clip preloading
 */
public interface OnClipPreloadListener {
	/**
	 * To preload a clip
	 * @param umid UmId of the clip
     */
	public void onClipPreload(final String umid);
}
