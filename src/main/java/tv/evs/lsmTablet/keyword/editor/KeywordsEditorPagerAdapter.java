/*
 * Single-page ViewPager adapter whose page is a GridView with 5 columns and 40 rows, bound to a
 * KeywordsEditorGridAdapter over the shared table. getkeywords returns that same table, which the
 * grid cells edit in place.
 */
package tv.evs.lsmTablet.keyword.editor;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;

public class KeywordsEditorPagerAdapter extends PagerAdapter {


  
  	private ParcelableSparseArray			mKeywords;  

  	
	public KeywordsEditorPagerAdapter(ParcelableSparseArray keywords) {

		super();
		mKeywords= keywords;
	}
	
    @Override
    public Object instantiateItem(View container, int position) {
    	
    	// Page 0 with 5 columns and 40 rows covers keyword numbers 1 to 200.
    	KeywordsEditorGridAdapter gridAdapter = new KeywordsEditorGridAdapter(mKeywords,position, 5, 40);
    	
        LayoutInflater li = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so the GridView can be taken out of its frame and placed in
        // the pager directly.
        FrameLayout 					fl = (FrameLayout) li.inflate(R.layout.app_keywords_editor_grid, (ViewPager) container, false); 
		

		GridView gridView = (GridView) fl.findViewById(R.id.grid);
		gridView.setNumColumns(gridAdapter.getNbColumns());
		gridView.setAdapter(gridAdapter);

        // A view can have only one parent, so the grid has to leave the inflated frame before the
        // pager can take it; the frame is then dropped.
        fl.removeView(gridView);
        ((ViewPager) container).addView(gridView, 0);

        // The grid is the page key that isViewFromObject compares by identity.
        return gridView;
    }    

    @Override
    public void destroyItem(View container, int position, Object object) {
       
        ((ViewPager) container).removeView((View) object);
    }
  
    @Override
    public boolean isViewFromObject(View view, Object object) {
        
    	return view == ((View) object);
    }

    @Override
    public int getCount() {
    		   
    	// With a single page, the grid adapter's offset for later pages is never used.
    	return 1;
    }    
    
    public ParcelableSparseArray getkeywords() {
    	
    	return mKeywords;
    }
   
	
	
 
}
