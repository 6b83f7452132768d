package tv.evs.lsmTablet.timecode;

import tv.evs.multicamGateway.data.timecode.Timecode;

/**
 * Listener called when a timecode change was detected.
 * 
 */
public interface OnValueChangeListener {
	/**
	 * Called when the input timecode value changed.
	 * 
	 * @param oldValue
	 *            the value which was displayed before the changed.
	 * @param newValue
	 *            the value which is displayed after the change.
	 * @param tag
	 *            The request code attached to the dialog. Can be used to
	 *            discriminate between various dialogs.
	 */
	public void onValueChange(Timecode oldValue, Timecode newValue, int tag);
}
