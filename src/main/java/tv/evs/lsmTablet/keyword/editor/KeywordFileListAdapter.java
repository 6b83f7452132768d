/*
 * Shows a list of keyword file entries in a ListView, one numbered row per entry with its name.
 * The list is held by reference, so callers must call notifyDataSetChanged after changing it.
 */
package tv.evs.lsmTablet.keyword.editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class KeywordFileListAdapter extends BaseAdapter {

	private ArrayList<KeywordFileDataView>	mkwdFileElements;
	
	public KeywordFileListAdapter(	ArrayList<KeywordFileDataView>	kwdFileElements) {
	
		mkwdFileElements = kwdFileElements;
	}
	
	@Override
	public int getCount() {
	
		return mkwdFileElements.size();
	}

	@Override
	public Object getItem(int pos) {
	
		return mkwdFileElements.get(pos);
	}

	@Override
	public long getItemId(int pos) {
	
		// Every item id is 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
	
		// Recycled rows are reused and only their number and name are rewritten.
		if (convertView == null)
			convertView = new KeywordsFileElementView(parent.getContext());
		
		KeywordsFileElementView kwfev = (KeywordsFileElementView)convertView;
		
		// Numbers start at 1: position 0 shows "1.".
		kwfev.setNumber(pos+1);
		kwfev.setName(mkwdFileElements.get(pos).getName());
		return convertView;
	}	
}
