/*
 * Shows a spinner entry as a label with an icon: ArrayAdapter keeps the labels, and both the
 * closed spinner and each drop-down row are built by one private method that fills the same
 * layout's text and image views from the entry's position.
 */
package tv.evs.lsmTablet.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tv.evs.lsmTablet.R;

/**
 * Spinner adapter showing, for each entry, an icon beside its label.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	private final int layoutId;
	/**
	 * Read at the same position as the labels, so it must hold at least one icon per label or
	 * getIconView throws for the missing positions.
	 */
	private final int[] iconsResId;

	public SpinnerAdapter(Context context, int layoutId, String[] labels, int[] iconsResId) {
		super(context, layoutId, labels);
		this.layoutId = layoutId;
		this.iconsResId = iconsResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getIconView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getIconView(position, convertView, parent);
	}

	private View getIconView(int position, View convertView, ViewGroup parent) {
		// A recycled row is filled again as it is; only when none is given is the layout inflated,
		// using the parent for its layout parameters without attaching it.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		((TextView) view.findViewById(R.id.spinner_item_textview)).setText(getItem(position));
		((ImageView) view.findViewById(R.id.spinner_item_image)).setImageResource(iconsResId[position]);
		return view;
	}
}
