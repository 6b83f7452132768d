/*
 * Selection of playlist ids with the inherited behaviour unchanged.
 */
package tv.evs.lsmTablet.selection;

import tv.evs.multicamGateway.data.timeline.TimelineId;

public class PlaylistsSelectionDispatcher extends SelectionDispatcher<TimelineId>
{
}
