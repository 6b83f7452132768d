/*
 * Callbacks for saving an edited keyword table, or for applying it under a file name with a
 * progress listener.
 */
package tv.evs.lsmTablet.keyword.editor;

import tv.evs.commons.ui.OnProgressListener;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;

public interface OnEditKeywordsListener {

	public void onSaveKeywords(ParcelableSparseArray keywords);  
			
	public void onApplyKeywords(ParcelableSparseArray keywords, String keywordFileName, OnProgressListener listener);
}
