/*
 * Dialog that shows the icon grid and reports the tapped icon to its target fragment. newInstance
 * stores the preselected icon in the arguments. onCreateDialog reads it back, sizes the adapter
 * from the custom_icons_big array, wraps it in an IconPickerView and registers this fragment as
 * the grid's click listener. onItemClick forwards the chosen icon and then dismisses the dialog.
 */
package tv.evs.lsmTablet.clip.tools;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.lsmTablet.R;

public class IconPickerDialogFragment extends EvsDialogFragment implements AdapterView.OnItemClickListener
{
	private IconPickerAdapter iconPickerAdapter;
		
	public static IconPickerDialogFragment newInstance(int icon)
	{
		IconPickerDialogFragment iconPickerDialogFragment = new IconPickerDialogFragment();
		Bundle args = new Bundle();
		args.putInt("icon", icon);
		iconPickerDialogFragment.setArguments(args);
		return iconPickerDialogFragment;
	}
	
	@Override
	public EvsDialog onCreateDialog(Bundle savedInstanceState)
	{
		EvsDialog dialog = super.onCreateDialog(savedInstanceState);
		
		Activity activity = getActivity();

		int icon = getArguments().getInt("icon");
		
		// Only the entry count is needed here, so the array is recycled at once. Each element view
		// reads the resource ids itself.
		TypedArray icons = activity.getResources().obtainTypedArray(R.array.custom_icons_big);
		int count = icons.length();
		icons.recycle();
		
		this.iconPickerAdapter = new IconPickerAdapter(count, icon);
		final IconPickerView iconPickerView = new IconPickerView(activity, iconPickerAdapter);
		iconPickerView.getIconGrid().setOnItemClickListener(this);

		dialog.setTitle(R.string.pick_icon);
		dialog.setContentView(iconPickerView);

		dialog.setNegativeButton(R.string.cancel, null);

		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// The adapter sets each cell's icon to its position, so this value equals position.
		IconPickerElementView iconPickerElementView = (IconPickerElementView) view;
		
		Fragment targetFragment = getTargetFragment();
		// If there is no target, or the target does not implement OnIconListener, no callback is
		// made, but the dialog is still dismissed.
		if ((targetFragment != null) && (targetFragment instanceof OnIconListener))
		{
			((OnIconListener) targetFragment).onIconPicked(iconPickerElementView.getIcon());
		}

		dismiss();
	}
}
