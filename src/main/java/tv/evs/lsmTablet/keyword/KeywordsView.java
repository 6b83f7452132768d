/*
 * Frame layout holding the keyword picker layout, which the supplied inflater inflates and
 * attaches to it at construction.
 */
package tv.evs.lsmTablet.keyword;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import tv.evs.lsmTablet.R;

/**
 * @project LSMTablet
 */
public class KeywordsView extends FrameLayout
{
	public KeywordsView(Context context, LayoutInflater layoutInflater) 
	{
		super(context);
		
		layoutInflater.inflate(R.layout.app_keywords_picker, this, true);
	}
}
