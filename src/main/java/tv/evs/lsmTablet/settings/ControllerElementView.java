/*
 * Fixed-size selectable tile that shows a remote's label, inflated from a layout into itself.
 * setChecked keeps the checked flag and the background drawable in step, and toggle also goes
 * through it. Construction starts the tile unchecked with the normal background.
 */
package tv.evs.lsmTablet.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.evs.lsmTablet.R;

public class ControllerElementView extends FrameLayout
{
	private int        		LSMIndex;
	private boolean			checked = false;
	private TextView		remoteNumber;

	public ControllerElementView(Context context)
	{
		super(context);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.app_settings_controller_element, this, true);
		
		// Fixed 120 by 50 pixel size with 4-pixel margins, given as LinearLayout parameters.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(120, 50);
		lp.setMargins(4,4,4,4);
		setLayoutParams(lp);

		remoteNumber = (TextView)findViewById(R.id.settings_remote_id_textview);

		setNormal();
	}

	public void setLSMIndex(int index)
	{
		LSMIndex = index;
		
		// Only indices 0 to 2 get a label, shown one-based, so index 0 reads Remote 1. Other
		// indices keep the layout's text.
		if (LSMIndex>=0 && LSMIndex<=2)
		{		
			remoteNumber.setText("Remote "+Integer.toString(LSMIndex+1));
		}
	}

	public int getLSMIndex()
	{
		return LSMIndex;
	}
	
	private void setNormal()
	{
		setBackgroundResource(R.drawable.app_settings_controllerelement_background);
	}
	
	private void setSelected()
	{
		setBackgroundResource(R.drawable.app_settings_controllerelement_background_selected);
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;

		if (checked)
		{
			setSelected();
		}
		else
		{
			setNormal();
		}
	}

	public void toggle()
	{
		setChecked(!checked);
	}
	
	/**
	 * Reporting opaque lets the view system skip drawing what lies behind the tile.
	 */
	@Override
	public boolean isOpaque()
	{
		return true;
	}
}
