package tv.evs.lsmTablet.clip;

import tv.evs.multicamGateway.data.clip.Clip;

/**
 * Callback interface used to notify when a clip has been double tapped.
 */
public interface OnClipDoubleTapListener
{
	/**
	 * Method that is called when a clip is double tapped.
	 * @param clip	The clip object.
	 */
	void onClipDoubleTap(Clip clip);
}
