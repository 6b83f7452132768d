/*
 * A TextView with a fixed 500 by 500 layout size, the selected clip-grid background and fixed
 * text, all set in its constructor.
 */
package tv.evs.lsmTablet.selection;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.evs.lsmTablet.R;

public class DragShadowView extends TextView
{

    public DragShadowView(Context context)
    {
        super(context);
        this.setLayoutParams(new ViewGroup.LayoutParams(500,500));
        this.setBackgroundResource(R.drawable.app_clipgridelement_background_selected);
        this.setText("test");
    }

}
