/*
 * Callbacks that report a simple, long or double tap on a view.
 */
package tv.evs.lsmTablet.utils;

import android.view.View;

public interface OnViewTapListener
{
    void onViewSimpleTap(View i_view);

    void onViewLongTap(View i_view);

    void onViewDoubleTap(View i_view);
}
