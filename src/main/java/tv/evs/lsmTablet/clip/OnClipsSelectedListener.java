package tv.evs.lsmTablet.clip;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * A listener for clips
 * 
 */
public interface OnClipsSelectedListener extends EventListener {

	/**
	 * Dispatch the selected Clips
	 * 
	 * @param clips A list of clip
	 */
	public void onClipsSelected(ArrayList<String> clips);
}
