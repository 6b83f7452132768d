/*
 * Feeds a ViewPager with two pages, each a KeywordsGridView backed by a KeywordsGridAdapter built
 * in the adapter's display mode. It holds the state the pages share: the selected keywords keyed
 * by number, the number the next selection goes to, and the keyword table returned by getKeywords.
 * Each page's grid adapter is registered on an internal Observable, so both refresh methods reach
 * every page that is currently instantiated. selectKeyword stores a keyword at the current number,
 * reports it to the listener and moves the number forward.
 */
package tv.evs.lsmTablet.keyword;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;

import tv.evs.lsmTablet.clip.tools.ClipToolsDataView;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;

/**
 * A <code>PagerAdapter</code> used to bind the ViewPager with data.
 * It shows a pair grid of keywords.
 */
public class KeywordsPagerAdapter extends PagerAdapter {

	/**
	 * Keywords can be edited in this display mode.
	 */
	public static final int MODE_EDIT 		= 0;
	/**
	 * Keywords can be viewed but not edited in this display mode.
	 */
	public static final int MODE_VIEW 		= 1;
	/**
	 * Keywords can only be assigned in this display mode. They can not be edited.
	 */
    public static final int MODE_ASSIGN 	= 2;
    
    /**
     * Its observers are the grid adapters of the live pages: instantiateItem adds them and
     * destroyItem removes them.
     */
    private UpdateClipObservable 	updatedClipObservable;
    /**
     * Number at which selectKeyword stores the next keyword; it goes up by one per selection only
     * while below 5.
     */
    private int 					mNumber;
    private int 					nbColumns;
    private int 					mMode;	        
    private OnKeywordSelectedListener 		mKeywordsChangeListener;
    /**
     * Keyed by keyword number, so storing at a number already in use replaces the earlier keyword.
     */
    private HashMap <Integer, Keyword>		selectedKeywords;
    private ParcelableSparseArray			_keywords;

  
    public KeywordsPagerAdapter (OnKeywordSelectedListener listener, 
    							int initialNumber, 
    							Collection<Keyword> selectedKeywords,
    							ParcelableSparseArray _keywords,
    							int nbColumns,
    							int mode){
    	
    	super();

    	this.updatedClipObservable = new UpdateClipObservable();
    	this.mNumber = 0;
        this.nbColumns = 0;    	
    	
    	mMode = mode;
    	mKeywordsChangeListener = listener;
    	mNumber = initialNumber;
    	this.selectedKeywords =  new HashMap <Integer, Keyword>();
    	// Keywords with the same number collapse to one entry, and the last one in the collection
    	// wins.
    	for (Keyword keyword : selectedKeywords){    		
    		this.selectedKeywords.put(keyword.getNumber(), keyword);

    	}    	
    	this._keywords = _keywords;     	
    	this.nbColumns = nbColumns;    	
    }
    
    /**
     * Compares the text of each selected keyword exactly, case included, and stops at the first
     * match; with no selection it returns false.
     */
    public boolean isKeywordSelected(String keyword) {    
		boolean found = false;
		Iterator<Keyword> it = selectedKeywords.values().iterator();
		while ( (it.hasNext() == true) && (found == false) ) {    		
			found = (it.next().getKeyword().equals(keyword));  
		}		
		
		return found;
    }
    
    public ArrayList<Keyword> getSelectedKeywords(){
    	
    	// A new list is returned, so callers can change it without touching the selection; its
    	// order follows the HashMap, not keyword numbers.
    	return new ArrayList<Keyword>(selectedKeywords.values());
    }
    
