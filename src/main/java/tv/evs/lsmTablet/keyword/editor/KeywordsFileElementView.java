/*
 * List row with a number label and a name label, built from app_keywords_file_element by both
 * constructors so that rows inflated from XML and rows created in code have the same children.
 */
package tv.evs.lsmTablet.keyword.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.evs.lsmTablet.R;

public class KeywordsFileElementView extends LinearLayout {
	
	private TextView mNumverView;
	private TextView mNameView;
	
	public KeywordsFileElementView(Context context, AttributeSet attrs) {
	
		super(context, attrs);
		inflatelayout(context);
	}

	public KeywordsFileElementView(Context context) {
		
		super(context);
		inflatelayout(context);
	}

	private void inflatelayout(Context context){
		
		inflate(context, R.layout.app_keywords_file_element, this);
		mNumverView 	= (TextView)findViewById(R.id.number);
		mNameView 		= (TextView)findViewById(R.id.name);	
	}
	public void setNumber(int number) {
		
		// A period follows the number, so 3 shows "3.".
		mNumverView.setText(number + ".");
	}
	
	public void setName(String name) {
		
		mNameView.setText(name);		
	}
}
