/*
 * Callback interface with one no-argument method, onServersAsked, for implementers to define.
 */
package tv.evs.lsmTablet.search;

public interface OnServerPickerListener {

	public void onServersAsked();
	
}