    /**
     * Rebuilds numbers 1 to Clip.getMaxKeywords() from dv: text that is non-blank after trimming
     * is stored, and null or blank text removes that number. For example, "  goal " at 3 is stored
     * as Keyword(3, "goal"), while "   " at 3 removes number 3.
     */
    public void refresh(ClipToolsDataView dv){

    	for (int i = 1 ; i <= Clip.getMaxKeywords() ; i++){
    		String keyword = dv.getKeyword(i);
    		if ((keyword != null) && (!keyword.trim().isEmpty()))
    		selectedKeywords.put(i, new Keyword(i,keyword.trim()));
    		else
    			selectedKeywords.remove(i);
    	}
    	// Pages are notified once, only after every number has been updated.
    	updatedClipObservable.notifyClipUpdated();
    } 
    
    /**
     * Only moves the insertion number; no page is notified.
     */
    public void setNumber(int innum){
    	
    	mNumber = innum;
    }
      
  
    @Override
    public Object instantiateItem(View container, int position) {
    	KeywordsGridAdapter keywordsGridAdapter ;
    	// Any unknown mode falls back to MODE_ASSIGN.
    	switch(this.mMode){
    		case MODE_EDIT :
		        keywordsGridAdapter = new KeywordsGridAdapter(this,position, nbColumns,MODE_EDIT);
		        break;
    		case MODE_ASSIGN :
		        keywordsGridAdapter = new KeywordsGridAdapter(this,position, nbColumns,MODE_ASSIGN);
		        break;
    		case MODE_VIEW :
    			keywordsGridAdapter = new KeywordsGridAdapter(this,position, nbColumns,MODE_VIEW);
    			break;
    		default :
    			keywordsGridAdapter = new KeywordsGridAdapter(this,position, nbColumns,MODE_ASSIGN);
    			break;
    	}
        
        // Lets refresh reach this page; without the matching deleteObserver in destroyItem, pages
        // that were removed would still get updates.
        updatedClipObservable.addObserver(keywordsGridAdapter);
       
        KeywordsGridView gridView = new KeywordsGridView(container.getContext(), keywordsGridAdapter);
        
        ((ViewPager) container).addView(gridView, 0);

        // The returned view is the page key that isViewFromObject compares by identity.
        return gridView;
    }    

    @Override
    public void destroyItem(View container, int position, Object object) {        
        KeywordsGridView v = (KeywordsGridView) object;
        // object is the KeywordsGridView made in instantiateItem, so its adapter is the observer
        // that was registered for it.
        updatedClipObservable.deleteObserver(v.getAdapter());
        ((ViewPager) container).removeView((View) object);
    }
  
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public int getCount() {

    	// Always two pages, and each grid adapter receives its position.
    	return 2;    	
    }
    
	/**
	 * Stores at mNumber, replacing any keyword already there, then tells the listener and
	 * advances. For example, with mNumber 4 the keyword goes to 4 and the number becomes 5; every
	 * later selection then overwrites number 5.
	 */
	public void selectKeyword(String keyword) {
		
	
		Keyword kw = new Keyword(mNumber, keyword);
		selectedKeywords.put(mNumber,kw);

		if (mKeywordsChangeListener != null) {
		    	mKeywordsChangeListener.onKeywordSelected(kw);
		}
			
		// shift pos if needed
		if (mNumber < 5){
		    	mNumber++;
		}	
	}   
    
    /**
     * Returning null means the pager has nothing to restore for this adapter.
     */
    public Parcelable saveState() {
    	// We have no state to save.
    	return null;    	
    }
    
    public ParcelableSparseArray getKeywords(){
    	
    	return _keywords;
    }

    /**
     * Swaps in the new keyword table and notifies every live page.
     */
    public void refresh(ParcelableSparseArray keywords) {
    	
    	_keywords = keywords;

    	updatedClipObservable.notifyClipUpdated();    	
	}

    /**
     * <code>Observable</code> subclass that marks itself changed to notify observers
     * and clears the changed flag afterwards.
     */
    private class UpdateClipObservable extends Observable {
	
		/**
		 * Notifies observers.
		 */
		protected void notifyClipUpdated(){		
	
			// Observable.notifyObservers does nothing unless the changed flag is set; observers
			// get a null argument.
			setChanged();
			notifyObservers();
			clearChanged();
		}
    }
}
