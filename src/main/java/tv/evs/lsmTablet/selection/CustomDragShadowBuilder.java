/*
 * Draws the drag shadow from a drawable chosen in the constructor. Clip drags get the clip icons,
 * and any other drag type gets the playlist-element icons, each in a single or multi-selection
 * variant.
 */
package tv.evs.lsmTablet.selection;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import tv.evs.android.util.EnumSet;
import tv.evs.lsmTablet.R;

public class CustomDragShadowBuilder extends View.DragShadowBuilder
{
    public CustomDragShadowBuilder(View v, int dragtype, boolean multiSelection)
    {
        super(v);

        if(dragtype == DragType.Clip)
        {
            this.shadow = v.getResources().getDrawable((multiSelection ? R.drawable.app_ic_clip_dragshadow_multi : R.drawable.app_ic_clip_dragshadow_single));
        }
        else
        {
            this.shadow = v.getResources().getDrawable((multiSelection ? R.drawable.app_ic_pl_elem_dragshadow_multi : R.drawable.app_ic_pl_elem_dragshadow_single));
        }
    }

    @Override
    public void onProvideShadowMetrics (Point outShadowSize, Point outShadowTouchPoint)
    {
        // The shadow is always 152 by 62 pixels. The touch point 101,31 puts the finger at the
        // vertical middle (62/2) and right of the horizontal center (76).
        this.shadow.setBounds(0, 0, 152, 62);
        outShadowSize.set(152, 62);
        outShadowTouchPoint.set(101, 31);
    }

    @Override
    public void onDrawShadow(Canvas canvas)
    {
        shadow.draw(canvas);
    }

    private Drawable shadow;

    /**
     * This enum is used to know which type of data has been dragged.
     *
     */
    public class DragType extends EnumSet
    {
        /**
         * Plain int values compared with == against the constructor's dragtype.
         */
        public static final int Clip = 0x0;
        public static final int PlaylistElement = 0x1;
    }
}
