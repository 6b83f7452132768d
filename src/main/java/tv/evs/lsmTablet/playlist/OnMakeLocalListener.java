/*
 * Single callback, onMakeLocal, receiving the TimelineId it applies to.
 */
package tv.evs.lsmTablet.playlist;

import tv.evs.multicamGateway.data.timeline.TimelineId;

public interface OnMakeLocalListener {

    void onMakeLocal(TimelineId id);
}
