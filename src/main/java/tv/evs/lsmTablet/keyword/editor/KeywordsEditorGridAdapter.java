/*
 * Grid adapter that maps cell positions to keyword numbers and reads and writes the shared keyword
 * table. Numbers run down each column and then on to the next column. For example, with 5 columns
 * and 40 rows on page 0, position 7 is column 2, row 1, giving 2*40 + 1 + 1 = 82, and the whole
 * page covers 1 to 200.
 */
package tv.evs.lsmTablet.keyword.editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import tv.evs.android.util.EvsLog;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;

public class KeywordsEditorGridAdapter extends BaseAdapter implements OnkeywordChangeListener {
	
	private ParcelableSparseArray	mKeywords;
	private int		mNbRows;
	private	int 	mNbColumns;
	private	int 	mOffsetNumber;
	
	private static final String TAG = "KeywordsEditorGridAdapter";
	
	public KeywordsEditorGridAdapter(ParcelableSparseArray keywords,int pos, int nbColumns, int nbRows) {
	
		super();
		mNbColumns = nbColumns;
		mNbRows = nbRows;
		mKeywords = keywords;
	    // Numbering on pages after the first starts at 81 with 6 columns, otherwise at 101.
	    if(mNbColumns == 6)
	        mOffsetNumber = (pos == 0) ? 0 : 80;
	    else
	        mOffsetNumber = (pos == 0) ? 0 : 100;
	}
	
	@Override
	public int getCount() {
		
		return mNbColumns*mNbRows;
	}

	@Override
	public Object getItem(int num) {
		// Cells read their keyword from the table by number, not through getItem.
		return null;
	}

	@Override
	public long getItemId(int num) {
	
		// Keywords are numbered column by column.
		int colNum = num%mNbColumns;
		int rowNum = num/mNbColumns;					 
		return mOffsetNumber + (colNum)*mNbRows+rowNum+1;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
	
		if (convertView == null) {
			
			convertView = new KeywordGridElementView(parent.getContext());
			((KeywordGridElementView)convertView).setOnKeywordChangeListener(this);
		}		
		// get Id value for the current number.
		int i = (int)getItemId(pos);

		KeywordGridElementView kgev = (KeywordGridElementView)convertView;
		
		// The id is set before loading so that later edits on a reused cell are reported under
		// this cell's number.
		kgev.setId(i);

		// A number missing from the table shows an empty field.
		if( mKeywords.get(i) != null) {
		    
    		kgev.setKeyword(i, mKeywords.get(i), false);
		}else {
		    
    		kgev.setKeyword(i, "", false);
		}
		return convertView;
	}

	public int getNbColumns() {
		
		return mNbColumns;
	}

	@Override
	public void onKeywordChanged(int id, String keyword) {
	
		// Writes straight into the shared table that the pager adapter hands to the save listener;
		// clearing a field stores "" rather than removing the number.
		mKeywords.put(id,keyword);
		EvsLog.d(TAG, "Setting KWD["+ id + "]= "+ keyword);
	}
}
