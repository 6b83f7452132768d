/*
 * Inflates a category list row once and caches its name TextView in the row's tag. Later calls
 * with the same recycled view skip the inflation and the findViewById lookup.
 */
package tv.evs.epsioFxTablet.category;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.evs.lsmTablet.R;

public class CategoriesViewHolder {
	public TextView name;

	public View rootView;

	public static CategoriesViewHolder CreateOrRecycle(LayoutInflater inflater, View cView){
		CategoriesViewHolder vh;
		if (cView == null) {
			// The row is inflated with no parent, so the list attaches it itself.
			cView = inflater.inflate(R.layout.cathegories_list_item, null);
			vh = new CategoriesViewHolder();
			//recycle, null view
			vh.name = (TextView) cView.findViewById(R.id.category_name);
			cView.setTag(vh);
			vh.rootView = cView;

		} else {
			// view already defined, retrieve view holder
			vh = (CategoriesViewHolder) cView.getTag();
		}

		return vh;
	}

}
