/*
 * Callback through which a view hands over edited clip data for updating.
 */
package tv.evs.lsmTablet.clip;

import tv.evs.lsmTablet.clip.tools.ClipToolsDataView;

public interface OnClipUpdateListener {
    public void onClipUpdateAsked(ClipToolsDataView clipData);
}
