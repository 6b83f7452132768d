/*
 * Holds two int-keyed maps of filter values, one quick and one advanced, plus a flag for whether
 * search mode is on. put writes one value into both maps, and size counts the entries of both
 * together.
 */
package tv.evs.lsmTablet.search;

import android.util.SparseArray;

public class FilterData implements Cloneable{

	private SparseArray<Object> clipQuickfilters;
	private SparseArray<Object> clipAdvancedfilters;
	private boolean searchModeActive;

	public boolean isSearchModeActive() {
		return searchModeActive;
	}

	public void setSearchModeActive(boolean _searchModeActive) {
		searchModeActive = _searchModeActive;
	}

	/**
	 * Keeps the caller's map itself, not a copy, so changes the caller makes later show up here;
	 * the advanced setter works the same way.
	 */
	public void setQuickClipfilters(SparseArray<Object> _quickfilters) {
		clipQuickfilters = _quickfilters;
	}

	public FilterData(){
		clipQuickfilters = new SparseArray<Object>();
		clipAdvancedfilters = new SparseArray<Object>();
	}

	public void setAdvancedClipfilters(
			SparseArray<Object> _advancedClipfilters) {
		this.clipAdvancedfilters = _advancedClipfilters;
	}

	/**
	 * A key put once counts twice: after put(ClipFilterType.ClipName, "a") on a new instance, size
	 * returns 2.
	 */
	public int size(){
		return clipQuickfilters.size() + clipAdvancedfilters.size();
	}



	@Override
	public Object clone() {
		FilterData filter = new FilterData();
		filter.clipQuickfilters = (SparseArray<Object>) clipQuickfilters.clone();
		filter.clipAdvancedfilters = (SparseArray<Object>) clipAdvancedfilters.clone();
		filter.searchModeActive = searchModeActive;
		return filter;
	}

	public void put(int _key, String _value){
		clipQuickfilters.put(_key, _value);
		clipAdvancedfilters.put(_key, _value);
	}

	public SparseArray<Object> getAdvancedFilter(){
		return clipAdvancedfilters;
	}

	public SparseArray<Object> getQuickFilter(){
		return clipQuickfilters;
	}
}
