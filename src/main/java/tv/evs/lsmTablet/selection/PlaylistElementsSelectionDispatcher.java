package tv.evs.lsmTablet.selection;

import tv.evs.multicamGateway.data.timeline.ElementId;

public class PlaylistElementsSelectionDispatcher extends SelectionDispatcher<ElementId>
{
    /**
     * The selection only holds elements of a single playlist: adding an element
     * of another playlist drops the previous selection.
     */
    @Override
    public void add(ElementId element)
    {
        // Comparing the first element is enough, as all share one timeline. The clear is silent,
        // so super.add sends the only notification. addRange is not checked this way.
        if(elements.size() > 0 && !elements.get(0).getTimelineId().equals(element.getTimelineId())){
            elements.clear();
        }
        super.add(element);
    }
}
