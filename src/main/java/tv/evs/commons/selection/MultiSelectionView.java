/*
 * Callback for views reporting selection changes, plus selection-mode and camera-or-clip
 * constants.
 */
package tv.evs.commons.selection;

import android.view.View;

public interface MultiSelectionView<T extends View> {
	
	public static final int DefaultSelect = 0;
	public static final int SimpleSelect = 1;
	public static final int MultipleSelect = 2;
	public static final int RangeSelect = 3;
	
	/**
	 * This group reuses values 0 to 2, overlapping the group above.
	 */
	public static final int DefaultCamClipSelect = 0;
	public static final int CameraSelect = 1;
	public static final int ClipSelect = 2;

	void onSelectedViewsChanged(T item, boolean selected, int selectionType); 
}
