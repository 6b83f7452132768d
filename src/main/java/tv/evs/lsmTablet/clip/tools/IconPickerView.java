/*
 * Frame holding the icon grid, which it inflates from a layout and binds to the given adapter. It
 * also listens for keys on the grid. Space or Enter on key-down clicks the selected cell through
 * performItemClick, which reaches the same OnItemClickListener as a touch.
 */
package tv.evs.lsmTablet.clip.tools;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import tv.evs.lsmTablet.R;

public class IconPickerView extends FrameLayout implements View.OnKeyListener
{
	private GridView grid;

	public IconPickerView(Context context, IconPickerAdapter adapter)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.app_iconpicker, this, true);
		
		grid = (GridView) this.findViewById(R.id.iconpicker_gridview);
		grid.setAdapter(adapter);
		grid.setOnKeyListener(this);
	}

	public GridView getIconGrid()
	{
		return grid;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean handled = false;
		
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if ((keyCode == KeyEvent.KEYCODE_SPACE) || (keyCode == KeyEvent.KEYCODE_ENTER))
			{
				View selectedView = grid.getSelectedView();
				// With no selected cell the key is not consumed, and false lets the grid's own key
				// handling continue.
				if (selectedView != null)
				{
					grid.performItemClick(selectedView, grid.getSelectedItemPosition(), grid.getSelectedItemId());
					handled = true;
				}
			}
		}

		return handled;
	}
}
