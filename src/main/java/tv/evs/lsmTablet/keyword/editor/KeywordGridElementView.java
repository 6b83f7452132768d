/*
 * Grid cell with a number label and an editable keyword field; every change to the field's text
 * reports the id set through setId, together with the new text, to the change listener. setKeyword
 * loads the field while the text watcher is detached, so loading data is not reported as an edit.
 */
package tv.evs.lsmTablet.keyword.editor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.evs.lsmTablet.R;

public class KeywordGridElementView extends FrameLayout {

	private String			keyword;
	private TextView		keywordNbTextView;
	private EditText		keywordEditText;
	private int				mId;
	
	private OnkeywordChangeListener mOnkeywordChangeListener;
	/**
	 * Only afterTextChanged reports; the other two callbacks do nothing.
	 */
	private TextWatcher mWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { /*ignored*/ }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { /*ignored*/ }
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if (mOnkeywordChangeListener != null) {
					
					mOnkeywordChangeListener.onKeywordChanged(mId,s.toString());
				}
			}
		};

	
	public KeywordGridElementView(Context context) {
	
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.app_keywods_editor_grid_element_view, this, true);
		keywordNbTextView = (TextView)findViewById(R.id.keywordgrid_element_number);
		keywordEditText= (EditText)findViewById(R.id.keywordgrid_element_keyword);
		keywordEditText.addTextChangedListener(mWatcher);
	}
	
	public void setKeyword(int pos, String keyword, boolean showLabel) {
	
		this.keyword = keyword;
		
		// Detaching here keeps setText from echoing the loaded value back to the listener, which
		// would write it straight back into the keyword table.
		keywordEditText.removeTextChangedListener(mWatcher);
		// A null keyword leaves whatever text the field already showed.
		if (this.keyword != null) {
			keywordEditText.setText(keyword);
		}
		keywordEditText.addTextChangedListener(mWatcher);
		keywordNbTextView.setText(Integer.toString(pos));
	}
	
	/**
	 * Returns the value last given to setKeyword; typing in the field does not change it.
	 */
	public String getKeyword() {
		
		return keyword;
	}
	
	public boolean isKeywordValid() {
	
		// Any non-empty string is valid, including one made only of spaces.
		return ((keyword != null) && (!keyword.isEmpty()));
	}
	
	/** 
	 * Sets the keyword number reported to the change listener.
	 * @param id 
	 */
	@Override
	public void setId(int id) {
	
		// super.setId is not called, so the view's own Android id is not changed by this value.
		mId = id;
	}
	
	public void setOnKeywordChangeListener(OnkeywordChangeListener listener) {
		
		mOnkeywordChangeListener = listener;
	}
}
