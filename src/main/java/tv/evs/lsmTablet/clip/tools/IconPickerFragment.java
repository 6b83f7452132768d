/*
 * Embedded form of the icon picker. It uses the same adapter and grid view as the dialog, but it
 * reports picks to the hosting activity and stays open after a pick. onCreateView reads the
 * preselected icon from the arguments, counts the custom_icons_big entries, and casts the activity
 * to OnIconListener. If the activity does not implement that interface, a ClassCastException is
 * thrown. setSelectedIcon and refresh only move the adapter's highlight, and they do nothing until
 * onCreateView has created the adapter.
 */
package tv.evs.lsmTablet.clip.tools;

import android.app.Fragment;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import tv.evs.lsmTablet.R;

public class IconPickerFragment extends Fragment implements AdapterView.OnItemClickListener
{
	private IconPickerAdapter iconPickerAdapter = null;
	private OnIconListener onIconListener = null;

	public static IconPickerFragment newInstance(int icon)
	{
		IconPickerFragment iconPickerFragment = new IconPickerFragment();
		Bundle args = new Bundle();
		args.putInt("icon", icon);
		iconPickerFragment.setArguments(args);
		return iconPickerFragment;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	int icon = getArguments().getInt("icon");
    	
    	TypedArray icons = getActivity().getResources().obtainTypedArray(R.array.custom_icons_big);
		int count = icons.length();
		icons.recycle();
		
		// The listener is kept for the fragment's lifetime, and onItemClick uses it without
		// checking the activity again.
		onIconListener = (OnIconListener) getActivity();
		iconPickerAdapter = new IconPickerAdapter(count, icon);
		IconPickerView iconPickerView = new IconPickerView(getActivity(), iconPickerAdapter);
		iconPickerView.getIconGrid().setOnItemClickListener(this);
		
		return iconPickerView;
	}

	/**
	 * Selectionne une icone
	 * @param icon 
	 * 
	 */
	public void setSelectedIcon(int icon)
	{
		if (iconPickerAdapter != null)
		{
			iconPickerAdapter.setSelectedIcon(icon);
		}
	}
	
	public void refresh(ClipToolsDataView pointData)
	{
		if (iconPickerAdapter != null)
		{
			iconPickerAdapter.refresh(pointData);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,	int position, long id)
	{
		IconPickerElementView iconPickerElementView = (IconPickerElementView) view;
		
		// The listener is null only when no view has been created yet.
		if (onIconListener != null)
		{
			onIconListener.onIconPicked(iconPickerElementView.getIcon());
		}
	}
}
