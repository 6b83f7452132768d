/*
 * Inflates a category row and keeps its title TextView in the row's tag. A recycled view is reused
 * only when its tag is already a CategoryRowViewHolder, so views tagged by other holders are
 * inflated fresh instead of cast.
 */
package tv.evs.epsioFxTablet.category;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.evs.lsmTablet.R;

public class CategoryRowViewHolder {

	public View rootView;
	public TextView title;
	
	public CategoryRowViewHolder(){
		
	}
	public static CategoryRowViewHolder CreateOrRecycle(LayoutInflater inflater, View cView) {
		
		// The instanceof test also covers a null tag, so an untagged view is inflated again
		// instead of causing a cast failure.
		if (cView == null || !(cView.getTag() instanceof CategoryRowViewHolder)) {
			cView = inflater.inflate(R.layout.row_category, null);
			
			CategoryRowViewHolder vh = new CategoryRowViewHolder();
			
			vh.rootView = cView;
			vh.title = (TextView)cView.findViewById(R.id.title);
			
			cView.setTag(vh);

			return vh;
		} else {
			return (CategoryRowViewHolder) cView.getTag();
		}		
		
	}
	

}
