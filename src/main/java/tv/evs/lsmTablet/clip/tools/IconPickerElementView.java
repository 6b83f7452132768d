/*
 * Toggle button that draws one custom icon over the toggle background and serves as a cell in the
 * icon picker grid. The first instance loads the resource ids of the custom_icons_big array into a
 * static list, which every later instance shares. setIcon then chooses an id from that list by
 * index. The button is not focusable or clickable, so the grid handles selection and clicks.
 */
package tv.evs.lsmTablet.clip.tools;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ToggleButton;

import java.util.ArrayList;

import tv.evs.lsmTablet.R;

public class IconPickerElementView extends ToggleButton
{
	private static ArrayList<Integer> resIds;
	private int icon;
	private Context context;

	public IconPickerElementView(Context context)
	{
		super(context);
		this.context = context;
		
		if (resIds == null)
		{
			resIds = new ArrayList<Integer>();
			
			Resources res = context.getResources();
			TypedArray icons = res.obtainTypedArray(R.array.custom_icons_big);
	        for (int i = 0; i < icons.length(); i++)
	        {
	        	// An entry that is not a resource is stored as -1.
	        	int resId = icons.getResourceId(i, -1);
	        	resIds.add(resId);
	        }
	        icons.recycle();
		}
		
		this.setText(null);
		this.setTextOn(null);
		this.setTextOff(null);
		
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		this.setClickable(false);
	}
	
	public void setIcon(int newIcon)
	{
		this.icon = newIcon;
		
		// newIcon must be from 0 to resIds.size() - 1, or get throws IndexOutOfBoundsException.
		Drawable iconDrawable = context.getResources().getDrawable(resIds.get(newIcon));
		LayerDrawable layerDrawable = new LayerDrawable(
				new Drawable[] { context.getResources().getDrawable(R.drawable.app_btn_toggle_pagebank_bg_selector), iconDrawable });
		this.setBackgroundDrawable(layerDrawable);
	}

	public int getIcon()
	{
		return icon;
	}
}
