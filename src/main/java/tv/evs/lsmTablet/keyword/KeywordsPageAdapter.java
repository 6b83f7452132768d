package tv.evs.lsmTablet.keyword;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import java.util.HashMap;
import java.util.Observable;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.clip.Clip;
import tv.evs.lsmTablet.clip.tools.ClipToolsDataView;
import tv.evs.lsmTablet.clip.tools.OnKeywordListener;
import tv.evs.lsmTablet.controllers.DataAccessController;

/**
 * Pager with exactly two keyword grid pages. While a page is instantiated, its grid adapter
 * observes clip updates.
 */
public class KeywordsPageAdapter extends PagerAdapter {

	private static final String TAG = "KeywordsPageAdapter";
	private OnKeywordListener onKeywordListener;
	private SparseArray<String> keywords = null;
	private HashMap<String,String> clipKeywords = new HashMap<String, String>();
	private DataAccessController dataAccessController;
	private int number = 0;
	private int nbColumns = 0;
	
	/** Observable used to update the grid layouts */
	private UpdateClipObservable updatedClipObservable = new UpdateClipObservable();

	public KeywordsPageAdapter(OnKeywordListener onKeywordListener, int number, HashMap<String,String> clipKeywords, DataAccessController dataAccessController, int nbColumns) {
	
		this.onKeywordListener = onKeywordListener;
		this.number = number;
		this.clipKeywords = clipKeywords;
		this.dataAccessController = dataAccessController;
		this.nbColumns = nbColumns;

		// A failed load is only logged, so keywords stays null and getKeywords() returns null.
		try {
			refresh();
		} catch (Exception ex) {
			EvsLog.e(TAG, "", ex);
		}
	}
		
	/**
	 * Refreshes the keyword grid from the given clip
	 */
	public void refresh(ClipToolsDataView clip) {
		//for every keyword of the clip, get back the value and put it in clipKeywords
		for (int i=1; i<=Clip.getMaxKeywords(); i++) {
 			// Keys run from "kwd1" to "kwd" + Clip.getMaxKeywords(), because keyword indices start
 			// at 1.
 			String key = "kwd" + Integer.toString(i);
			String keyword = clip.getKeyword(i);
			clipKeywords.put(key, keyword);
		}

		//notify the observers that the clip data has been modified
		updatedClipObservable.notifyClipUpdated();
	}

	public void setNumber(int number) {
		this.number = number;
	}

	@Override
	public int getCount() {
		return 2; // 2 pages
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Each page registers its grid adapter as an observer. destroyItem must remove it, or a
		// discarded adapter keeps receiving clip updates.
		KeywordsGridAdapter keywordsGridAdapter = new KeywordsGridAdapter(this, position, nbColumns);
		
		//create and set observer to update the Clip grid
		updatedClipObservable.addObserver(keywordsGridAdapter);

		KeywordsGridView view = new KeywordsGridView(container.getContext(), keywordsGridAdapter);

		((ViewPager) container).addView(view, 0);

		return view;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		KeywordsGridView view = (KeywordsGridView) object;
		
		//don't forget to delete the observer from the UpdateClipObservable
		updatedClipObservable.deleteObserver(view.getAdapter());
		
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so pages are rebuilt from the adapter's fields.
		return null;
	}

	/**
	 * Reports the value for the current number, then advances the number, capped at 5. Selections
	 * from 3 go to 3, 4, 5, 5.
	 */
	public void onKeywordSelected(String value) {

		if (onKeywordListener != null) {
			onKeywordListener.onKeywordSelected(number, value);
		}

		// Switch to the next number
		if (number < 5) {
			number++;
		}
	}

	public SparseArray<String> getKeywords() {
		return keywords;
	}
	
	public HashMap<String, String> getClipKeywords() {
		return clipKeywords;
	}

	private void refresh() throws Exception {
		keywords = dataAccessController.getKeywords();
	}
	
	/**
	 * Private class. Observable subclass used to notify the grid adapters that data had been modified, so that the selected View can be refreshed.
	 * Note that setChanged() and clearChanged() methods are protected in Observable, so they have to be wrapped in a subclass to be called. 
	 */
	private class UpdateClipObservable extends Observable {
		/**
		 * Observable.notifyObservers does nothing unless the changed flag is set. Clearing it
		 * afterwards keeps the next call explicit.
		 */
		protected void notifyClipUpdated() {
			this.setChanged();
			this.notifyObservers();
			this.clearChanged();
		}
	}
}
